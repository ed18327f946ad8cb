/*
 * Runs one SSH command batch against the given address and splits its output into the three
 * version strings; run() must be called before the getters, which otherwise report "unknown", and
 * repeated runs keep appending to log and errMsg.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.ssh.RunSSH;

/**
 * Reads the RMC app version, the RMC BMC version and the FCB version over SSH
 * and records the log and error messages of the run.
 */
public class GetOR10RMCInfo {
	private String ipAddress, log = "", errMsg = "";
	private boolean error;
	private String appVer = "unknown", rmcBMCVer = "unknown", fcbVer = "unknown";

	public GetOR10RMCInfo(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void run() {
		// Three shell commands joined by ";" each print one line, and their order (app, RMC BMC,
		// FCB) is the order the split result is read in below.
		String cmd = "cat /var/www/bmctree.php | grep \"RMC Version:\" | tail -n 1 | awk '{print $3}' ; "
				+ "sudo ipmitool raw 6 1 | awk '{print $3\".\"$4}' ; "
				+ "ipmitool -H 192.168.1.10 -U admin -P password raw 6 1 | awk '{print $3\".\"$4}'";

		log += "Get rmc app version, rmc bmc version and fcb version.\n";
		RunSSH ssh = new RunSSH(ipAddress, Define.UserDefine.SSHRoot, Define.UserDefine.SSHPassword, Define.UserDefine.SSHTime);
				
		try {
			String result = ssh.executeTask(cmd);
			String[] resultSplit = result.split("\n");
			// String.split drops trailing empty strings, so a final newline adds no element; any
			// other line count keeps all three versions at "unknown" and sets error.
			if (resultSplit.length == 3){
				log += "Get result:\n" + result + "\n";
				appVer = resultSplit[0];
				rmcBMCVer = resultSplit[1];
				fcbVer = resultSplit[2];
			}
			else{
				log += result + "\n Command result is not correct.\n";
				errMsg += result+ "\n Command result is not correct.\n";
				error = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			log += "Send command exception. " + e.getMessage();
			errMsg += "Send command exception. " + e.getMessage();
			error = true;
		}

	}

	public String getErrorMsg() {
		return errMsg;
	}

	public String getLog() {
		return log;
	}

	public boolean isError() {
		return error;
	}

	public String getAppVer() {
		return appVer;
	}

	public String getRMCBMCVer() {
		return rmcBMCVer;
	}

	public String getFCBVer() {
		return fcbVer;
	}
}
