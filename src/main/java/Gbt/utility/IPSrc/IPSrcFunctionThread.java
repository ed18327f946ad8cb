/*
 * Queries or sets the IP address source of one management controller over a session opened with
 * the shared credentials, then marks itself complete. With option 0 the raw source code is kept in
 * result and, when a log path was given, written as a one-line per-address log that getSrc turns
 * into readable text.
 */
package Gbt.utility.IPSrc;

import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.network.IPAddressSource;

import java.util.ArrayList;

public class IPSrcFunctionThread extends Thread{
	private String ipAddress;
	private String username;
	private String password;
	private boolean status;
	private int option;
	private byte value;
	/**
	 * -1 stays as the marker for a failed or skipped read, and getSrc maps it to a failure
	 * message.
	 */
	private byte result = -1;
	private boolean writeFile;
	private String writeFilePath;
	
	public IPSrcFunctionThread(String ip, int option, byte value){
		this.ipAddress = ip;
		this.option = option;
		this.value = value;
		username = Define.UserDefine.username;
		password = Define.UserDefine.password;
		status = false;
		writeFile = false;
	}
	
	public IPSrcFunctionThread(String ip, int option, byte value, String writeFilePath){
		this.ipAddress = ip;
		this.option = option;
		this.value = value;
		username = Define.UserDefine.username;
		password = Define.UserDefine.password;
		status = false;
		// Only this constructor turns on file output; the other leaves writeFilePath unset.
		this.writeFile = true;
		this.writeFilePath = writeFilePath;
	}
	
	public boolean isCompleted(){
		return status;
	}

	@Override
	public void run() {
		IPAddressSource ipsrc = new IPAddressSource(ipAddress, username, password);
		try{
			ipsrc.SetSession();
			if(option == 0){
				result = ipsrc.getIPAddressSource();
			}
			else if(option == 1){
				ipsrc.setIPAddressSource(value);
			}
		}catch(Exception e){
			System.out.println("[IPSrcFunctionThread] Set IP address src failed. " + e.getMessage());
		}finally{
			// The session is closed whether the call succeeded or threw.
			ipsrc.CloseSession();
		}
		
		if(option == 0 && writeFile){
			ArrayList<String> records = new ArrayList<String>();
			records.add(ipAddress + " source: " + getSrc());
			new GbtFileWrite(writeFilePath + ipAddress + "_IPSrc.log", records, false);
		}
		
		// Set after the log write, so completion also covers the file output.
		status = true;
	}
	
	public String getSrc(){
		String src = "unknown";
		// Codes outside -1 to 4 keep the default "unknown".
		switch(result){
		case -1:
			src = "get ip src failed.";
			break;
		case 0:
			src = "unspecified";
			break;
		case 1:
			src = "static";
			break;
		case 2:
			src = "dhcp";
			break;
		case 3:
			src = "loaded by BIOS or system sofrware";
			break;
		case 4:
			src = "other address assignment protocol";
			break;
		}
		return src;
	}

}
