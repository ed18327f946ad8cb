/*
 * Writes the IPv4 trap destinations from a shared 20-byte buffer to one host and sets each
 * destination's enable value. run opens a SetTrapIPDenstinationList session for addresses and a
 * SetPEFConfiguration session for enable commands. For each selector it sends the address and then
 * the enable request. isCompleted turns true when run ends, whether or not the sends succeeded.
 */
package Gbt.server.PEF;

import Gbt.server.Common.Define;
import Gbt.server.exception.ErrorHandle;

public class SetTrapDestinationThread extends Thread {
	private boolean status;
	/**
	 * Never assigned in this class, so both sessions are built with port 0.
	 */
	private int port;
	private String ipAddress, password, username;
	private byte[] reqDataFromAP;

	public SetTrapDestinationThread(String ip, byte[] reqData) {
		ipAddress = ip;
		username = Define.UserDefine.username;
		password = Define.UserDefine.password;
		reqDataFromAP = reqData;
		status = false;
	}

	@Override
	public void run() {
		byte[] reqDataBuf = new byte[] { 0x01, 0x13, 0x02, 0, 0, 0x0a, 0x01,
				0x1b, 0x78, 0, 0, 0, 0, 0, 0 };
		byte[] reqData = reqDataBuf;
		byte[] reqEnableBuf = new byte[] { 0x09, 0x02, 0x18, 0x11, 0x00 };
		byte[] reqEnable = reqEnableBuf;
		SetTrapIPDenstinationList st = null;
		SetPEFConfiguration sc = null;

		try {
			st = new SetTrapIPDenstinationList(ipAddress, port, username,
					password);
			st.setSession();

			sc = new SetPEFConfiguration(ipAddress, port, username, password);
			sc.setSession();

			// With the bean's 20-byte buffer, indices stay in range only while DestinationSelector
			// is at most 4.
			for (int i = 0; i < Define.UserDefine.DestinationSelector; i++) {
				// 1.set IP
				reqData[2] = (byte)(i + 1);
				try {
					for (int j = 0; j < 4; j++) {
						// Selector i copies buffer bytes 4i to 4i+3 into request bytes 5 to 8;
						// selector 2, for example, reads bytes 8 to 11.
						reqData[j + 5] = (byte) (reqDataFromAP[j + 4 * i] & 0xff);
					}
					st.sendCommand(reqData);

					// 2.set enable
					reqEnable[1] = (byte)(i + 1);
					// The enable value comes from byte 16+i, matching the bean's layout.
					reqEnable[2] = (byte) reqDataFromAP[i + 16];
					reqEnable[3] = (byte)(i + 0x11);
					sc.sendCommand(reqEnable);
				} catch (Exception ex) {
					System.out
					.println("[SetTrapDestinationThread] Set trap IP/enable destination fail");
					ErrorHandle
					.LogToFile(
							getClass().getName(),
							new String(
									"[Exception] Set trap IP/enable destination fail... IP("
											+ ipAddress + ")"), 1);
				}
			}
		} catch (Exception e) {
			System.out
			.println("[SetTrapDestinationThread] Set session fail.");
			ErrorHandle
			.LogToFile(
					getClass().getName(),
					new String(
							"[Exception] Set trap IP/enable destination set session fail... IP("
									+ ipAddress + ")"), 1);
		} finally {
			// Both sessions are closed here even if opening the second one failed.
			if (st != null)
				st.closeSession();
			if (sc != null)
				sc.closeSession();
		}

		status = true;
	}

	public boolean isCompleted() {
		return status;
	}
}
