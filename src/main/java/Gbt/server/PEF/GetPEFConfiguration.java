/*
 * Keeps one IPMI session to a host open for repeated requests that use a fixed network function
 * and command code. Callers must call setSession first, then call sendCommand as often as needed
 * with different request data, read each reply with GetRspData before the next send, and finish
 * with closeSession. The connector, handle, cipher suite and last reply are kept in fields shared
 * across these calls.
 */
package Gbt.server.PEF;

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
import java.util.List;

public class GetPEFConfiguration {
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private KeyInIpmiCommandResponseData kid;
	/**
	 * Set false in setSession and passed as-is to every send.
	 */
	private boolean hasSecondMessage;
	private String IPAddress;
	private int port;
	private String username;
	private String password;
	// Network Function Code and Command Code
	private byte NetFn = (byte)0x04;
	private byte CmdCode = (byte)0x13;
	
	public GetPEFConfiguration (String address, int port, String username, String password)
	{
		this.IPAddress = address;
		this.port = port;
		this.username = username;
		this.password = password;
	}
	
	public void setSession() throws Exception
	{
		// Create IPMI connection
		this.connector = new IpmiConnector(this.port);
			// create handle
		this.handle = connector.createConnection(InetAddress.getByName(this.IPAddress));
		
		// List.get(3) throws when fewer than four cipher suites are offered, and that exception
		// reaches the caller unchanged.
		try
		{
			// get available cipher suites
			List<CipherSuite> availableCipherSuites = connector.getAvailableCipherSuites(handle);
			// choose a cipher suite
			this.cs = availableCipherSuites.get(3);
	
			connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
	
			connector.openSession(handle, this.username, this.password, null);
			
			// Send set session privilege command
			hasSecondMessage = false;
			SetSessionPrivilegeLevel payload = new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator);
			connector.sendMessage(handle, payload, hasSecondMessage);
				
			hasSecondMessage = false;
		}
		catch (Exception e) 
		{
			throw e;
		}
	}
	
	public void sendCommand(byte[] reqData) throws Exception
	{
		try 
		{	
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, NetFn, CmdCode, reqData);
			// Each call replaces kid, so GetRspData returns only the reply to the latest send.
			kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle, keyinipmiCommand, hasSecondMessage);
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
				// A failed session close is only printed so the connection close and teardown
				// still run.
				try
				{
					this.connector.closeSession(handle);
				}
				catch(Exception e)
				{
					System.out.println("[GetPEFConfiguration] Exception: Close session failed.");
				}
				
				this.connector.closeConnection(handle);
			}
			this.connector.tearDown();
		}
	}
	
	public byte[] GetRspData()
	{
		// Throws NullPointerException before the first successful sendCommand.
		return kid.getAllResponseData();
	}
}
