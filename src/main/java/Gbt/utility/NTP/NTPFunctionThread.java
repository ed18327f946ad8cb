/*
 * Sends one IPMI request to one address and records the outcome in a one-line log file. result
 * starts as "N/A". On success it becomes the response bytes as spaced hex, or stays "N/A" when the
 * response array is null. On failure the error text is appended directly after "N/A". The file is
 * written before done is set, so a caller that waits on isCompleted can read it.
 */
package Gbt.utility.NTP;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

import java.util.ArrayList;

public class NTPFunctionThread extends Thread {
    
	private String result = "N/A";
	private String ipAddress;
	private boolean done = false;
	private boolean success = false;
	private byte netFn;
	private byte cmd;
	private byte[] requestData;
	private String writeFilePath;
	
    public String getResult(){
        return result;
    }
    
    public String getAddress(){
        return ipAddress;
    }
    
    public boolean isCompleted(){
        return done;
    }
    
    public boolean isSuccess(){
        return success;
    }
	
    public NTPFunctionThread(String ipAddress, byte netFn, byte cmd, byte[] requestData, String writeFilePath){
    	this.ipAddress = ipAddress;
    	this.netFn = netFn;
    	this.cmd = cmd;
    	this.requestData = requestData;
    	this.writeFilePath = writeFilePath;
    }
    
	@Override
	public void run() {
		try {
			GbtIpmiSendCommand gipmi = new GbtIpmiSendCommand(ipAddress, 0x00, Define.UserDefine.username, Define.UserDefine.password, netFn, cmd, requestData);
			byte[] gipmirespArray = gipmi.getResponseData().getAllResponseData();
			if(gipmirespArray != null){
				result = convertor.bytesToHexWithSpace(gipmirespArray);
			}
			// success is set only when the send and the response read throw nothing, even if the
			// response array is null.
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("[RawFunctionThread] Send raw command failed. " + e.getMessage());
			result += "Send raw command failed. " + e.getMessage();
			success = false;
		}
		
		ArrayList<String> records = new ArrayList<String>();
		records.add(result);
		@SuppressWarnings("unused")
		GbtFileWrite gw = new GbtFileWrite(this.writeFilePath + ipAddress + "_NTPData.log" ,records, false);
		// done is set last, after both success and the log file are in place, so pollers that see
		// completion also see the final result.
		done = true;
		
	}
}
