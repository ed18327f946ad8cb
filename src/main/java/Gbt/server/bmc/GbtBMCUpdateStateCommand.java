/*
 * Polls a BMC over IPMI for the state of an image update and turns the last reply byte into a
 * status string plus four flags. Callers construct it with the host address, call run, then read
 * getStatus and the is-methods. The request is netfn 0x2E, command 0x3F, with the fixed prefix
 * followed by one 0x01 byte. Any exception leaves all flags false and sets the status to "Command
 * fail".
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

import java.util.ArrayList;

public class GbtBMCUpdateStateCommand {

	private String IPAddress = "";
	private String status = "";
	private boolean ready = false;
	private boolean progress = false;
	private boolean complete = false;
	private boolean fail = false;
	private static final byte CMD_RACK_ACT_NETFN = 0x2E;
	private static final byte CMD_REPORT_RACK_ACT_CMD = 0x3F;
	private static final byte[] CMD_REPORT_RACK_ACT = { 0x0A, (byte) 0x3C, 0x00, 0x03 };

	public GbtBMCUpdateStateCommand(String IPAddress) {
		this.IPAddress = IPAddress;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isProgress() {
		return progress;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isFail() {
		return fail;
	}

	public String getStatus() {
		return status;
	}

	private void initialFlag() {
		ready = false;
		progress = false;
		complete = false;
		fail = false;
	}

	public void run() {
		try {
			// Flags are cleared before sending, so a failed or unrecognised reply cannot keep
			// flags from an earlier poll.
			initialFlag();
			int port = SocketUtil.freePort.get();
			ArrayList<byte[]> byteArrayList = new ArrayList<>();
			byteArrayList.add(CMD_REPORT_RACK_ACT);
			byteArrayList.add(new byte[] { 0x01 });
			// The concatenated payload is five bytes: the four prefix bytes, then 0x01.
			byte[] rawdata = getRawData(byteArrayList);
			byte resultByte = 0x00;

			GbtIpmiSendCommand getHoststatus = new GbtIpmiSendCommand(IPAddress, port, Define.UserDefine.username,
					Define.UserDefine.password, CMD_RACK_ACT_NETFN, CMD_REPORT_RACK_ACT_CMD, rawdata);
			KeyInIpmiCommandResponseData result = getHoststatus.getResponseData();
			// the last byte of the response carries the update state
			resultByte = result.getResponseData(result.getResponseDatalength() - 1);
			status = judgeStatus(resultByte);
		} catch (Exception e) {
			status = "Command fail";
		}
	}

	/**
	 * Flattens the parts in list order into one array; an empty list yields a zero-length array.
	 */
	private byte[] getRawData(ArrayList<byte[]> rawdataList) {
		int length = 0;
		ArrayList<Byte> byteArrayList = new ArrayList<>();
		for (byte[] part : rawdataList) {
			length += part.length;
			for (byte b : part) {
				byteArrayList.add(b);
			}
		}
		byte[] rawdata = new byte[length];
		for (int i = 0; i < rawdata.length; i++) {
			rawdata[i] = byteArrayList.get(i);
		}
		return rawdata;
	}

	/**
	 * Sets at most one flag per call; 0x01 and 0x08 set none. Any unlisted value is shown as a
	 * percentage, e.g. 0x32 gives "Progressing: 50%", while 0x64 (100) means Completed.
	 */
	private String judgeStatus(byte status) {
		switch (status) {
		case 0x0001:
			return "Downloading...";
		case 0x0002:
			ready = true;
			return "Image Ready";
		case 0x0003:
			fail = true;
			return "Image Corrupt";
		case 0x0004:
			fail = true;
			return "Bad Checksum";
		case 0x0005:
			fail = true;
			return "No Such File";
		case 0x0006:
			progress = true;
			return "Update Starting...";
		case 0x0007:
			fail = true;
			return "Failed";
		case 0x0008:
			return "Hardware Reset In Progress";
		case 0x0064:
			complete = true;
			return "Completed";
		default:
			progress = true;
			return "Progressing: " + status + "%";
		}
	}

	public static void main(String arg[]) {
		// Loaded first because run passes the credentials from Define.UserDefine.
		Define.UserDefine.loadProperties();
		String ip = "10.1.27.115";
		GbtBMCUpdateStateCommand bus = new GbtBMCUpdateStateCommand(ip);
		bus.run();
		System.out.println(bus.getStatus());
	}
}
