/*
 * Launches the Windows vmcli binary in the background with start /b, passing the address,
 * configured credentials and prebuilt arguments, on its own thread so the mount method does not
 * wait for it.
 */
package Gbt.utility.vmclitool;

import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;

public class vmcliWinThread extends Thread {

	private String ipAddress;
	private String VmcliArgs;
	private String runDir;
	
	public vmcliWinThread(String ipAddress,String VmcliArgs,String runDir) {
		this.ipAddress = ipAddress;
		this.VmcliArgs = VmcliArgs;
		this.runDir = runDir;
	}
	@Override
	public void run() {
		new GbtSendLocalCommand("start /b VMCLIValkyrie.exe -a "+ipAddress+" -u "+Define.UserDefine.username+" -p "+Define.UserDefine.password+" "+VmcliArgs,runDir);
	} // end of run
	
} // end of vmcliWinThread
