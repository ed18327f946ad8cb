/*
 * Thread that asks one BMC over IPMI (transport netfn, cmd 0x02, data 01 05 00 00) for a MAC,
 * takes reply bytes 1 to 6, and stores them as hex text. Any failure stores twelve zeros instead,
 * so once isDone is true the MAC is never null.
 */
package Gbt.server.network;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.Common.convertor;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

import com.brireria.vxipmi.coding.payload.lan.NetworkFunction;

/*
 * @Purpose get MAC address of remote system
 */

public class askMAC extends Thread {

	private boolean done;
	private String macAddress;
	private String currentIP;

	public askMAC(String ip) {

		currentIP = ip;
		done = false;

	}

	public void run() {

		try {
			
			int port = SocketUtil.freePort.get();

			byte[] requestData = { (byte) 0x01, (byte) 0x05, (byte) 0x00, (byte) 0x00 };
			GbtIpmiSendCommand gbtCommand = new GbtIpmiSendCommand(currentIP, port,
					Define.UserDefine.username, Define.UserDefine.password, (byte)
					(NetworkFunction.TransportRequest.getCode()), (byte) 0x02, requestData);

			byte[] responseDate = gbtCommand.getResponseData().getAllResponseData();

			byte[] macByteAddress = new byte[6];
			for (int i = 0; i < macByteAddress.length; i++) {
				// Byte 0 is skipped. A reply shorter than 7 bytes throws here and ends in the
				// all-zero text.
				macByteAddress[i] = responseDate[i + 1];
			}

			macAddress = convertor.bytesToHex(macByteAddress);

		} catch (Exception e) {
			macAddress = "000000000000";
		}
		
		done = true;

	}

	public boolean isDone() {
		return done;
	}

	public String getIPAddress() {
		return currentIP;
	}

	public String getMacAddress() {
		return macAddress;
	}
}
