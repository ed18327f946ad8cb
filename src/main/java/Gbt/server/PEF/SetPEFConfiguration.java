/*
 * Holds one authenticated IPMI v2.0 RMCP+ session to a host and sends raw request bytes over it
 * with a fixed NetFn and command code. setSession must be called before sendCommand, which uses
 * the connector, handle and cipher suite that setSession stores. closeSession releases them
 * afterwards and copes with a setSession that failed partway.
 */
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

public class SetPEFConfiguration {
	private CipherSuite cs;
	private ConnectionHandle handle;
	private IpmiConnector connector;
	
	private int port; 
	private String IPAddress, username, password;
	private byte NetFn=0x04;
	private byte CmdCode=0x12;
	
	public SetPEFConfiguration(String address, int port, String username, String password) {
		this.IPAddress=address;
		this.port = port;
		this.username=username;
		this.password=password;
	}
	
	public void setSession() throws Exception{
		// A new connector is created for each session, bound to the given port.
		connector = new IpmiConnector(port);
		handle = connector.createConnection(InetAddress.getByName(IPAddress));
		
		// Takes the fourth suite the host offers; with fewer than four, the list access throws and
		// setSession fails.
		cs = (connector.getAvailableCipherSuites(handle)).get(3);
		connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
		
		connector.openSession(handle, username, password, null);
		// After the session opens, the privilege is raised to Administrator explicitly.
		connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator), false);
	}
	
	public void sendCommand(byte[] reqData) throws Exception{
		try {
			// reqData is sent as the command body without checks, so its layout is up to the
			// caller.
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, NetFn, CmdCode, reqData);
			connector.sendMessage(handle, keyinipmiCommand, false);
		}catch(Exception e){
			throw e;
		}
	}
	
	public void closeSession() {
		if (connector != null) {			
			if (handle != null) {
				// A failed session close is only printed, so the connection and connector are
				// still released.
				try {
					connector.closeSession(handle);
				} catch (Exception e){
					System.out.println("[SetPEFConfiguration] Exception: Close session failed.");
				}
				connector.closeConnection(handle);
			}
			connector.tearDown();
		}
	}
}
