/*
 * Probes one host over SSH to learn whether it is an RMC, which side it is on and which peer IP it
 * maps to; callers should read the fields only after isCompleted returns true. run reads the eth0
 * address to set the side flags. It then takes, as matcheeIP, the first entry from
 * commonSSH.rmcDBaccess that does not contain 0.0.0.0. Any exception adds the IP to the shared
 * NonRMCIPList under its lock and marks the host non-RMC.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.ssh.RunSSH;
import Gbt.server.ssh.commonSSH;

public class sshNodeThread extends Thread {
	private String IPAddress;
	private String matcheeIP;
	private String RMCside;
	private boolean done;
	private boolean isRMC;
	private boolean isRMCA, isRMCB;
	
	public sshNodeThread(String IP) {
		IPAddress = IP;
		matcheeIP = "0.0.0.0";
		isRMC = false;
		done = false;
	}

	public void run() {
		try {
			RunSSH ssh = new RunSSH(IPAddress, Define.UserDefine.SSHRoot, Define.UserDefine.SSHPassword, 60);
			String RMCIP = ssh.executeTask("ifconfig eth0 | grep 'inet ' | sed 's/^.*addr://g' | sed 's/Bcast.*$//g'");
			RMCside = ((RMCIP.contains("192.168.1.1")) ? "RMC_A" : "RMC_B");
			isRMCA = (RMCIP.contains("192.168.1.1")) ? true : false;
			isRMCB = (RMCIP.contains("192.168.1.2")) ? true : false;
			System.out.println(IPAddress + " is " + ((RMCIP.contains("192.168.1.1")) ? "RMC_A" : "RMC_B"));
			
				commonSSH cssh = new commonSSH();
				// copy rmcDBgetAllNode.sh and rmcDBgetAllNode.tgz to the rmc and query its node list
				String[] splitresult = cssh.rmcDBaccess(IPAddress, "rmcDBgetAllNode.tgz", "rmcDBgetAllNode.sh", "/home/rmc/");
				
				if (splitresult != null) {
					for (String info : splitresult) {
						if (info.contains("0.0.0.0"))
							continue;
						// The text after the first slash becomes matcheeIP; an entry with no slash
						// throws here and takes the failure path.
						String[] splitInfo = info.split("/");
						matcheeIP = splitInfo[1];
						System.out.println("rmc(" + IPAddress + ") select " + matcheeIP + " for it mapping IP.");
						break;
					}
					isRMC = true;
				}
		} 
		catch (Exception e) {
			synchronized(Define.IPMonitor.NonRMCIPList) {
				Define.IPMonitor.NonRMCIPList.add(IPAddress);
			}
			isRMC = false;
		}
		done = true;
	}
	
	public String getIPAddress() {
		return IPAddress;
	}
	
	public String getmatcheeIP() {
		return matcheeIP;
	}
	
	public String getRMCside() {
		return RMCside;
	}
	
	public boolean isCompleted() {
		return done;
	}
	
	public boolean isRMC() {
		return isRMC;
	}
	
	public boolean isRMCA() {
		return isRMCA;
	}
	
	public boolean isRMCB() {
		return isRMCB;
	}
}
