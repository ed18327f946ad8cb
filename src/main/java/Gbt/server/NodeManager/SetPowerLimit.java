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

/**
 * Sends a 15-byte request. Bytes the constructor does not set stay zero.
 */
public class SetPowerLimit {
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private KeyInIpmiCommandResponseData kid;
	private boolean hasSecondMessage;
	private String IPAddress;
	private int port;
	private String username;
	private String password;
	private byte NetFn=0X2C;
	private byte CmdCode=(byte)0x04;
	private byte[] RequestData=new byte[15];
		
	/**
	 * reqData needs at least two elements, or ArrayIndexOutOfBoundsException is thrown; later
	 * elements are ignored.
	 */
	public SetPowerLimit(String address,int port,String username,String password,byte[] reqData){
		RequestData[0]=(byte)0xDC;
		RequestData[5]=(byte)0xDC;
		RequestData[7]=(byte)0x70;
		RequestData[8]=(byte)0x17;
		RequestData[13]=(byte)0x02;
		this.IPAddress=address;
		this.port=port;
		this.username=username;
		this.password=password;	
		// Runs after the fixed bytes, so request byte 5 ends up as reqData[0] and byte 6 as
		// reqData[1].
		RequestData[5]=reqData[0];
		RequestData[6]=reqData[1];
	}
	
	/*Offset: 0
	*	Format: hex (two bytes)
	*	Group ID (byte):
	*	DCh = Power Management (NM 1.5)
	*	DC Active
	*	00h Deactivate
	*	01h-FFh reserved.

	*/
	/*Offset: 5
	/*Format: hex (two byte)
	/*Power limit Request: 0x0000 - Reserve
	/*						0x0001 - 32767(peak power limit)
	/*						0x8000 - 33215(average power limit)
	*/
	
	
	public void sendCommand() throws Exception{
		  try {
	            // connect the node
	            connector = new IpmiConnector(port);
	            handle = connector.createConnection(InetAddress.getByName(IPAddress));       //get connection handles
	            // Needs at least four cipher suites offered, or IndexOutOfBoundsException is
	            // thrown before a session opens.
	            cs = connector.getAvailableCipherSuites(handle).get(3);
	            //connect the session
	            connector
	                    .getChannelAuthenticationCapabilities(handle, cs,
	                            PrivilegeLevel.Administrator);
	          
	            connector.openSession(handle, username, password, null);
	          //set the session privilege level
	            hasSecondMessage = false;
	            connector.sendMessage(handle, new SetSessionPrivilegeLevel(
	                    IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
	                    PrivilegeLevel.Administrator), hasSecondMessage);
	          	          
	            KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(
	                    IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
	                    NetFn, CmdCode,RequestData);  
	            // Sent with the second-message flag still false, unlike the policy classes, which
	            // switch it to true.
	            kid=(KeyInIpmiCommandResponseData)connector.sendMessage(handle, keyinipmiCommand, hasSecondMessage);   //get response message
	            Thread.sleep(10);
		}catch (Exception e) {
				throw e;
			}
		 finally {
	            // Closes the session and connection only with a handle, and tears down the
	            // connector whenever it exists.
	            if (connector != null) {
	                if (handle != null) {
	                    try {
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
	//Offset:0
	//Format:hex(one byte)
	/*
		Group Extension Identification.
		DCh for DCMI Capabilities defined compatibility with DCMI v1.1
		and lest.DCh for DCMI Capabilities defined in DCMI v1.5
		and later.

	*/
	public byte GetExtensionID(){
		// Requires sendCommand to have returned normally; otherwise kid is null and this throws
		// NullPointerException.
		byte ExtensionID=kid.getResponseData(0);
		return ExtensionID;
	}

}
