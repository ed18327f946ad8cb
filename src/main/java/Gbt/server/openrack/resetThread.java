/*
 * Uploads a script file to one node over TFTP, waits 3 seconds, sends a fixed IPMI raw command
 * twice, and then waits 90 seconds.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.tftp.TFTPclient;

class resetThread extends Thread{
	private String IPAddress;
	private String path;
	private boolean done;
	
	public resetThread(String IP,String p){
		this.IPAddress=IP;
		this.done=false;
		this.path=p;
	}
	
	public void run(){
		byte netFn = 0x2e;
		byte cmd = (byte) 0xe1;
		byte requestData[] = { 0xa, 0x3c, 0x0, 0x3 };
		try{
			TFTPclient upload = new TFTPclient();
			upload.sendFiletoTFTP(IPAddress, path+"temp", "test_gbtfw.sh");
			sleep(3000);
			
			// Each send's failure is ignored, so the second attempt runs even when the first
			// fails.
			try{
				new GbtIpmiSendCommand(IPAddress
						,0
						,Define.UserDefine.username
						,Define.UserDefine.password
						,netFn
						,cmd
						,requestData);
			}catch (Exception e) { }
			
			try{
				new GbtIpmiSendCommand(IPAddress
						,0
						,Define.UserDefine.username
						,Define.UserDefine.password
						,netFn
						,cmd
						,requestData);
			}catch (Exception e) { }
			sleep(90*1000);
		}catch(Exception e){ }
		// Any failure, including the upload, ends the sequence early and done is still set, so
		// isComplete reports that the thread finished, not that the reset succeeded.
		this.done=true;
	}
	
	public boolean isComplete(){
		return this.done;
	}
}
