/*
 * Sends one chassis identify command with the given interval to a single controller using the
 * shared credentials, and marks itself complete whether or not the send succeeded.
 */
package Gbt.utility.Identify;

import Gbt.server.Chassis.ChassisIdentifyCommand;
import Gbt.server.Common.Define;

import java.util.ArrayList;

public class IDFunctionThread extends Thread{
	private ArrayList<String> records = new ArrayList<String>();
	private String ipAddress;
	private String username;
	private String password;
	private boolean status;
	private int second;
	
	public IDFunctionThread(String IP, int second){
		this.ipAddress = IP;
		this.second = second;
		username = Define.UserDefine.username;
		password = Define.UserDefine.password;
		status = false;
	}
	
	public boolean isCompleted(){
		return status;
	}

	@Override
	public void run() {
		try{
			// The interval is cast to a byte, so values above 127 arrive as negative bytes with
			// the same bit pattern; e.g. 200 becomes -56.
			ChassisIdentifyCommand id = new ChassisIdentifyCommand(ipAddress, 0, username, password, (byte)second);
			id.SendCommand();
		}catch(Exception e){
			System.out.println("[" + ipAddress + "] send identify fail.");
		}
		
		status = true;
	}
}
