/*
 * Sends a fixed request to a server's management controller and exposes parts of the reply as an
 * extension ID, an exception action, a power limit, a correction time and a sampling period.
 * Unlike the other command classes in this package, it sends its own NetFn and command code with a
 * three-byte request, with no header, no CheckSum step and no caller bytes. sendCommand connects,
 * authenticates, raises the privilege, sends the command, pauses, and then closes the session.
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

public class GetPowerLimit {
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
    private KeyInIpmiCommandResponseData kid;
    private boolean hasSecondMessage;
    private String IPAddress;
    private int port;
    private String username;
    private String password;
    /**
     * This pair is sent directly as the command's NetFn and code, not wrapped behind the header
     * used by the sibling classes.
     */
    private byte NetFn = 0x2C;
	private byte CmdCode = 0x03;
	private byte[] RequestData;
	
	public GetPowerLimit( String  address, int port,
								String username, String password) {
	      // Every instance sends these same three bytes, since the constructor takes no request
	      // data.
	      byte[] Data = {(byte) 0xDC, 0x00, 0x00 };
	      this.RequestData = Data;
	      this.IPAddress = address;
	      this.port = port;
		  this.username = username;
		  this.password = password;
	}
	
	public void sendCommand() throws Exception {
		try {
			connector = new IpmiConnector( port );
			handle = connector.createConnection(InetAddress.getByName( IPAddress ));
			  
			// Uses index 3 of the offered cipher suites for all later steps.
			cs = connector.getAvailableCipherSuites(handle).get( 3 );
			connector.getChannelAuthenticationCapabilities( handle , cs  , PrivilegeLevel.Administrator );
			connector.openSession( handle , username , password, null );
			    
			// hasSecondMessage is set to false once and stays false for both messages below,
			// whereas the sibling classes switch it to true before the keyed-in command.
			hasSecondMessage = false;
			connector.sendMessage(handle, new SetSessionPrivilegeLevel ( IpmiVersion.V20, cs, 
					                                                    AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator ), 
					                                                    hasSecondMessage );
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand( IpmiVersion.V20, cs, 
			     		           AuthenticationType.RMCPPlus, NetFn, CmdCode, RequestData ); 
			kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle, keyinipmiCommand,
		                                                               hasSecondMessage);
			// Waits 10 ms after the reply arrives and before cleanup. An InterruptedException from
			// this sleep is rethrown like any other failure, and the finally block still runs.
			Thread.sleep(10);
		} catch (Exception e) {
			throw e;
		} finally { // need disconnection
			// tearDown runs even when handle is null because createConnection failed. The session
			// is closed before the connection.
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
	 * Reads index 0. Indices 1 and 2 are read by no getter.
	 */
	public byte GetExtensionID() {
		byte ExtensionID = kid.getResponseData(0 + 0);
		return ( ExtensionID );
	}

	public byte GetExceptionAction() {
		byte ExceptionAction = kid.getResponseData(0 + 3);
		return ( ExceptionAction );
	}

	/**
	 * Reads indices 4 and 5. The correction time follows at 6-9, indices 10-11 are not read, and
	 * the sampling period sits at 12-13.
	 */
	public byte[] GetPowerLimitReq() {
		byte[] PowerLimit = new byte[2];
		for ( int i = 0; i < 2; ++i) {
			PowerLimit[i] = kid.getResponseData(0 + 4 + i);
	    }
	    return ( PowerLimit );
	}

	public byte[] GetCorrectionTime() {
		byte[] CorrectionTime = new byte[4];
		for ( int i = 0; i < 4; ++i) {
			CorrectionTime[i] = kid.getResponseData(0 + 6 + i);
	    }
	    return ( CorrectionTime );
	}

	public byte[] GetSamplingPeriod() {
		byte[] SamplingPeriod = new byte[2];
		for ( int i = 0; i < 2; ++i) {
			SamplingPeriod[i] = kid.getResponseData(0 + 12 + i);
	    }
	    return ( SamplingPeriod );
	}
		   
}
