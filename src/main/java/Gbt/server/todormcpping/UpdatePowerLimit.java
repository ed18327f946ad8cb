/*
 * Sends a power-limit change to one node and hands any failure to a PowerLimitThread for retries.
 * setPowerLimit encodes the limit into two bytes and then sends the set and activate commands.
 * DeactivatePowerLimit sends only the deactivate command. A thread is started in both cases; when
 * nothing failed its list is empty and it ends at once.
 */
package Gbt.server.todormcpping;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.NodeManager.ActivatePowerLimit;
import Gbt.server.NodeManager.SetPowerLimit;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UpdatePowerLimit {

	private String IPAddress;
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
	private byte[] ReqData = new byte[2];
	private int port;

	public UpdatePowerLimit(String IP){
		this.IPAddress = IP;
	}

	public void setPowerLimit(int value) throws Exception{
		List<String> IPList = new ArrayList<String>();
		// ReqData must be filled before SetPowerLimit is built, because the same array is also
		// passed to the retry thread.
		SetRequestData(value);
		port = SocketUtil.freePort.get();

		SetPowerLimit sp = new SetPowerLimit(IPAddress,port,username,password,ReqData);
		try {
			sp.sendCommand();
			port = SocketUtil.freePort.get();

			ActivatePowerLimit ap = new ActivatePowerLimit(IPAddress,port,username,password,(byte)1);
			ap.sendCommand();
		} catch (Exception e) {
			System.out.println("Add "+IPAddress+"to IPList");
			IPList.add(IPAddress);
		}

		Thread t = new Thread(new PowerLimitThread(IPList,ReqData,0));
		t.start();
	}



	public void DeactivatePowerLimit() throws Exception{
		List<String> IPList = new ArrayList<String>();
		port = SocketUtil.freePort.get();

		ActivatePowerLimit ap = new ActivatePowerLimit(IPAddress,port,username,password,(byte)0);
		try {
			ap.sendCommand();
			SetPowerLimit sp = new SetPowerLimit(IPAddress,port,username,password,ReqData);
		} catch (Exception e) {
			IPList.add(IPAddress);
		}
		Thread t = new Thread(new PowerLimitThread(IPList,1));
		t.start();
	}





	/**
	 * Writes the value in two bytes with the low byte at index 0 and the high byte at index 1. For
	 * example, 300 gives {44, 1}. Values up to 255 use the low byte alone, and values of 32768 or
	 * more are replaced by low byte 220 with high byte 0.
	 */
	private void SetRequestData(int value) throws SQLException{
		int byteUpperBound	 = (1<<8)-1;
		int wordUpperBound   = (1<<15)-1;

		if(value>byteUpperBound){
			if (value<(wordUpperBound+1)) {
				this.ReqData[1] = (byte)(value/(byteUpperBound+1));
				this.ReqData[0] = (byte)(value%(byteUpperBound+1));
			} else {
				this.ReqData[1] = 0;
				this.ReqData[0] = (byte)(220);
			}
		}else{
			this.ReqData[1] = (byte)0;
			this.ReqData[0] = (byte)value;
		}
	}



}
