/*
 * Sends a single NetFn 0x2C, command 0x05 request to a BMC. sendCommand opens a fresh RMCP+
 * session at Administrator privilege, sends the request, and closes everything in finally. The
 * constructor builds the four-byte request from a fixed first byte and the activation value. The
 * reply is kept so GetExtensionID can read its first byte after sendCommand returns.
 */
package Gbt.server.NodeManager;

import Gbt.server.keyinipmicommand.KeyInIpmiCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

public class ActivatePowerLimit 
{
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private KeyInIpmiCommandResponseData kid;
	private boolean hasSecondMessage;
	
	private String IPAddress;
	private int port;
	private String username;
	private String password;
	
	private byte NetFn = (byte) 0x2c;
	private byte CmdCode= 0x05;	//Activate Power Limit
	private byte[] RequestData = new byte[4];
	
	public ActivatePowerLimit(String address,int port,String username,String password,byte activation)
	{
		this.IPAddress = address;
		this.port = port;
		this.username = username;
		this.password = password;
		RequestData[0] = (byte) 0xdc;
		RequestData[1] = 0x01;
		// Index 1 ends up holding the activation value, and indices 2 and 3 keep their default
		// zero.
		RequestData[1] = activation;
	}
	
	public void sendCommand() throws Exception
	{
		try 
		{
			connector = new IpmiConnector(port);
			handle = connector.createConnection(InetAddress.getByName(IPAddress));
			// Uses the fourth cipher suite the BMC reports; fewer than four makes get throw.
			cs = connector.getAvailableCipherSuites(handle).get(3);
			connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
			connector.openSession(handle, username, password, null);
			hasSecondMessage = false;
			connector.sendMessage(handle, new SetSessionPrivilegeLevel(
				    IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
				    PrivilegeLevel.Administrator), hasSecondMessage);
			
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs,
                    AuthenticationType.RMCPPlus, NetFn, CmdCode, RequestData);
            // The command is sent with hasSecondMessage still false, the same value used for the
            // privilege message.
            kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle,keyinipmiCommand, hasSecondMessage);
        } 
		catch (Exception e) {
            // Rethrown unchanged; the finally block below still closes the session and connection.
            throw e;
        }
        finally
        {
        	if (connector != null) 
    		{        
    			if (handle != null) 
    			{
    				try
    				{
    					connector.closeSession(handle);
    				}
    				catch (Exception closeError)
    				{
    					// Thrown only when the BMC does not answer Close Session; the connection is still closed below.
    				}
    				connector.closeConnection(handle);
    			}
    			connector.tearDown();
    		}
        }
	}
	
	public byte GetExtensionID()
	{
		// Valid only after sendCommand has succeeded; otherwise kid is null and this call throws
		// NullPointerException.
		byte ExtensionID = kid.getResponseData(0);
		return ExtensionID;
	}
}
