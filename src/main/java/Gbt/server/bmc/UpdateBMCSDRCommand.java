/*
 * Sends one IPMI request, with the fixed network function, command and three data bytes below, to
 * a single address using a free local port and the configured username and password. The response
 * is fetched but not returned, and any exception is only printed.
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

public class UpdateBMCSDRCommand {

	private static byte NetFn = (byte) 0x2e;
	private static byte Cmd = (byte) 0xb0;
	private static byte[] RequestData=new byte[]{(byte)0x80,(byte)0x00,(byte)0x00};
	private String IPAddress;
	
	public UpdateBMCSDRCommand(String IPAddress){
		this.IPAddress = IPAddress;
	}
	
	public void run(){
		try{
			int port = SocketUtil.freePort.get();
			GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(IPAddress,port,Define.UserDefine.username,Define.UserDefine.password,NetFn,Cmd,RequestData);
			KeyInIpmiCommandResponseData ResponseData = GbtsendCommand.getResponseData();
			ResponseData.getAllResponseData();
		}catch(Exception e){
			System.out.println("[UpdateBMCSDRCommand] " + e.getMessage());
		}
	}
	
}
