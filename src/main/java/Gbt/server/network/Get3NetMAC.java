/*
 * Sends one IPMI request (netfn 0x38, cmd 0x30, data 0x02) to one address on a background thread,
 * then slices the reply into six-byte MAC addresses at fixed offsets. Callers start the thread,
 * poll isCompleted, and only then read the getters. The getters all read the stored response,
 * which stays unset if the request threw.
 */
package Gbt.server.network;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

/*
 * @Purpose send command of getting BMC MAC and system LAN MACs
 */

public class Get3NetMAC extends Thread {

	private KeyInIpmiCommandResponseData ResponseData;
	private String ipAddress;
	private byte Netfn = (byte) 0x38;
	private byte cmd = (byte) 0x30;
	private byte[] RequestData = { 0x02 };
	/**
	 * Declared volatile so a polling thread sees the change made in run(). It starts as true, so a
	 * thread that was never started reports completed.
	 */
	private volatile boolean status = true;

	public Get3NetMAC(String IP) {
		ipAddress = IP;
	}

	/**
	 * Takes reply bytes 4 to 9. The LAN getters follow at 10, 16, 22 and 28, so reading LAN4 needs
	 * a reply of at least 34 bytes.
	 */
	public byte[] getBMCMACAddress() {

		byte[] BmcMac = new byte[6];

		for (int i = 0; i < BmcMac.length; i++) {
			BmcMac[i] = ResponseData.getResponseData(i + 4);
		}
		return BmcMac;
	}

	public byte[] getLAN1MACAddress() {

		byte[] SysLan1 = new byte[6];

		for (int i = 0; i < SysLan1.length; i++) {
			SysLan1[i] = ResponseData.getResponseData(i + 10);
		}
		return SysLan1;
	}

	public byte[] getLAN2MACAddress() {

		byte[] SysLan2 = new byte[6];

		for (int i = 0; i < SysLan2.length; i++) {
			SysLan2[i] = ResponseData.getResponseData(i + 16);
		}
		return SysLan2;
	}

	public byte[] getLAN3MACAddress() {

		byte[] SysLan3 = new byte[6];

		for (int i = 0; i < SysLan3.length; i++) {
			SysLan3[i] = ResponseData.getResponseData(i + 22);
		}
		return SysLan3;
	}

	public byte[] getLAN4MACAddress() {

		byte[] SysLan4 = new byte[6];

		for (int i = 0; i < SysLan4.length; i++) {
			SysLan4[i] = ResponseData.getResponseData(i + 28);
		}
		return SysLan4;
	}

	public int getResponseLength() {
		return ResponseData.getResponseDatalength();
	}

	public boolean isCompleted() {
		return status;
	}

	@Override
	public synchronized void start() {
		// Cleared before the thread begins, so a caller polling right after start() cannot see the
		// initial true.
		status = false;
		super.start();
	}

	public void run() {
		status = false;
		try {
			int port = SocketUtil.freePort.get();
			GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(
					ipAddress, port, Define.UserDefine.username, Define.UserDefine.password,
					Netfn, cmd, RequestData);
			ResponseData = GbtsendCommand.getResponseData();
		} catch (Exception e) {
			// do nothing
		}

		// Also reached after a swallowed exception, so completion does not mean the reply was
		// stored.
		status = true;
	}
}
