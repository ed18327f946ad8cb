/*
 * Retries power-limit commands for a list of node addresses on a background thread, always working
 * on the head of the list until the list is empty. With flag 0 each address gets a set-limit
 * command and then an activate command; any other flag sends a deactivate command. Each attempt
 * draws a fresh local port from SocketUtil.freePort. The thread removes entries from the very list
 * object it was given, so the caller's list shrinks as the thread runs.
 */
package Gbt.server.todormcpping;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.NodeManager.ActivatePowerLimit;
import Gbt.server.NodeManager.SetPowerLimit;
import Gbt.server.exception.ErrorHandle;

import java.util.ArrayList;
import java.util.List;

public class PowerLimitThread extends Thread{

	/**
	 * Two zero bytes by default; they are kept when the flag-only constructor is used.
	 */
	private byte[] ReqData = new byte[2];
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
	private int port;
	private int flag;
	/*
	 * 0:Set power limit
	 * 1:Deactivate power limit
	 */
	List<String> IPList = new ArrayList<String>();

	public PowerLimitThread(List<String> List, byte[] ReqData, int flag) {
		IPList = List;
		this.ReqData = ReqData;
		this.flag = flag;
	}

	public PowerLimitThread(List<String> List, int flag) {
		IPList = List;
		this.flag = flag;
	}
	@Override
	public void run() {
		// Counts failures of the current head address and is reset whenever an address is removed.
		int count = 0;
		while(true) {
			if (IPList.isEmpty()) {
				break;
			}
			try {
				this.port = SocketUtil.freePort.get();
				if (flag == 0) {
					System.out.println("Set power limit failed, retrying...("+IPList.get(0)+")");
					SetPowerLimit sp = new SetPowerLimit(IPList.get(0),port,username,password,ReqData);
					sp.sendCommand();

					port = SocketUtil.freePort.get();
					System.out.println("Activate power limit failed, retrying...("+IPList.get(0)+")");
					ActivatePowerLimit ap = new ActivatePowerLimit(IPList.get(0),port,username,password,(byte)1);
					ap.sendCommand();
				} else {
					System.out.println("Deactivate power limit failed, retrying...("+IPList.get(0)+")");
					ActivatePowerLimit ap = new ActivatePowerLimit(IPList.get(0),port,username,password,(byte)0);
					ap.sendCommand();
					SetPowerLimit sp = new SetPowerLimit(IPList.get(0),port,username,password,ReqData);
				}
				System.out.println("Success, remove ("+IPList.get(0)+") from IPList");
				IPList.remove(0);
				count = 0;
			} catch (Exception e) {
				// Count is 2 only after two earlier failures, so an address is dropped and logged
				// on its third failed attempt, and the loop moves on to the next one.
				if (count == 2) {
					System.out.println("Fail, remove ("+IPList.get(0)+") from IPList");
					if (flag == 0) {
						ErrorHandle.LogToFile(getClass().getName(), "[Exception] Set and activate power limit fail... IP("+IPList.get(0)+")", 1);
					} else {
						ErrorHandle.LogToFile(getClass().getName(), "[Exception] Deactivate power limit fail... IP("+IPList.get(0)+")", 1);
					}
					IPList.remove(0);
					count = 0;
					continue;
				}
				System.out.println("Count increase ("+IPList.get(0)+")");
				count++;
			}
		}
	}
}
