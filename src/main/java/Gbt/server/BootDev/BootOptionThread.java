/*
 * Worker thread that sends one boot-option request to a single node using the credentials read
 * from Define.UserDefine at construction, then marks itself complete.
 */
package Gbt.server.BootDev;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.exception.ErrorHandle;

public class BootOptionThread extends Thread{

	private String ipAddress;

	private String username;

	private String password;
	
	private int port;
	
	private byte option;
	
	private boolean status;

	public BootOptionThread(String ip, byte option){
		
		ipAddress = ip;
		username = Define.UserDefine.username;
		password = Define.UserDefine.password;
		this.option = option;
		status = false;
	}

	@Override
	public void run(){
		
		SetBootOption bo;

		try{
			// Each attempt takes its local port from SocketUtil.freePort.
			port = SocketUtil.freePort.get();
			bo = new SetBootOption(ipAddress, port, username, password, option);
			bo.sendCommand();

		}catch(Exception e){
			System.out.println("Set boot option fail: " + ipAddress);
			ErrorHandle.LogToFile(getClass().getName(), "[Exception] Set boot option fail... IP(" + ipAddress + ")", 1);
		}
		
		// This is set even after a failure, which is only logged, so the poll loop in
		// BootOptionBean can finish.
		status = true;
	}
	
	public boolean isCompleted(){
		return status;
	}
}
