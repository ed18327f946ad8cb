/*
 * Fetches version information from a server's management controller in two steps. First the
 * constructor stores the target and credentials and builds the request bytes. Then sendCommand
 * connects, authenticates, raises the privilege to Administrator, sends the keyed-in command and
 * keeps the reply in kid. Each Get method returns one reply byte, except GetManufacturerID, which
 * returns three, and all of them need a prior successful sendCommand.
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

public class GetNodeManagerVersion {
	private IpmiConnector connector; 
	private ConnectionHandle handle;
	private CipherSuite cs;
	/**
	 * Stays null until sendCommand succeeds. A failed later call leaves the previous reply.
	 */
	private KeyInIpmiCommandResponseData kid;
	private boolean hasSecondMessage;
	private String IPAddress;
	private int port;
	private String username;
	private String password;
	private byte NetFn   = 0x06;
	private byte CmdCode = 0x34;
	private byte[] RequestData;

	
	public GetNodeManagerVersion( String  address, int port,
			                          String username, String password,
			                          byte[] reqData) throws Exception {
		 CheckSum css = new CheckSum();

		 this.IPAddress = address;
		 this.port = port;
		 this.username = username;
		 this.password = password;
		 
		 // The final byte is the only difference from the sibling classes' headers. GetCheckSum
		 // joins this header with reqData.
		 byte[] Data = { (byte) 0x46 , (byte) 0x2C , (byte) 0xB8 , (byte) 0x1C ,
                         (byte) 0x20 , (byte) 0x00, (byte) 0xCA };
	     this.RequestData = css.GetCheckSum(Data, reqData);
	}

	/**
	 * Each call creates a new connector and connection, so the method can be called again to
	 * refresh kid.
	 */
	public void sendCommand() throws Exception {
		 try {
			 connector = new IpmiConnector( port );
			 handle = connector.createConnection( InetAddress.getByName( IPAddress ) );
			 
			 // Takes the cipher suite at index 3 and reuses it for authentication, the privilege
			 // change and the command.
			 cs = connector.getAvailableCipherSuites( handle ).get( 3 );			 
			 connector.getChannelAuthenticationCapabilities( handle , cs  , PrivilegeLevel.Administrator );
			 connector.openSession( handle , username , password , null ); 
			 
			 hasSecondMessage = false;
			 connector.sendMessage( handle,
					                (new SetSessionPrivilegeLevel ( IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
                                    PrivilegeLevel.Administrator ) ), hasSecondMessage );

			 // The flag is set to true just before the keyed-in command; the privilege change
			 // above used false.
			 hasSecondMessage = true;
			 KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs, 
				  		          AuthenticationType.RMCPPlus, NetFn, CmdCode, RequestData);
			 kid = (KeyInIpmiCommandResponseData) connector.sendMessage( handle, keyinipmiCommand, 
			      		              hasSecondMessage);
		 } catch (Exception e) {
			 throw e;
		 } finally { // need disconnection
			 // The session is closed before its connection. tearDown still runs when handle is
			 // null because createConnection failed.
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
		  
	/**
	 * Returns reply bytes 0 to 2 in reply order.
	 */
	public byte[] GetManufacturerID() {
		 byte[] ManufacturerID = new byte[3];
		 for ( int i = 0; i < 3; ++i) {
			 ManufacturerID[i]= kid.getResponseData( 0+i);
		 }
		 return ( ManufacturerID );
	}
		    
	/**
	 * Versions occupy single bytes: this getter reads index 3, and the following getters read 4,
	 * 5, 6 and 7 in turn.
	 */
	public byte GetNMVersion() {
		 byte NMVersion = kid.getResponseData( 0 + 3);
		 return ( NMVersion );
	}
		    
	public byte GetIPMIInterfaceVersion() {
	     byte IPMIInterfaceVersion = kid.getResponseData(0+4);
	     return ( IPMIInterfaceVersion );
	}
		    
	public byte GetPatchVersion() {
		 byte PatchVersion = kid.getResponseData(0+5);
		 return ( PatchVersion );
	}
		    
	public byte GetMajorFirmwareRevision() {
		 byte MajorFirmwareRevision = kid.getResponseData(0+6);
		 return ( MajorFirmwareRevision );
	}
		   
	public byte GetMinorFirmwareRevision() {
		 byte MinorFirmwareRevision = kid.getResponseData(0+7);
		 return ( MinorFirmwareRevision );
	}
}
