/*
 * Sends one IPMI chassis power-control request to a node. It connects on the given local port,
 * picks a cipher suite, queries channel authentication and opens a session with the stored
 * credentials. It raises that session to Administrator and then sends ChassisControl with the
 * chosen PowerCommand. Failures are printed with the node address and rethrown, and the finally
 * block closes the session, connection and connector whenever they were created.
 */
package Gbt.server.Chassis;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.chassis.ChassisControl;
import com.brireria.vxipmi.coding.commands.chassis.PowerCommand;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

public class ChassisCommand{
    
    private IpmiConnector connector;
    
    private ConnectionHandle handle;
    
    private CipherSuite cs;
    
    private boolean hasSecondMessage;
    
    private String IPAddress;
    
    private int port;
    
    private String username;
    
    private String password;
    
    private PowerCommand powerCmd;
    
	/**
	 * Only stores the arguments; no network traffic happens until SendCommand is called.
	 */
	public ChassisCommand(String address, int port, String admin, String password, PowerCommand powerCommand){
		IPAddress = address;
		this.port = port;
		this.username = admin;
		this.password = password;
		this.powerCmd = powerCommand;
    }
	
	public void SendCommand() throws Exception{
        try{
            connector = new IpmiConnector(port);
            
            this.handle = connector.createConnection(InetAddress.getByName(IPAddress));
            
            // Index 3 selects the fourth suite the BMC lists, and that same suite is passed to
            // every later message in this session.
            cs = connector.getAvailableCipherSuites(handle).get(3);
            
            connector.getChannelAuthenticationCapabilities(this.handle, this.cs, PrivilegeLevel.Administrator);
            
            connector.openSession(this.handle, this.username, this.password, null);
            
            hasSecondMessage = false;
            
            connector.sendMessage(this.handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs,
            		AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator), hasSecondMessage);
            
            ChassisControl chassisCmd = new ChassisControl(IpmiVersion.V20, cs,
                    AuthenticationType.RMCPPlus, this.powerCmd);
                
            // Sent only after the session privilege has been raised to Administrator, the level
            // the capability query asked for.
            connector.sendMessage(this.handle, chassisCmd, hasSecondMessage);
            
        }catch(Exception e){
        	System.out.println("[ChassisControl] IP(" + IPAddress + ") exception: " + e);
        	throw e;
            
        }finally{
        	// tearDown runs even when no handle was made, as long as the connector exists.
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
