/*
 * Uploads a file to one BMC in 100-byte portions over a single authenticated IPMI session, using
 * netFn 0x2E and cmd 0x50. run checks option and opens the file, then calls setSession to open the
 * connection at Administrator privilege. It sends each portion with up to four attempts, and in
 * finally it closes the session, connection and stream. Results come back through message and
 * critical, which a caller reads after the thread ends; main only loads user properties.
 */
package Gbt.server.loaddefault;

import Gbt.server.Common.Define.UserDefine;
import Gbt.server.Common.SocketUtil;
import Gbt.server.Common.convertor;
import Gbt.server.keyinipmicommand.KeyInIpmiCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.ArrayList;

public class TransferLoadDefaultConifgFilethroughIPMI extends Thread {
	/**
	 * Portion size in bytes; it must stay at 127 or less, or the cast to the signed fragment-size
	 * byte turns negative.
	 */
	private final long SEPERATE_PORTION_SIZE = 100;
	private String IPAddress;
	private String filepath;
	/**
	 * The byte sent after 0x80 in every request; run accepts only 1 and 2.
	 */
	private byte option;
	private String message = "";
	/**
	 * Set together with message on every failure path; a later failure, such as during cleanup,
	 * overwrites the earlier message.
	 */
	private boolean critical = false;
	
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private KeyInIpmiCommandResponseData kid;
	
	private String username, password;
	
	public TransferLoadDefaultConifgFilethroughIPMI(String IP, String FilePath, byte op) {
		IPAddress = IP;
		filepath = FilePath;
		option = op;
		username = UserDefine.username;
		password = UserDefine.password;
	}

	public boolean isCritical() {
		return critical;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void run() {
		byte netFn = (byte)0x2E;
		byte cmd = (byte)0x50;
		byte[] fileSizeHex = new byte[4];
		long fileSize = 0, offset = 0;
		FileInputStream fis = null;
		if ((option != 1) && (option != 2)) {
			message = "Sending option is undefine: "+option;
			System.out.println("[TransferLoadDefaultConifgFilethroughIPMI] "+message);
			critical = true;
			return;
		}

		File file = new File(filepath);
		if (file.isFile()) {
			
			// get file size in bytes
			fileSize = file.length();
			// Bytes divided by 1000, so 2500 bytes gives "2.5 KB.".
			message = fileSize/1000.0+" KB.";
			System.out.println("[TransferLoadDefaultConifgFilethroughIPMI] "+message);
			
			// convert file size to byte in order to combine request data length bytes
			fileSizeHex = convertor.LongToByteArray(fileSize);
			
			try {
				// open file
				fis = new FileInputStream(file);
				
				// set session
				setSession();
				
				// send command to transfer file
				boolean success;
				int retry;
				// Example: a 250-byte file goes out as portions of 100, 100 and 50 bytes at
				// offsets 0, 100 and 200, after which offset is 300. An empty file sends nothing
				// but still opens and closes a session.
				while (offset < fileSize) {
					// divide file into each portion by 100 bytes at a time
					long restSize = (fileSize-offset);
					byte fragSize = 0;
					if (restSize > SEPERATE_PORTION_SIZE)
						fragSize = (byte)SEPERATE_PORTION_SIZE;
					else
						fragSize = (byte)((fileSize-offset)&0x00000000000000FF);
					
					byte[] filePortion = new byte[fragSize];
					fis.read(filePortion);

					// generate request data
					ArrayList<byte[]> rawdataList = new ArrayList<byte[]>();
					// Each request repeats IANA bytes, 0x80 and option, and the total file size,
					// then carries this portion's length, its offset and the data.
					rawdataList.add(UserDefine.GBT_IANA);
					rawdataList.add(new byte[]{(byte)0x80,option});
					rawdataList.add(fileSizeHex);
					rawdataList.add(new byte[]{fragSize});
					rawdataList.add(convertor.LongToByteArray(offset));
					rawdataList.add(filePortion);
					byte[] RequestData = convertor.ArrayListToRawdata(rawdataList);
					
					// retry if command failed
					success = false;
					retry = 0;
					// Failures while retry is 0, 1 or 2 are logged and the loop tries again; a
					// failure at retry 3 rethrows. A portion therefore gets four attempts before
					// the outer catch marks the transfer critical.
					while (true) {
						try {
							// send command
							KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs,
									AuthenticationType.RMCPPlus, netFn, cmd, RequestData);
							// Only an exception counts as a failure; the response stored in kid is
							// not examined here.
							kid = (KeyInIpmiCommandResponseData)connector.sendMessage(handle, keyinipmiCommand, false);
							success = true;
						} catch (Exception e) {
							if (retry > 2)
								throw e;
							else {
								System.out.println("[TransferLoadDefaultConifgFilethroughIPMI] ("+IPAddress+") send "+filepath+" portion "+offset+"failed. retry "+retry);
								retry++;
								success = false;
							}
						}
						
						if (success)
							break;
					}
					// Advances by the full portion size even after a shorter last portion, so the
					// loop ends with offset at or past fileSize.
					offset += SEPERATE_PORTION_SIZE;
				}	
				if (offset >= fileSize) {
					message = "Transfer complete.";
				}
				System.out.println("");
			} catch (Exception e) {
				message = "("+IPAddress+") "+"exception: "+e.getMessage();
				critical = true;
			} finally {
				// Runs in this order whether or not the transfer succeeded; a failed closeSession
				// still closes the connection and tears down the connector.
				if (connector != null) {
					if (handle != null) {
						try {
							connector.closeSession(handle);
						} catch (Exception e) {
							critical = true;
							message = "Close session exception: "+e.getMessage();
						}
						connector.closeConnection(handle);
					}
					connector.tearDown();
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						critical = true;
						message = "Close input stream exception: "+e.getMessage();
						System.out.println("[TransferLoadDefaultConifgFilethroughIPMI] "+message);
					}
				}
			}
		} else {
			// file is not found
			message = "No such file.";
			critical = true;
		}
	}
	
	/**
	 * Opens a connection from a free local port, takes the fourth cipher suite the BMC offers,
	 * queries authentication capabilities, and opens the session with the stored credentials. It
	 * then raises the session to Administrator. Any failure propagates to run's catch, and finally
	 * cleans up whatever connector and handle were already set.
	 */
	private void setSession() throws Exception {
		int port = SocketUtil.freePort.get();
		connector = new IpmiConnector(port);
		handle = connector.createConnection(InetAddress.getByName(IPAddress));
		cs = connector.getAvailableCipherSuites(handle).get(3);
		connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
		connector.openSession(handle, username, password, null);
		connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs,
				AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator), false);
	}

	public static void main(String[] args) {
		UserDefine.loadProperties();
	}
}
