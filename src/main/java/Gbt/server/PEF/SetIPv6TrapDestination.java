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
 * Writes the IPv6 trap destinations block by block with the OEM command that
 * GetIPv6TrapDestination reads them with (0x2E/0xCC; byte 4 of the request is 0x09 for set,
 * 0x0a for get). Keeps one session open for many requests: call setSession once, then
 * sendCommand for each request, and closeSession at the end.
 */
public class SetIPv6TrapDestination {
    private int port;
    private String IPAddress;
    private String username;
    private String password;
    private byte NetFn = (byte) 0x2e;
    private byte CmdCode = (byte) 0xcc;
    private ConnectionHandle handle; 
    private IpmiConnector connector;
    private CipherSuite cs;
    
    public SetIPv6TrapDestination (String address, int port, String username, String password)
	{		
		this.IPAddress = address;
		this.port = port;
		this.username = username;
		this.password = password;
	}
    
    public void setSession() throws Exception
    {
		this.connector = new IpmiConnector(this.port);
		this.handle = this.connector.createConnection(InetAddress.getByName(this.IPAddress));
		
		List<CipherSuite> availableCipherSuites = this.connector.getAvailableCipherSuites(this.handle);
		// choose a cipher suite
		this.cs = availableCipherSuites.get(3);

		// The fourth offered cipher suite (index 3) is used for every message in this session.
		this.connector.getChannelAuthenticationCapabilities(this.handle, this.cs, PrivilegeLevel.Administrator);
		this.connector.openSession(this.handle, this.username, this.password, null);
		
		// Send set session privilege command
		SetSessionPrivilegeLevel payload = new SetSessionPrivilegeLevel(IpmiVersion.V20, this.cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator);			
		this.connector.sendMessage(this.handle, payload, false);
    }
    
    public void sendCommand(byte[] reqData) throws Exception
	{
		try 
		{
			// Send set IPv6 trap destination command
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, this.cs, AuthenticationType.RMCPPlus, NetFn, CmdCode, reqData);
			this.connector.sendMessage(this.handle, keyinipmiCommand, false);
		}
		catch (Exception e) 
		{
			throw e;
		}
	}
    
    public void closeSession()
    {
    	if(connector != null)
		{
			if (handle != null)
			{
				// A failed session close is only logged, so the connection is still closed and the
				// connector torn down.
				try
				{
					this.connector.closeSession(this.handle);
				}
				catch(Exception e)
				{
					System.out.println("[SetIPv6TrapDestination] Exception: Close session failed.");
				}
				this.connector.closeConnection(this.handle);
			}
			this.connector.tearDown();
		}
    }
}
