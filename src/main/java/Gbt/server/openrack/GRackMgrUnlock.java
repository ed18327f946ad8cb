package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

/**
 * Sends one IPMI request to the rack at IPAddress, retrying up to five times one second apart.
 * success becomes true only when the send command is built without throwing; done once the tries end.
 */
public class GRackMgrUnlock extends Thread{
	private boolean done;
	private boolean success;
	private String IPAddress;	
	
	public GRackMgrUnlock(String IP)
	{
		this.IPAddress = IP;
		this.success = false;
		this.done = false;
	}
	
	@Override
	public void run() 
	{
		int retry = 0;
		byte netFn = 0x2e;
		byte cmd = 0x3d;
		byte [] request = { 0x0a, 0x3c, 0x00, 0x43, 0x00};
				
		// After five failures success stays false; done is set once the tries end.
		do
		{				
			try
			{			
				retry++;	
				int port = SocketUtil.freePort.get();				
				
				@SuppressWarnings("unused")
				GbtIpmiSendCommand sendCommand = new GbtIpmiSendCommand(this.IPAddress, port, Define.UserDefine.username, Define.UserDefine.password, netFn, cmd, request);
				
				this.done = true;
				this.success = true;
			}
			catch (Exception e) {
				System.out.println("[GRackMgrRackUnlock] rmc(" + this.IPAddress + ") unlock failed, " + retry + " times.");				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {}
			}
		}while(done == false && retry < 5);
		this.done = true;
	}
	
	public boolean isSuccess()
	{
		return this.success;
	}
	
	public boolean isComplete()
	{
		return this.done;
	}
}
