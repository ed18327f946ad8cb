/*
 * Fetches a node information file from a rack controller and parses it into GRackNodeStruct
 * records. run executes on the caller's thread: it turns publish-write on, pulls the remote file
 * over TFTP, turns publish-write off again, and parses the local copy with the stored rack
 * version. Callers read getDataList, isSuccess and isCompleted after run returns.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.tftp.TFTPclient;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class GRackMgrGetNodeData {
	private String IPAddress;
	private String username;
	private String password;
	/**
	 * Passed to GRackParser; setRackVersion must be called before run to change it.
	 */
	private String rackVersion = "2.0";
	private String remotefileName;
	private String localfileName;
	/**
	 * Null until run; after run it is never null, and on failure it is an empty list.
	 */
	private ArrayList<GRackNodeStruct> list;
	private boolean success;
	private boolean done;
	
	public GRackMgrGetNodeData( 
			String hostname,
			String lfile,
			String rfile ) {
		IPAddress = hostname;
		remotefileName = rfile;
		localfileName = lfile;
		username = Define.UserDefine.username;
		password = Define.UserDefine.password;
		success = true;
		done = false;
	}

	public void setRackVersion( String rackVersion ) {
		this.rackVersion = rackVersion;
	}
	
	public void run() {
		done = false;
		success = true;
		// If publish-write cannot be turned on, no transfer is attempted and the result is an
		// empty list with success false.
		if ( rmcPublishWrite( true ) ) {
			TFTPclient tftpc = new TFTPclient();
			tftpc.getFileFromTFTP ( IPAddress, localfileName, remotefileName );
			// A failed turn-off is only logged and does not change success.
			if ( !rmcPublishWrite( false ) ) {
				System.out.println ( 
					"[GRackMgr] rmc(" + IPAddress + ") set publish done failed!" );
			}
			try {
				// The local file is read relative to the working directory; only a missing file
				// counts as a failure here.
				GRackParser parser = new GRackParser("./"+localfileName);
				parser.setRackVersion( rackVersion );
				parser.parser();
				list = parser.getnodeDataList();
			} catch ( FileNotFoundException ex ) {
				list = new ArrayList<GRackNodeStruct>();
				success = false;
			}			
		} else {
			list = new ArrayList<GRackNodeStruct>();
			success = false;
		}
		
		done = true;
	}
	
	public ArrayList<GRackNodeStruct> getDataList() {
		return list;
	}
	
	public boolean isCompleted() {
		return done;
	}
	
	public boolean isSuccess() {
		return success;
	}
	/**
	 * Same publish-write toggle as in GRackMgrGetDumpFile: up to five tries, each from a new free
	 * port, with a one-second pause after each failure.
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
				0x0A, (byte)0x3C, 0x00, (byte)0x43, 0x01 
			};
		else
			request = new byte [] { 
				0x0A, (byte)0x3C, 0x00, (byte)0x43, 0x00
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
