/*
 * Downloads a file from a rack controller over IPMI and writes its contents to a local log, on its
 * own thread. run first reads the device firmware revision, then turns publish-write on with a
 * separate command, opens an RMCP+ session, asks for the file size, and pulls the file in chunks
 * by offset until that size is reached. It then turns publish-write off and writes the collected
 * chunks. setSession sets connector, handle and cs, and every File_Act call uses them, so
 * setSession must run first. Callers poll isComplete and then read getRecords.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.Common.convertor;
import Gbt.server.deviceid.GbtGetDeviceCommand;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;

public class GRackMgrGetDumpFile extends Thread {
	
	/**
	 * Network function shared by every download request; File_Act pairs it with a command byte and
	 * a four-byte request header.
	 */
	private final byte CMD_RACK_ACT_NETFN = (byte)(0x2e & 0xff);
	private final byte CMD_DL_FILE_INIT_CMD = (byte)(0x20 & 0xff);
	private final byte CMD_DL_FILE_GET_DONE_CMD = (byte)(0x21 & 0xff);
	private final byte [] CMD_DL_FILE_INIT = { 
		0x0a, (byte)0x3c, 0x00, (byte)0x30
	};
	private final byte [] CMD_DL_FILE_GET = { 
		0x0a, (byte)0x3c, 0x00, (byte)0x31
	};
	private final byte [] CMD_DL_FILE_DONE = { 
		0x0a, (byte)0x3c, 0x00, (byte)0x32
	};
	/**
	 * Size of the fixed header that File_Act copies in front of the appended data.
	 */
	private final int BASE_RQ_DATA_LENGTH = 4;
	private String remotefilename;
	private String logfilename;
	/**
	 * Decoded chunks or error lines, in order; passed whole to GbtFileWrite and returned by
	 * getRecords.
	 */
	private ArrayList<String> records;
	private String IPAddress;
	private String password;
	private String username;
	/**
	 * Set last in run, after the log is written, so isComplete turning true means records is
	 * final.
	 */
	private boolean done;
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	
	public GRackMgrGetDumpFile ( 
			String hostname, 
			String remotefilepath, 
			String logname ) {
		remotefilename = remotefilepath;
		logfilename = logname;
		IPAddress = hostname;		
		records = new ArrayList<String>();
		username = Define.UserDefine.username;
		password = Define.UserDefine.password;
		done = false;
	}
	
	public void run() {
		boolean doit = false;
		
		try {
			GbtGetDeviceCommand gbtDID = new GbtGetDeviceCommand( IPAddress );
			byte firmwareVersion = gbtDID.getFirmwareRevision1();
			// byte is signed, so only revisions 0x01 to 0x7F enable the dump; 0x80 and above read
			// as negative and take the unsupported branch.
			if ( firmwareVersion > 0x00 )
				doit = true;
			else
				doit = false;
		} catch ( Exception e ) {
			records.add( "Exception happen: " + e.getMessage() + "\n" );
			// doit stays false here, so the unsupported branch below also runs and the log is
			// written again with both lines.
			new GbtFileWrite ( logfilename, records, false );
		}

		if ( doit ) {
			try {
				if ( rmcPublishWrite( true ) ) {
					byte [] bytesFilename = remotefilename.getBytes();
					setSession();
					// The init request carries the filename; bytes 3 to 6 of the reply are read as
					// the file size, so the reply needs at least seven bytes.
					byte [] FileSizeBytes = File_Act( 0, bytesFilename );
					byte [] FileSizetoConvert = { 
							FileSizeBytes[3],FileSizeBytes[4],FileSizeBytes[5],FileSizeBytes[6] 
						};
					int FileSize = convertor.ByteArraytoInt( FileSizetoConvert );					
					int RecvSize = 0;
					while ( FileSize > RecvSize ) {
						byte [] offsetBytes = new byte [2];
						// The offset is sent as two bytes taken from the end of the converted
						// array, last byte first.
						byte [] sizebytes = convertor.IntToByteArray( RecvSize );
						for ( int i = 0; i < offsetBytes.length; i++ ) {
							offsetBytes[i] = sizebytes[sizebytes.length - 1 - i];
						}
						// If all five attempts fail, result is four zero bytes, so the zero-length
						// check below ends the loop.
						byte [] result = File_Act ( 1, offsetBytes );
						String str = "";
						// byte 3 of the response holds the length of this chunk, read as an unsigned value
						if ( result[3] == 0 )
							break;
						// Example: a size of 300 returned in chunks of 200 and 100 takes RecvSize
						// from 0 to 200 to 300, and the loop stops.
						RecvSize += ( result[3] & 0xFF );
						// Everything after the four leading bytes is kept as the chunk, and each
						// chunk becomes one record.
						byte [] temp = new byte [ result.length - 4 ];
						for ( int i = 0; i < temp.length; i++ ) {
							temp[i] = result[i + 4];
						}
						try {
							str = new String (temp, "UTF-8");
						} catch ( UnsupportedEncodingException ep ) {
							str = "error \n";
						}
						records.add( str );
					}
					rmcPublishWrite( false );
					new GbtFileWrite ( logfilename, records, false );
				}
			} catch ( Exception ex ) {
				System.out.println("[GRackMgrGetDumpFile] (" + IPAddress + ") exception: " + ex );
			} finally {
				// Runs even when publish-write failed and no session was opened; closeSession
				// checks for null fields.
				closeSession();
			}
		} else {
			records.add( "IP(" + 
					IPAddress + ") firmware version is not supported log dump function.\n");
			new GbtFileWrite ( logfilename, records, false );			
		}
		done = true;
	}
	
	public boolean isComplete() {
		return done;
	}
	
	public ArrayList<String> getRecords() {
		return records;
	}
	
	/**
	 * Opens an Administrator RMCP+ session from a free local port and stores connector, handle and
	 * cs for File_Act. It uses the cipher suite at index 3 of those offered, so the device must
	 * offer at least four.
	 */
	private void setSession() throws Exception {
		int port = SocketUtil.freePort.get();
		connector = new IpmiConnector( port );
		handle = connector.createConnection( InetAddress.getByName( IPAddress ) );
		cs = connector.getAvailableCipherSuites( handle ).get(3);
		connector.getChannelAuthenticationCapabilities( handle, cs, PrivilegeLevel.Administrator );
		connector.openSession( handle, username, password, null );
		connector.sendMessage( 
			handle, 
			new SetSessionPrivilegeLevel( IpmiVersion.V20, 
					cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator ),
			false );
	}
	
	/**
	 * Closes the session, then the connection, then tears down the connector; a failed session
	 * close is logged and the connection is still closed.
	 */
	private void closeSession() {
		if ( connector != null ) {
			if ( handle != null ) {
				try {
					connector.closeSession( handle );
				} catch ( Exception e ) {
					System.out.println( "[GRackMgrGetDumpFile] Close session exception: " + e.getMessage() );
				}
				connector.closeConnection( handle );
			}
			connector.tearDown();
		}
	}
	/**
	 * Builds the header plus appendData and sends it with the shared netFn: act 0 is init, 1 is
	 * get and 2 is done, with get and done sharing one command byte. It makes up to five attempts
	 * and returns the full response data, or a four-byte zero array if every attempt throws. Any
	 * other act leaves the header and cmd zero.
	 */
	private byte [] File_Act( 
			int act, 
			byte [] appendData ) {
		boolean success = true;
		byte [] requestData = new byte [ BASE_RQ_DATA_LENGTH + appendData.length ];
		byte cmd = 0;
		int retry = 0;
		switch ( act ) {
			case 0:
				cmd = CMD_DL_FILE_INIT_CMD;
				for ( int i = 0; i < CMD_DL_FILE_INIT.length; i++ ) {
					requestData[i] = CMD_DL_FILE_INIT[i];
				}
				break;
			case 1:
				cmd = CMD_DL_FILE_GET_DONE_CMD;
				for ( int i = 0; i < CMD_DL_FILE_GET.length; i++ ) {
					requestData[i] = CMD_DL_FILE_GET[i];
				}
				break;
			case 2:
				cmd = CMD_DL_FILE_GET_DONE_CMD;
				for ( int i = 0; i < CMD_DL_FILE_DONE.length; i++ ) {
					requestData[i] = CMD_DL_FILE_DONE[i];
				}
				break;
		}
		for ( int i = 0; i < appendData.length; i++ ) {
			requestData[ BASE_RQ_DATA_LENGTH + i ] = appendData[i];
		}
		byte [] result = new byte [ 4 ];
		do {
			try {
				KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(
						IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, CMD_RACK_ACT_NETFN, 
						cmd, requestData);			
				KeyInIpmiCommandResponseData kid = (KeyInIpmiCommandResponseData)connector.sendMessage(
						handle, keyinipmiCommand, false );
				result = kid.getAllResponseData();
				success = true;
			} catch ( Exception e ) {
				retry++;
				success = false;
			}			
		} while ( !success && 5 > retry );
		return result;
	}

	/**
	 * Sends the publish request, with last byte 1 for write or 0 for done, each try from a new
	 * free port through GbtIpmiSendCommand. It makes up to five tries with a one-second pause
	 * after each failure and returns true on the first that does not throw.
	 */
	private boolean rmcPublishWrite ( boolean write ) {
		int retry = 0;
		int port = 6000;
		boolean done = false;
		byte netFn = 46;
		byte cmd = 61;
		byte [] request;
		if ( write )
			request = new byte [] { 
				0x0a, (byte)0x3c, 0x00, (byte)0x43, 0x01 
			};
		else
			request = new byte [] { 
				0x0a, (byte)0x3c, 0x00, (byte)0x43, 0x00
			};
		do {
			try {
				retry++;
				port = SocketUtil.freePort.get();
				new GbtIpmiSendCommand(
						IPAddress, port, username, password, 
						netFn, cmd, request);
				done = true;
			} catch ( Exception ex ) {
				System.out.println ( 
					"[GRackMgr] rmc(" + IPAddress + ") set publish " + 
						(write ? "write" : "done") + " failed " +
						retry + " times." );
				try{
					Thread.sleep(1 * 1000);
				} catch ( InterruptedException ie ) {
				}					
			}
		}
		while ( !done && retry < 5);
		return done;		
	}	

}
