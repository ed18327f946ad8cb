/*
 * Sends this server's IP address to a node's BMC in a raw IPMI request. main then drives a remote
 * BIOS update end to end: it sends that request, waits for the node to power off and then back on,
 * then polls RomleyBIOSUpdateStateCommad until the update completes or a state query fails. run
 * reports failure through isError instead of throwing.
 */
package Gbt.server.bios;

import Gbt.server.Chassis.ChassisStatus;
import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.Common.convertor;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.todormcpping.validateIPAddress;

import java.net.InetAddress;

public class RomleyBIOSUpdateCommad implements Runnable {

	private String serverIP;
	private String IPAddress;
	/**
	 * IPMI network function and command byte for the raw request that run sends.
	 */
	private static byte NetFn = 0x34;
	private static byte Cmd = (byte) 0x90;
	private boolean error = false;

	public RomleyBIOSUpdateCommad(String IPAddress, String serverIP) {
		this.IPAddress = IPAddress;
		this.serverIP = serverIP;
	}

	public boolean isError() {
		return error;
	}

	@Override
	public void run() {

		try {
			int port = SocketUtil.freePort.get();
			byte[] IP_ByteArray;
			// IPv6 text is converted by convertor; anything else goes through InetAddress, which
			// gives 4 bytes for an IPv4 address.
			if (validateIPAddress.isIPv6(serverIP)) {
				IP_ByteArray = convertor.ipv6ToBytes(serverIP);
			} else {
				InetAddress IA = InetAddress.getByName(serverIP);
				IP_ByteArray = IA.getAddress();
			}

			// The payload is 0x02 followed by the address bytes, e.g. 5 bytes in total for an IPv4
			// address.
			byte[] RequestData = new byte[1 + IP_ByteArray.length];
			RequestData[0] = 0x02;

			System.arraycopy(IP_ByteArray, 0, RequestData, 1, IP_ByteArray.length);

			GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(IPAddress, port,
					Define.UserDefine.username, Define.UserDefine.password, NetFn,
					Cmd, RequestData);

			// The response content is discarded; only an exception marks the request as failed.
			GbtsendCommand.getResponseData();
		} catch (Exception e) {
			System.out.println("[RomlyBIOSUpdateCommad] " + e.getMessage());
			error = true;
		}
	}

	/**
	 * Reads the node as off when bit 0 of the power state is clear. A failed query returns false,
	 * so in the second wait loop in main it counts as powered on.
	 */
	private static boolean isPowerOff(String targetBMCIP) {

		byte off = 0;

		try {

			int port = SocketUtil.freePort.get();

			ChassisStatus cs = new ChassisStatus(targetBMCIP, port, Define.UserDefine.username,
					Define.UserDefine.password);
			cs.SendCommand();
			if ((cs.GetPowerState() & 0x01) == off) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			System.out.println("[UpdateNodeBIOS] " + e.getMessage());
			return false;
		}
	}

	public static void main(String[] args) throws InterruptedException {

		// args[0] is the node's BMC address; args[1] is this machine's address, which is sent to
		// the BMC.
		String targetBMCIP = args[0];
		String selfLocalIP = args[1];

		String firmwareUpdateFileName = "7PTSH.RBU";

		// Loads the username and password that every IPMI call in main uses.
		Define.UserDefine.loadProperties();

		System.out.println("[UpdateBIOSRemote] BMC IP:" + targetBMCIP + ", update BMC use " + firmwareUpdateFileName);

		RomleyBIOSUpdateCommad rbc = new RomleyBIOSUpdateCommad(targetBMCIP, selfLocalIP);
		rbc.run();

		Thread.sleep(2000);

		while (true) {
			if (!isPowerOff(targetBMCIP)) {
				System.out.println("[UpdateBIOSRemote] Wait for node power off...");
			} else {
				System.out.println("[UpdateBIOSRemote] Node is power off!");
				break;
			}
			Thread.sleep(1000);
		}

		while (true) {
			if (isPowerOff(targetBMCIP)) {
				System.out.println("[UpdateBIOSRemote] Wait for node power on...");
			} else {
				System.out.println("[UpdateBIOSRemote] Node is power on!");
				break;
			}
			Thread.sleep(1000);
		}

		RomleyBIOSUpdateStateCommad rbu = new RomleyBIOSUpdateStateCommad(targetBMCIP);
		rbu.run();
		// Polls with no delay between calls, ending when isComplete() is true or a query fails.
		// The power wait loops above never time out.
		while (true) {
			if (rbu.isComplete() || rbu.isError()) {
				break;
			} else {
				rbu.run();
				System.out.println("[UpdateBIOSRemote] " + rbu.getStatus());
			}
		}

		System.out.println("[UpdateBIOSRemote] " + (rbu.isError() ? "Update state query fail!" : "Update complete!"));
	}

}
