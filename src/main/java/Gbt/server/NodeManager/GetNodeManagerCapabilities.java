/*
 * Sends a capability query to a server's management controller and exposes slices of the reply.
 * The constructor only builds RequestData from a fixed header plus the caller's bytes. SendCommand
 * then opens a connection, picks a cipher suite, opens a session, raises the privilege to
 * Administrator, sends the keyed-in command and stores its reply in kid, closing the session and
 * connection in a finally block. The Get methods only read kid, so they work only after
 * SendCommand has returned normally.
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

public class GetNodeManagerCapabilities {
    private IpmiConnector connector;
    private ConnectionHandle handle;
    private CipherSuite cs;
    /**
     * Holds the reply of the most recent successful SendCommand. It stays null until then, so any
     * getter throws NullPointerException before that call, and a later failed call leaves the
     * previous reply in place.
     */
    private KeyInIpmiCommandResponseData kid;
    private boolean hasSecondMessage;
    private String IPAddress;
    private int port;
    private String admin;
    private String password;
    /**
     * NetFn and CmdCode are passed unchanged to KeyInIpmiCommand. Every class in this package
     * except GetPowerLimit uses this same pair; what differs between them is the last byte of the
     * constructor's header.
     */
    private byte NetFn   = 0x06;
    private byte CmdCode = 0x34;
    private byte[] RequestData;
	
    public GetNodeManagerCapabilities( String address ,
                                       int port ,
                                       String admin ,
                                       String password , byte[] reqData ) {
        this.IPAddress = address;
        this.port = port;
        this.admin = admin;
        this.password = password;
        CheckSum cs = new CheckSum();
        // This is a fixed seven-byte header, and among the sibling query classes only its last
        // byte changes. GetCheckSum combines it with reqData, and its result is what the command
        // carries as request data.
        byte[] Data = { (byte) 0x46 , (byte) 0x2C , (byte) 0xB8 , (byte) 0x1C ,
                        (byte) 0x20 , (byte) 0x00 , (byte) 0xC9 };
        this.RequestData = cs.GetCheckSum( Data , reqData );
    }

	public void SendCommand() throws Exception {
		try {
              connector = new IpmiConnector( port );
              handle = connector.createConnection( InetAddress.getByName( IPAddress ) );
              // Takes the cipher suite at index 3 of the offered list, which is the fourth one.
              // That same suite is then used for the authentication capabilities, the privilege
              // change and the keyed-in command.
              cs = connector.getAvailableCipherSuites( handle ).get( 3 );
              connector.getChannelAuthenticationCapabilities( handle , cs  , PrivilegeLevel.Administrator );
              connector.openSession( handle , admin , password , null );

              hasSecondMessage = false;
              // The privilege is raised before the keyed-in command so that the command runs at
              // Administrator level. The reply to this message is not kept.
              connector.sendMessage( handle, (new SetSessionPrivilegeLevel( IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator ) ) , hasSecondMessage );

              hasSecondMessage = true;
              KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand( IpmiVersion.V20, cs, AuthenticationType.RMCPPlus , NetFn , CmdCode , RequestData );
              // The reply is cast to KeyInIpmiCommandResponseData because the Get methods index
              // into it through getResponseData.
              kid = (KeyInIpmiCommandResponseData) connector.sendMessage( handle , keyinipmiCommand , hasSecondMessage );
        } catch ( Exception e ) {
              throw e;
        } finally {
              // tearDown runs whenever the connector was built, even if createConnection failed
              // and handle stayed null. When handle exists, its session is closed before its
              // connection.
              if ( connector != null ) {
                    if ( handle != null ){
                          connector.closeSession( handle );
                          connector.closeConnection( handle );
                    }
                    connector.tearDown();
              }
        }
	}
	
	/**
	 * Returns reply bytes at indices 0, 1 and 2, copied in reply order with no byte-order
	 * conversion.
	 */
	public byte[] GetManufacturerID() {
		 byte[] ManufacturerID = new byte[3];         
		 for ( int i = 0; i < 3; ++i) {
			  ManufacturerID[i]= kid.getResponseData( 0+i );
		 }
		 return (ManufacturerID);
	}

	public byte GetMaxConcurrentSettings() {
		 byte MaxConcurrentSettings = kid.getResponseData( 0+3 );
		 return (MaxConcurrentSettings);
	}

	/**
	 * Returns the two bytes at indices 4 and 5. The fields that follow are laid out back to back:
	 * 6-7, 8-11, 12-15, 16-17, 18-19, and then a single byte at 20.
	 */
	public byte[] GetMaxPower() {
		 byte[] MaxPower = new byte[2];         
		 for ( int i = 0; i < 2; ++i) {
			  MaxPower[i]= kid.getResponseData( 0+4+i );
		 }
		 return (MaxPower);
	}
	
	public byte[] GetMinPower() {
		 byte[] MinPower = new byte[2];         
		 for ( int i = 0; i < 2; ++i) {
			  MinPower[i]= kid.getResponseData( 0+6+i );
		 }
		 return (MinPower);
	}
	
	public byte[] GetMinCorrectionTime() {
		 byte[] MinCorrectionTime = new byte[4];         
		 for ( int i = 0; i < 4; ++i) {
			  MinCorrectionTime[i]= kid.getResponseData( 0+8+i );
		 }
		 return (MinCorrectionTime);
	}
	
	public byte[] GetMaxCorrectionTime() {
		 byte[] MaxCorrectionTime = new byte[4];         
		 for ( int i = 0; i < 4; ++i) {
			  MaxCorrectionTime[i]= kid.getResponseData( 0+12+i );
		 }
		 return (MaxCorrectionTime);
	}

	public byte[] GetMinStatisticsReporting() {
		 byte[] MinStatisticsReporting = new byte[2];         
		 for ( int i = 0; i < 2; ++i) {
			  MinStatisticsReporting[i]= kid.getResponseData( 0+16+i );
		 }
		 return (MinStatisticsReporting);
	}

	public byte[] GetMaxStatisticsReporting() {
		 byte[] MaxStatisticsReporting = new byte[2];         
		 for ( int i = 0; i < 2; ++i) {
			  MaxStatisticsReporting[i]= kid.getResponseData( 0+18+i );
		 }
		 return (MaxStatisticsReporting);
	}
	
	public byte GetDomainLimiting() {
		 byte DomainLimiting = kid.getResponseData( 0+20 );
		 return (DomainLimiting);
	}

	/**
	 * Returns whatever getAllResponseData gives, without making a copy here.
	 */
	public byte[] GetAllData() {
		 byte[] AllData = kid.getAllResponseData() ;         
		 return (AllData);
	}

}
