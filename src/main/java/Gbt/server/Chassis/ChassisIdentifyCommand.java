/*
 * Sends one IPMI chassis-identify request to a node, passing lightTime to ChassisIdentifyControl.
 * The connect, cipher-suite choice, capability query, session open and Administrator privilege
 * raise happen in that order before the request goes out. Failures are printed with the address
 * and rethrown. The finally block closes the session and connection if a handle exists, and tears
 * down the connector if one was made.
 */
package Gbt.server.Chassis;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

public class ChassisIdentifyCommand{
    
    private IpmiConnector connector;
    
    private ConnectionHandle handle;
    
    private CipherSuite cs;
    
    private boolean hasSecondMessage;
    
    private String IPAddress;
    
    private int port;
    
    private String username;
    
    private String password;
    
    private byte lightTime;
    
	/**
	 * Only stores the arguments; the connection is made later, in SendCommand.
	 */
	public ChassisIdentifyCommand(String address, int port, String admin, String password, byte lightTime){
		IPAddress = address;
		this.port = port;
		this.username = admin;
		this.password = password;
		this.lightTime = lightTime;
    }
	
	public void SendCommand() throws Exception{
        try{
            connector = new IpmiConnector(port);
            
            this.handle = connector.createConnection(InetAddress.getByName(IPAddress));
            
            // Index 3 selects the fourth suite the BMC lists; the same suite is reused for every
            // message that follows.
            cs = connector.getAvailableCipherSuites(handle).get(3);
            
            connector.getChannelAuthenticationCapabilities(this.handle, this.cs, PrivilegeLevel.Administrator);
            
            connector.openSession(this.handle, this.username, this.password, null);
            
            hasSecondMessage = false;
            
            connector.sendMessage(this.handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs,
            		AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator), hasSecondMessage);
                
            // Built with the same cipher suite and RMCP+ authentication as the privilege request
            // just sent.
            ChassisIdentifyControl chassisIdentify = new ChassisIdentifyControl(IpmiVersion.V20, cs,
                    AuthenticationType.RMCPPlus, this.lightTime);
                
            connector.sendMessage(this.handle, chassisIdentify, hasSecondMessage);
            
        }catch(Exception e){
        	System.out.println("[ChassisIdentifyControl] IP(" + IPAddress + ") exception: " + e);
        	throw e;
            
        }finally{
        	// Cleanup runs on both success and failure, so a thrown exception still releases the
        	// session and connector.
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
