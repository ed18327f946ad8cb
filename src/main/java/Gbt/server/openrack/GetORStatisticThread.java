/*
 * A TimerTask that polls one node's BMC over IPMI each time it is scheduled. The first run reads
 * the Tjmax offset once through GetRdPkgConfig; every run then sends the fixed OEM command and
 * reads temperature and power bytes from the reply. count tracks consecutive IPMI failures, and
 * done is false while a run is in progress; callers read both through getCount and isComplete.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeStatistic;
import Gbt.server.Common.SocketUtil;
import Gbt.server.Common.convertor;
import Gbt.server.NodeManager.GetRdPkgConfig;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

import com.brireria.vxipmi.coding.payload.lan.IPMIException;

import java.util.TimerTask;

public class GetORStatisticThread extends TimerTask implements NodeStatistic {

	private byte Netfn = (byte) 0x38; // IPMB REQ@Netfn = (byte)0x38 for BitA
	private byte cmd = (byte) 0x30; // Read CPU Temp and Power
	private byte Tjmax = 0x00;
	/**
	 * The request payload is three zero bytes.
	 */
	private byte RequestData[] = new byte[3];
	private String IPAddress;
	/**
	 * Reset to 0 by each successful reply and raised only by IPMIException; other exceptions leave
	 * it unchanged.
	 */
	private int count;
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;

	private int maxCPUTemp;
	private boolean updatePower;

	public GetORStatisticThread(String IP) throws Exception {

		updatePower = true;

		IPAddress = IP;

		count = 0;
		TjmaxDone = false;
		done = false;
	}

	/**
	 * Set before the lookup runs, so a failed lookup is not retried and Tjmax stays 0 for all
	 * later runs.
	 */
	private boolean TjmaxDone = false;
	private boolean done = false;

	@Override
	public void run() {

		done = false;

		if (!TjmaxDone) {
			TjmaxDone = true;
			byte clientAddr = (byte) 0x30;
			Tjmax = GetTjmaxValue(clientAddr);
		}

		try {
			int port = SocketUtil.freePort.get();
			GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(IPAddress, port, Define.UserDefine.username, Define.UserDefine.password, Netfn, cmd, RequestData);
			KeyInIpmiCommandResponseData ResponseData = GbtsendCommand.getResponseData();

			// CPU temperature (Tj max) value
			int temp = ((Tjmax + ResponseData.getResponseData(4)) & 0xff);

			// Power comes from reply bytes 16 and 17; the temperature above adds reply byte 4 to
			// Tjmax and keeps the low eight bits, e.g. 0x64 + 0xE0 (-32) gives 0x44.
			byte[] powerArray = { ResponseData.getResponseData(16), ResponseData.getResponseData(17) };
			convertor.ByteArraytoInt(powerArray);

			count = 0;

		} catch (IPMIException ipmie) {
			count++;
			System.out.println("[GetORStatisticThread] IP(" + IPAddress + ") IPMIexception: " + ipmie + ", Counttime: " + count);

		} catch (Exception e) {
			System.out.println("[GetORStatisticThread] IP(" + IPAddress + ") exception: " + e);
		}

		// Set even after an exception, so isComplete reports that the run ended, not that it
		// succeeded.
		done = true;

	}

	public String getIPAddress() {
		return IPAddress;
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * Returns 0 unless the reply's completion code is 0x40, and also on any exception, so a failed
	 * read looks the same as a Tjmax of 0.
	 */
	private byte GetTjmaxValue(byte addr) {
		byte Request[] = { 0x57, (byte) 0x01, 0x00, addr, 0x05, 0x05, (byte) 0xa1, 0x00, (byte) 0x10, 0x00, 0x00 };
		byte TjmaxValue = 0x00;
		try {
			int port = SocketUtil.freePort.get();
			GetRdPkgConfig rpc = new GetRdPkgConfig(IPAddress, port, username, password, Request);

			rpc.sendCommand();

			if (rpc.GetCompletionCode() == (byte) 0x40) {
				TjmaxValue = rpc.GetTjmax();
			}

		} catch (Exception e) {
			System.out.println("[GetRdPkgConfig] IP(" + IPAddress + ") exception: " + e);
		}
		return TjmaxValue;

	}

	@Override
	public boolean isComplete() {
		return done;
	}

}
