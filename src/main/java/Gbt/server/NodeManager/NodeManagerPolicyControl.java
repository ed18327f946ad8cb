/*
 * Sends one raw IPMI request (NetFn 0x06, command 0x34) to a node over an RMCP+ session and keeps
 * the reply. The constructor fixes the payload from a seven-byte header ending in 0xc0 plus the
 * caller's bytes. SendCommand connects, authenticates, raises the session to Administrator, sends
 * the request and stores the response in kid before closing everything, and GetManufacturerID
 * reads from that stored reply.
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

public class NodeManagerPolicyControl {
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private KeyInIpmiCommandResponseData kid;
	private boolean hasSecondMessage;
	private String IPAddress;
	private int port;
	private String admin;
	private String password;
	private byte NetFn=0X06;
	private byte CmdCode=(byte)0x34;
	private byte[] RequestData;
		
	public NodeManagerPolicyControl(String address,int port,String admin,String password,byte[] reqData){
		this.IPAddress=address;
		this.port=port;
		this.admin=admin;
		this.password=password;
		// The local cs is a CheckSum and shadows the CipherSuite field of the same name only
		// inside this constructor.
		CheckSum cs=new CheckSum();
		byte[] Data={(byte)0x46,(byte)0x2C,(byte)0xB8,(byte)0x1C,
				 	(byte)0x20,
				 	(byte)0x00,
				 	(byte)0xc0};
		// The array returned by GetCheckSum for the fixed header and reqData becomes the payload;
		// it is built once, so repeated SendCommand calls resend identical bytes.
		RequestData=cs.GetCheckSum(Data,reqData);
	}
	
	public void SendCommand() throws Exception{
		try {
            // connect the node
            connector = new IpmiConnector(port);
            handle = connector.createConnection(InetAddress.getByName(IPAddress));       //get connection handles
            // Takes the entry at index 3 of the suites the node reports; that same suite is reused
            // for the capability check, the privilege change and the request.
            cs = connector.getAvailableCipherSuites(handle).get(3);
            //connect the session
            connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
            connector.openSession(handle, admin, password, null);
            //set the session privilege level
            hasSecondMessage = false;
            connector.sendMessage(handle, new SetSessionPrivilegeLevel(
            		IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
            		PrivilegeLevel.Administrator), hasSecondMessage);
            // The privilege change went out with this flag false; the request goes out with it
            // true.
            hasSecondMessage = true ;
            KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs, 
            		AuthenticationType.RMCPPlus,NetFn, CmdCode,RequestData);
            kid=(KeyInIpmiCommandResponseData)connector.sendMessage(handle,
            		keyinipmiCommand, hasSecondMessage);   //get response message
		
		}catch (Exception e) {
            throw e; 
        } finally {
            if (connector != null) {
                if (handle != null) {
                    try {
                    	// Close errors are swallowed so that closeConnection and tearDown still
                    	// run, whether the request succeeded or threw.
                    	connector.closeSession(handle);
                    } catch (Exception closeEx) {
                    	// Thrown only when the BMC does not answer Close Session; the connection is still closed below.
                    }
                    connector.closeConnection(handle);
                }
                connector.tearDown();
            }
        }
	}
	
	//Offset:0:2
	//Format:hex(3bytes)
	public byte[] GetManufacturerID(){
		byte[]  ManufacturerID=new byte[3];
		for(int i=0;i<3;i++){
			// kid stays null until SendCommand gets a reply, so calling this earlier throws
			// NullPointerException.
			ManufacturerID[i]=kid.getResponseData(i);
		}
		return ManufacturerID;
	}
}
