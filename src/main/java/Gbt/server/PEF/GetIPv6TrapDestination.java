/*
 * Keeps one IPMI session to a host open so the same request type, with a fixed network function
 * and command code, can be sent many times with different data. Callers must call setSession
 * first, then sendCommand once or more, and finally closeSession. Each reply must be read with
 * GetRspData before the next send overwrites it. The connector, handle and chosen cipher suite
 * stay in fields between calls because every send reuses the open session.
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

public class GetIPv6TrapDestination {
    private int port;
    private String IPAddress;
    private String username;
    private String password;
    private byte NetFn = (byte) 0x2e;
    private byte CmdCode = (byte) 0xcc;
    private ConnectionHandle handle; 
    private IpmiConnector connector;
    private CipherSuite cs;
    private KeyInIpmiCommandResponseData kid;
    
    /**
     * reqData is not stored here; request data is passed to each sendCommand call instead.
     */
    public GetIPv6TrapDestination (String address, int port, String username, String password, byte[] reqData)
	{		
		this.IPAddress = address;
		this.port = port;
		this.username = username;
		this.password = password;
	}
    
    /**
     * Any exception here propagates without cleanup, so the caller still has to call closeSession,
     * which tolerates a connector or handle left null.
     */
    public void setSession() throws Exception
    {
		this.connector = new IpmiConnector(this.port);
		this.handle = this.connector.createConnection(InetAddress.getByName(this.IPAddress));
		
		// Takes the fourth offered cipher suite (index 3); List.get throws if fewer than four are
		// offered. The authentication capabilities are then read at Administrator level before the
		// session is opened with the stored credentials.
		List<CipherSuite> availableCipherSuites = this.connector.getAvailableCipherSuites(this.handle);
		// choose a cipher suite
		this.cs = availableCipherSuites.get(3);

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
			// Send get IPv6 trap destination command
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, this.cs, AuthenticationType.RMCPPlus, NetFn, CmdCode, reqData);
			// Each call replaces kid, so only the reply to the most recent request can be read.
			this.kid = (KeyInIpmiCommandResponseData) this.connector.sendMessage(this.handle, keyinipmiCommand, false);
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
				// A failed session close is only printed so that the connection is still closed
				// and the connector still torn down afterwards.
				try
				{
					this.connector.closeSession(this.handle);
				}
				catch(Exception e)
				{
					System.out.println("[GetIPv6TrapDestination] Exception: Close session failed.");
				}
				this.connector.closeConnection(this.handle);
			}
			this.connector.tearDown();
		}
    }
    
    public byte[] GetRspData()
	{
		// Throws NullPointerException if no sendCommand has succeeded yet.
		return this.kid.getAllResponseData();
	}
}
