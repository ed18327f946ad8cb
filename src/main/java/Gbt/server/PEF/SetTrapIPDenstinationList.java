/*
 * Holds one authenticated IPMI v2.0 RMCP+ session to a host and sends raw request bytes under
 * NetFn 0x0C and command code 0x01. setSession has to run before sendCommand, which relies on the
 * connector, handle and cipher suite it stores. closeSession releases them and copes with a
 * session that never opened.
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

public class SetTrapIPDenstinationList {
	private CipherSuite cs;
	private ConnectionHandle handle;
	private IpmiConnector connector;

	private int port; 
	private String IPAddress, username, password;
	private byte NetFn=0x0C;
	private byte CmdCode=0x01;

	public SetTrapIPDenstinationList(String address, int port, String username, String password) {
		this.IPAddress=address;
		this.port = port;
		this.username=username;
		this.password=password;
	}
	
	public void setSession() throws Exception{
		// A new connector is created for each session, bound to the given port.
		connector = new IpmiConnector(port);
		handle = connector.createConnection(InetAddress.getByName(IPAddress));
		
		// Uses the fourth suite the host lists; with fewer than four, setSession throws.
		cs = (connector.getAvailableCipherSuites(handle)).get(3);
		connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
		
		connector.openSession(handle, username, password, null);
		// Privilege is raised to Administrator after the session opens.
		connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator), false);
	}

	public void sendCommand(byte[] reqData) throws Exception{
		try {
			// The bytes go out unchanged; the selector and address layout come from the caller.
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, NetFn, CmdCode, reqData);
			connector.sendMessage(handle, keyinipmiCommand, false);
		}catch(Exception e){
			throw e;
		}
	}

	public void closeSession() {
		if (connector != null) {			
			if (handle != null) {
				// A failed close is only printed, so the connection and connector are still
				// released.
				try {
					connector.closeSession(handle);
				} catch (Exception e){
					System.out.println("[SetTrapIPDenstinationList] Exception: Close session failed.");					
				}
				connector.closeConnection(handle);
			}
			connector.tearDown();
		}
	}
}
