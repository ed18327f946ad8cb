/*
 * Reads one host's GPU fan policy. It sends a fixed IPMI request (netFn 0x2e, cmd 0x11) through
 * GbtIpmiSendCommand, using the configured credentials and a port from SocketUtil.freePort. It
 * takes the response value at index 3 as the policy id and maps that id to a label. If any
 * exception occurs, the id becomes -1, the label becomes "Fail" and isError is set. isComplete is
 * set in finally, so pollers see it on success and on failure alike.
 */
package Gbt.utility.GPUFanPolicy;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

public class GPUFanPolicyGetting implements Runnable {

	private byte   netFn       	= (byte) 0x2e;
	private byte   cmd         	= (byte) 0x11;
	private byte[] requestData	= {0x0a, 0x3c, 0x00, (byte)0x87};

	private String targetIP     = "";
	private int    policyID     = 0;
	private String policyIDString = "";
	private boolean isComplete = false;
	private boolean isError    = false;

	public GPUFanPolicyGetting (String IP) {
		this.targetIP   = IP;
		this.isComplete = false;
		this.isError    = false;
	}
	
	@Override
	public void run() {
		try {
		    int port = SocketUtil.freePort.get();
		    GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(targetIP, port, Define.UserDefine.username, Define.UserDefine.password, netFn, cmd, requestData);
		    KeyInIpmiCommandResponseData responseData = GbtsendCommand.getResponseData();
			policyID = responseData.getResponseData(3);			
			// The label is stored before isComplete is set, so a poller that sees completion can
			// read both the id and the label.
			judgePolicyID(policyID);
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("[GPUFanPolicyGetting] "+e.getMessage());
			policyID = -1;
			judgePolicyID(policyID);
			this.isError = true;
		} finally {
			this.isComplete = true;
		}
	}
	
	public boolean isComplete() { return this.isComplete;	}
	public boolean isError()    { return this.isError;}
	public String  getIP()      { return this.targetIP; }
	public int     getPolicyID() {return this.policyID; }
	public String  getPolicyIDString() {return this.policyIDString; }
	
	/**
	 * Ids 0 to 6 match the list printed by GPUFanPolicyCommandLine.getCommandUsage. -1 is the
	 * failure marker set in run, and any other id, such as 9, maps to "Unknown".
	 */
	private void judgePolicyID(int ID) {
		if (ID == 0) {this.policyIDString = "Depend on SKU data";}
		else if (ID == 1) {this.policyIDString = "Nvidia GTX1080 Titan";}
		else if (ID == 2) {this.policyIDString = "Nvidia GTX980";}
		else if (ID == 3) {this.policyIDString = "Nvidia M2000 x 8";}
		else if (ID == 4) {this.policyIDString = "Nvidia M2000 x 12";}
		else if (ID == 5) {this.policyIDString = "RX480";}
		else if (ID == 6) {this.policyIDString = "K2200";}
		else if (ID == -1) {this.policyIDString = "Fail";}
		else              {this.policyIDString = "Unknown";}
	}
	
}
