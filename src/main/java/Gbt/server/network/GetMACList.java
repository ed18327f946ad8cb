/*
 * Thread that sends one IPMI request (netfn 0x2e, cmd 0x34) whose four data bytes end with a group
 * ID. It then reads four six-byte MACs from the reply at offsets 3, 9, 15 and 21. Callers start
 * it, wait for isCompleted, check isError, and only then call the getters. main shows the same
 * order run on the calling thread against a fixed address.
 */
package Gbt.server.network;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

import java.net.SocketException;

/*
 * @Purpose Getting MAC address list of a group
 */

public class GetMACList extends Thread {

	private KeyInIpmiCommandResponseData ResponseData;
	private String ipAddress;
	private byte netFn = (byte) 0x2e;
	private byte cmd = (byte) 0x34;
	private byte[] reqData = new byte[4];
	private int groupID;
	private boolean complete = false;
	private boolean error = false;

	public GetMACList(String ipAddress, int port, String username,
			String password, int groupID) throws Exception {

		this.ipAddress = ipAddress;
		this.groupID = groupID;

		reqData[0] = 0x0a;
		reqData[1] = 0x3c;
		reqData[2] = 0x00;
		// The cast keeps only the low eight bits, so a group of 258 is sent as 2.
		reqData[3] = (byte) this.groupID;

	}

	// Lan0 MAC Address
	public byte[] getLAN1MACAddress() {

		// Takes reply bytes 3 to 8. Reading LAN4 at offset 21 needs a reply of at least 27 bytes.
		byte[] SysLan1 = new byte[6];

		for (int i = 0; i < SysLan1.length; i++) {
			SysLan1[i] = ResponseData.getResponseData(i + 3);
		}
		return SysLan1;
	}

	// Lan1 MAC Address
	public byte[] getLAN2MACAddress() {

		byte[] SysLan2 = new byte[6];

		for (int i = 0; i < SysLan2.length; i++) {
			SysLan2[i] = ResponseData.getResponseData(i + 9);
		}
		return SysLan2;
	}

	// Lan2 MAC Address
	public byte[] getLAN3MACAddress() {

		byte[] SysLan3 = new byte[6];

		for (int i = 0; i < SysLan3.length; i++) {
			SysLan3[i] = ResponseData.getResponseData(i + 15);
		}
		return SysLan3;
	}

	// Lan3 MAC Address
	public byte[] getLAN4MACAddress() {

		byte[] SysLan4 = new byte[6];

		for (int i = 0; i < SysLan4.length; i++) {
			SysLan4[i] = ResponseData.getResponseData(i + 21);
		}
		return SysLan4;
	}

	/**
	 * complete starts false, so this stays false until run() finishes.
	 */
	public boolean isCompleted() {

		return complete;
	}

	public boolean isError() {

		return error;
	}

	public void run() {
		complete = false;

		try {
			int port = SocketUtil.freePort.get();
			// The connection uses a fresh port from SocketUtil and the credentials in
			// Define.UserDefine.
			GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(
					ipAddress, port, Define.UserDefine.username, Define.UserDefine.password,
					netFn, cmd, reqData);

			ResponseData = GbtsendCommand.getResponseData();

		}

		catch (Exception e) {
			// When this is set, ResponseData may still be unset, so the getters must not be
			// called.
			error = true;
		}
		// Set on both paths, so completion alone does not mean the MACs can be read.
		complete = true;
	}

	public static void main(String[] s) throws SocketException, Exception {

		String IP = "10.1.27.66";
		int groupID = 2;

		// Properties are loaded first because run() takes its credentials from Define.UserDefine.
		Define.UserDefine.loadProperties();
		GetMACList getMAC = new GetMACList(IP, SocketUtil.freePort.get(),
				"admin", "password", groupID);
		// run() is called directly, so the request runs on this thread and isError is valid as
		// soon as it returns.
		getMAC.run();

		if (getMAC.isError()) {
			System.out.println("Can't get MAC!");
			return;
		}

		System.out.println("MAC 1:");
		for (byte b : getMAC.getLAN1MACAddress()) {
			// %02x prints a byte as two unsigned hex digits, so a byte of -1 prints as 0xff.
			System.out.printf("0x%02x ", b);
		}

		System.out.println("\nMAC 2:");
		for (byte b : getMAC.getLAN2MACAddress()) {
			System.out.printf("0x%02x ", b);
		}

		System.out.println("\nMAC 3:");
		for (byte b : getMAC.getLAN3MACAddress()) {
			System.out.printf("0x%02x ", b);
		}

		System.out.println("\nMAC 4:");
		for (byte b : getMAC.getLAN4MACAddress()) {
			System.out.printf("0x%02x ", b);
		}

		System.out.println();
	}
}
