/*
 * Writes one host's GPU fan policy with IPMI netFn 0x2e, cmd 0x10. The request is the getter's
 * four leading bytes plus the policy id as a fifth byte. Only whether an exception occurs decides
 * isError, and isComplete is set in finally either way.
 */
package Gbt.utility.GPUFanPolicy;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

public class GPUFanPolicySetting implements Runnable {

	private byte   netFn       	= (byte) 0x2e;
	private byte   cmd         	= (byte) 0x10;
	private byte[] requestData;

	private String targetIP     = "";
	private int    policyID     = 0;
	private boolean isComplete = false;
	private boolean isError    = false;

	public GPUFanPolicySetting (String IP, int policyID) {
		this.targetIP   = IP;
		this.policyID   = policyID;
		this.isComplete = false;
		this.isError    = false;
	}
	
	@Override
	public void run() {
		try {
			// The cast keeps only the low eight bits of policyID, so 3 is sent as 0x03 and 256 as
			// 0x00.
			byte[] request	= {0x0a, 0x3c, 0x00, (byte)0x87, (byte)policyID};
			requestData = request;
		    int port = SocketUtil.freePort.get();
		    GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(targetIP, port, Define.UserDefine.username, Define.UserDefine.password, netFn, cmd, requestData);
		    // The response is fetched but not examined; reaching this line without an exception is
		    // what counts as success.
		    GbtsendCommand.getResponseData();
			
		} catch (Exception e) {
			System.out.println("[GPUFanPolicyGetting] "+e.getMessage());
			this.isError = true;
		} finally {
			this.isComplete = true;
		}
	}
	
	public boolean isComplete() { return this.isComplete;	}
	public boolean isError()    { return this.isError;}
}
