/*
 * Executes /var/www/rmc_function.sh with the given arguments on one host over SSH, and records the
 * outcome in fields that callers read after run returns.
 */
package Gbt.utility.Openrack10.Manage;

import Gbt.server.ssh.RunSSH;

public class GRack10ManageFunction implements Runnable {

	private String rmcIP,userName = "rmc", password = "<rmc-password>";
	private String command,result,errMsg="";
	/**
	 * Starts true and is cleared only when the remote command writes anything to its error stream.
	 */
	private boolean success = true;

	public GRack10ManageFunction(String rmcIP, String command) {
		this.rmcIP = rmcIP;
		this.command = command;
	}
	
	public void setUserNamePassword(String user,String pass){
		this.userName =user;
		this.password=pass;
	}
	
	public String getResult(){
		return result;
	}

	public String errMsg() {
		return errMsg;
	}
	
	public boolean isSuccess(){
		return success;
	}
	
	@Override
	public void run() {
		RunSSH ssh = new RunSSH(rmcIP, userName, password, 60);
		try {
			ssh.executeTask("/var/www/rmc_function.sh "+command);
			if (ssh.getErrorStream().length() > 0) {
				success = false;
				System.out.println("[GRack10ManageFunction] Run SSH fail! " + errMsg);
			}
		} catch (Exception e) {
			// A thrown exception keeps only its message in errMsg and is not rethrown.
			errMsg = e.getMessage();
			System.out.println("[GRack10ManageFunction] Run SSH exception! " + errMsg);
		}
	}
}
