package Gbt.server.PEF;

import Gbt.server.keyinipmicommand.KeyInIpmiCommand;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;
import java.util.List;

/**
 * Set Channel Access (NetFn 0x06, command 0x40), the setter of GetGlobalAlertEnable's 0x41. The
 * request is channel, access byte (bit 5 disables PEF alerting) and privilege limit. sendCommand
 * opens its own connection and session, sends the request and tears everything down.
 */
public class SetGlobalAlertEnable {
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private boolean hasSecondMessage;
	private String IPAddress;
	private int port;
	private String username;
	private String password;
	// Network Function Code and Command Code
	private byte NetFn = (byte)0x06;
	private byte CmdCode = (byte)0x40;
	private byte[] RequestData;
	
	public SetGlobalAlertEnable (String address, int port, String username, String password, byte[] reqData)
	{
		this.IPAddress = address;
		this.port = port;
		this.username = username;
		this.password = password;
		this.RequestData = reqData;
	}
	
	public void sendCommand() throws Exception
	{
		// Create IPMI connection
		try
		{
			// create connector and handle
			this.connector = new IpmiConnector(this.port);
			// If the address cannot be resolved, handle stays null and the finally block only
			// tears down the connector.
			this.handle = connector.createConnection(InetAddress.getByName(this.IPAddress));
			// get available cipher suites
			List<CipherSuite> availableCipherSuites = connector.getAvailableCipherSuites(handle);
			// choose a cipher suite
			this.cs = availableCipherSuites.get(3);
	
			// The fourth offered cipher suite (index 3) is used for the whole session, so a BMC
			// offering fewer than four suites fails here.
			connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
	
			connector.openSession(handle, this.username, this.password, null);
			
			// Send set session privilege command
			hasSecondMessage = false;
			SetSessionPrivilegeLevel payload = new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator);
			// The session is raised to Administrator before the alert-enable request below is
			// sent.
			connector.sendMessage(handle, payload, hasSecondMessage);
				
			// Send set global alert enable command
			hasSecondMessage = false;
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, NetFn, CmdCode, RequestData);
			connector.sendMessage(handle, keyinipmiCommand, hasSecondMessage);
		}
		catch (Exception e) 
		{
			throw e;
		}
		finally
		{
			// Runs on success and on failure, so no connection is left open.
			if(connector != null)
			{
				if (handle != null)
				{
					connector.closeSession(handle);
					connector.closeConnection(handle);
				}
				connector.tearDown();
			}
		}
	}
}
