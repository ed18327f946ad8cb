/*
 * Sends one raw IPMI request over an RMCP+ session. The constructor fills in the request bytes.
 * sendCommand connects, opens a session at Administrator privilege and sends the request. Before
 * returning or rethrowing, it closes whatever it opened.
 */
package Gbt.server.BootDev;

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

public class SetBootOption{
	
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private KeyInIpmiCommandResponseData kid;
	
	private boolean hasSecondMessage;
	
	private String IPAddress;
	
	private int port;
	
	private String username;
	
	private String password;
	
	private byte NetFn = 0x00;
	
	private byte CmdCode = 0x08;
	
	/**
	 * Index 2 is overwritten with the caller's option, and the other bytes keep these values.
	 */
	private byte RequestData[] = {0x5, (byte) 0x80, 0x0, 0x0, 0x0, 0x0};
	
	public SetBootOption(String address, int port, String username, String password, byte option){

		IPAddress = address;
		this.port = port;
		this.username = username;
		this.password = password;
		// Writes into this instance's own array, so each SetBootOption carries its own option
		// byte.
		RequestData[2] = option;
    }
	
	public void sendCommand() throws Exception{

		try{
			connector = new IpmiConnector(port);
			
			this.handle = connector.createConnection(InetAddress.getByName(IPAddress));
			
			// Index 3 selects the fourth cipher suite the BMC lists; that suite is reused for the
			// capability query, the privilege request and the raw command.
			cs = connector.getAvailableCipherSuites(handle).get(3);
			
			connector.getChannelAuthenticationCapabilities(this.handle, this.cs, PrivilegeLevel.Administrator);
			
			// Order matters here: the session is opened after the capability query, and it is
			// raised to Administrator before the raw request is sent.
			connector.openSession(this.handle, this.username, this.password, null);
			
			hasSecondMessage = false;
			connector.sendMessage(this.handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs,
				AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator), hasSecondMessage);
			
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs,
					AuthenticationType.RMCPPlus, NetFn, CmdCode, RequestData);
				
			kid = (KeyInIpmiCommandResponseData) connector.sendMessage(this.handle,
					keyinipmiCommand, hasSecondMessage);
			Thread.sleep(10);
			
        }catch(Exception e){
        	throw e;
            
		}finally{
        	// Cleanup runs on both success and failure; the session and connection are closed only
        	// if a handle was created, and tearDown runs whenever the connector exists.
        	if(connector != null){
	            if(this.handle != null){
	                connector.closeSession(this.handle);
	                connector.closeConnection(this.handle);
	            }
	            connector.tearDown();
        	}
        }
    }
}
