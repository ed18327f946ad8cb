package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.ssh.RunSSH;

class askBMCIPthread extends Thread{
	private String IPAddress;
	private boolean done;
	private String result = "0.0.0.0";

	public askBMCIPthread(String IP){
		this.IPAddress = IP;
		this.done = false;
	}
	
	@Override
	public void run(){
		try {
			RunSSH ssh = new RunSSH(this.IPAddress,
					Define.UserDefine.SSHRoot,
					Define.UserDefine.SSHPassword,
					60);
				
			// Prints the fourth field of ipmitool's "IP Address" line with the newline stripped.
			this.result = ssh.executeTask("ipmitool lan print | grep \"IP Address  \" | awk '{print $4}' | tr -d '\\n'");

			System.out.println(this.IPAddress + " bmc ip is " + this.result);
			
		} catch (Exception e) {
			
			System.out.println("[matchRack10struct] Exception: "
					+ e);
		}
		
		// This is set after the catch, so completion is flagged on success and on exception alike.
		this.done = true;
	}
	
	public boolean isCompleted(){
		return this.done;
	}
	
	public String getRMCIP(){
		return this.IPAddress;
	}
	
	public String getRMCBMCIP(){
		return this.result;
	}
}
