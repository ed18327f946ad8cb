/*
 * Reads a policy record from a server's management controller. The constructor builds the request
 * from a fixed header plus the caller's bytes. SendCommand runs the same connect, authenticate,
 * raise-privilege and send sequence as the capability query and stores the reply in kid. Only the
 * last header byte differs from that query. The getters read kid directly, so calling one before a
 * successful SendCommand throws NullPointerException.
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

public class GetNodeManagerPolicy {
    private IpmiConnector connector;
    private ConnectionHandle handle;
    private CipherSuite cs;
    /**
     * Stays null until SendCommand succeeds. A failed later call keeps the earlier reply.
     */
    private KeyInIpmiCommandResponseData kid;
    private boolean hasSecondMessage;
    private String IPAddress;
    private int port;
    private String admin;
    private String password;
    private byte NetFn   = 0x06;
    private byte CmdCode = 0x34;
    private byte[] RequestData;
	
    public GetNodeManagerPolicy( String address ,
                                       int port ,
                                       String admin ,
                                       String password , byte[] reqData ) {
        this.IPAddress = address;
        this.port = port;
        this.admin = admin;
        this.password = password;
        CheckSum cs = new CheckSum();
        // This header differs from the capability query's header only in its final byte.
        // GetCheckSum combines it with reqData into the bytes that are sent.
        byte[] Data = { (byte) 0x46 , (byte) 0x2C , (byte) 0xB8 , (byte) 0x1C ,
                        (byte) 0x20 , (byte) 0x00 , (byte) 0xC2 };
        this.RequestData = cs.GetCheckSum( Data , reqData );
    }

	public void SendCommand() throws Exception {
		try {
              connector = new IpmiConnector( port );
              handle = connector.createConnection( InetAddress.getByName( IPAddress ) );
              // Uses index 3 of the offered cipher suites for every later step of this exchange.
              cs = connector.getAvailableCipherSuites( handle ).get( 3 );
              connector.getChannelAuthenticationCapabilities( handle , cs  , PrivilegeLevel.Administrator );
              connector.openSession( handle , admin , password , null );

              hasSecondMessage = false;
              // The shared hasSecondMessage flag is set just before each send: false for this
              // privilege change, and true for the keyed-in command below.
              connector.sendMessage( handle, (new SetSessionPrivilegeLevel( IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator ) ) , hasSecondMessage );

              hasSecondMessage = true;
              KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand( IpmiVersion.V20, cs, AuthenticationType.RMCPPlus , NetFn , CmdCode , RequestData );
              kid = (KeyInIpmiCommandResponseData) connector.sendMessage( handle , keyinipmiCommand , hasSecondMessage );
        } catch ( Exception e ) {
              throw e;
        } finally {
              // tearDown runs even when createConnection failed and handle is null. The session is
              // closed before the connection.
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
	 * Returns reply bytes 0 to 2 in reply order.
	 */
	public byte[] GetManufacturerID() {
		 byte[] ManufacturerID = new byte[3];         
		 for ( int i = 0; i < 3; ++i) {
			  ManufacturerID[i]= kid.getResponseData( 0+i );
		 }
		 return (ManufacturerID);
	}
	
	/**
	 * Indices 3, 4 and 5 are single bytes, read by this getter and the next two.
	 */
	public byte GetDomainID() {
		 byte DomainID = kid.getResponseData( 0+3 );
		 return (DomainID);
	}

	public byte GetPolicyTypePolicyTriggerType() {
		 byte PolicyTypePolicyTriggerType = kid.getResponseData( 0+4 );
		 return (PolicyTypePolicyTriggerType);
	}

	public byte GetPolicyExceptionActions() {
		 byte PolicyExceptionActions = kid.getResponseData( 0+5 );
		 return (PolicyExceptionActions);
	}

	/**
	 * The multi-byte fields are contiguous: 6-7 for this one, then 8-11, 12-13 and 14-15, each
	 * copied without byte-order conversion.
	 */
	public byte[] GetPowerLimit() {
		 byte[] PowerLimit = new byte[2];         
		 for ( int i = 0; i < 2; ++i) {
			  PowerLimit[i]= kid.getResponseData( 0+6+i );
		 }
		 return (PowerLimit);
	}
	
	public byte[] GetCorrectionTimeLimit() {
		 byte[] CorrectionTimeLimit = new byte[4];         
		 for ( int i = 0; i < 4; ++i) {
			  CorrectionTimeLimit[i]= kid.getResponseData( 0+8+i );
		 }
		 return (CorrectionTimeLimit);
	}
	
	public byte[] GetPolicyTriggerLimit() {
		 byte[] PolicyTriggerLimit = new byte[2];         
		 for ( int i = 0; i < 2; ++i) {
			  PolicyTriggerLimit[i]= kid.getResponseData( 0+12+i );
		 }
		 return (PolicyTriggerLimit);
	}
	
	public byte[] GetStatisticsReportingPeriod() {
		 byte[] StatisticsReportingPeriod = new byte[2];         
		 for ( int i = 0; i < 2; ++i) {
			  StatisticsReportingPeriod[i]= kid.getResponseData( 0+14+i );
		 }
		 return (StatisticsReportingPeriod);
	}
}
