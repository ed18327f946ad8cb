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
 * Each sendCommand call opens one IPMI session, reads the power figures and closes the session
 * again. The getters decode offsets from the last response. They need sendCommand to have returned
 * normally; otherwise kid is null and they throw NullPointerException.
 */
public class GetPowerReading {
	
	private IpmiConnector connector;
	
	private ConnectionHandle handle;
	
	private CipherSuite cs;
	
	private KeyInIpmiCommandResponseData kid;
	
	private boolean hasSecondMessage;
	
	private String IPAddress;
	
	private int port;
	
	private String username;
	
	private String password;
	
	private byte NetFn=(byte)0x2C;
	
	private byte CmdCode=(byte)0x02;
	
	/**
	 * Only the first two of the four request bytes are set in the constructor, so bytes 2 and 3
	 * keep Java's default of zero.
	 */
	private byte[] RequestData=new byte[4];
	
	public GetPowerReading(String address,int port,String username,String password){
		RequestData[0]=(byte)0xdc;
		RequestData[1]=(byte)0x01;
		this.IPAddress=address;
		this.port=port;
		this.username=username;
		this.password=password;
		
	}
	
	public void sendCommand() throws Exception{
        try {
           
            connector = new IpmiConnector(port);
            handle = connector.createConnection(InetAddress.getByName(IPAddress)); 
          
            // Takes the fourth cipher suite the node offers. Fewer than four throws
            // IndexOutOfBoundsException, which still passes through the cleanup in finally.
            cs = connector.getAvailableCipherSuites(handle).get(3);
           
            connector
                    .getChannelAuthenticationCapabilities(handle, cs,
                            PrivilegeLevel.Administrator);
          
            connector.openSession(handle, username, password, null);
          
            hasSecondMessage = false;
            // The session is raised to Administrator with the same cipher suite before the command
            // is sent.
            connector.sendMessage(handle, new SetSessionPrivilegeLevel(
                    IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
                    PrivilegeLevel.Administrator), hasSecondMessage);
          /**
           * KeyInIpmiCommand create a command to execute specific Command ;
           */	          
	            KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(
	                    IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
	                    NetFn, CmdCode,RequestData);
	            // Sent with the second-message flag false. Each call replaces any earlier
	            // response, so the getters always reflect the latest reading.
	            kid=(KeyInIpmiCommandResponseData)connector.sendMessage(handle, keyinipmiCommand, hasSecondMessage);
	            Thread.sleep(10);
        } catch (Exception e) {
            throw e; 
        } finally {
            // Runs on success and on failure. The session and connection are closed only if a
            // handle was obtained, and tearDown runs whenever the connector exists.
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
	
	
	/*Offset: 0
		Format: hex (one byte)
		Group ID (byte):
		DCh = Power Management (NM 1.5)
		DCMI Version DCh 
	*/
	public byte GetExtensionID(){
		byte ExtensionID=kid.getResponseData(0);
		return ExtensionID;
	}
	
	/*Offset: 1
	 	Format: hex (two bytes)
		Current Power consumption (word) in watts.
		LS byte at offset 1, MS byte at offset 2.
		Reserved for ASF1.0 format requests.
	*/
	public byte[] GetCurrentPower(){
		// Raw bytes 1 and 2, LS byte first. For {0x2C, 0x01} the value is 0x012C = 300 W; the
		// caller combines them.
		byte[] value=new byte[2];
		for(int i=0;i<value.length;i++){
			value[i]=kid.getResponseData(i+1);
		}
		return value;
	}
	
	
	/*Offset 3
		Format: hex (two bytes)
		Minimum Power consumption (word) in watts.
		LS byte at offset 3, MS byte at offset 4.
		Reserved for ASF1.0 format requests
	*/
	public byte[] GetMinimumPower(){
		byte[] value=new byte[2];
		for(int i=0;i<value.length;i++){
			value[i]=kid.getResponseData(i+3);
		}
		return value;
	}
	
	/*Offset 5
		Format: hex (two bytes)
		Maximum Power consumption (word) in watts.
		LS byte at offset 5, MS byte at offset 6.
		Reserved for ASF1.0 format requests.
	*/
	public byte[] GetMaximumPower(){
		byte[] value=new byte[2];
		for(int i=0;i<value.length;i++){
			value[i]=kid.getResponseData(i+5);
		}
		return value;
	}
	
	/*Offset 7
	  	Format: hex (two bytes)
	  	Average Power consumption (word) in watts.
	  	LS byte at offset 7, MS byte at offset 8.
	  	Reserved for ASF1.0 format requests.
	*/
	public byte[] GetAveragePower(){
		byte[] value=new byte[2];
		for(int i=0;i<value.length;i++){
			value[i]=kid.getResponseData(i+7);
		}
		return value;
	}
	
	//Offset 9
	//	Format: hex - Time stamp (dword).LS byte at offset 9, MS byte at offset 12
	//	Reserved for ASF1.0 format requests.
	public byte[] GetTimestamp(){
	// Four raw bytes, LS byte first. {0x10, 0x00, 0x00, 0x00} means 16.
	byte[] Timestamp=new byte[4];
		for(int i=0;i<Timestamp.length;i++){
			Timestamp[i]=kid.getResponseData(i+9);
		}
	return Timestamp;
	}
	
	//Offset 13
	//	Format: hex - Statistics reporting time period(seconds) dword.
	//	LS byte at offset 13, MS byte at offset 16.
	//	Reserved for ASF1.0 format requests.
	public byte[] GetStatisticsReport(){
		byte[] StatisticsReport=new byte[4];
		for(int i=0;i<4;i++){
			StatisticsReport[i]=kid.getResponseData(i+13);
		}
		return StatisticsReport;
		}
		
	//Offset 17
	// Power management subsystem operational state.	0h = Healthy (operational
	// state currently matches the ìglobalî administrative state).
	//	 	1h = Compromised (operational state can't be guaranteed/is less strict than
	// 		platform powerOn default policy settings).
	//		2h ñ FFh = reserved
	public byte GetPowerReadingState(){
		byte PowerReadingState= kid.getResponseData(17);
		return PowerReadingState;
	}	
}
