/*
 * Copies a tgz archive from the local basePath to the remote host, unpacks it there, runs the
 * script and deletes both files. It returns the script's output split into lines, or null when the
 * output is empty. Each step has a 60-second limit, and a failing step throws and skips the later
 * ones, cleanup included.
 */
package Gbt.server.ssh;

import Gbt.server.Common.Define;

public class commonSSH {

	public String[] rmcDBaccess(String rmcIP, String exeTgzFileName, String exeSHFilename,
			String scpFilePath) throws Exception {

		RunSSH ssh = new RunSSH(rmcIP, Define.UserDefine.SSHRoot, Define.UserDefine.SSHPassword, 60);
		RunSCP scp = new RunSCP(rmcIP, Define.UserDefine.SSHRoot, Define.UserDefine.SSHPassword, 60);

		// The prefix is joined directly, so it needs a trailing separator: "/tmp/" + "a.tgz" gives
		// "/tmp/a.tgz".
		String scpTgzFilePath = scpFilePath + exeTgzFileName;
		String scpSHfPath = scpFilePath + exeSHFilename;
		String path = Define.UserDefine.basePath + exeTgzFileName;

		scp.executeTask(path, scpTgzFilePath);
		ssh.executeTask("tar -zxvpf " + scpTgzFilePath);
		// The script is not copied separately, so it has to come out of the unpacked archive.
		String result = ssh.executeTask(scpSHfPath);
		ssh.executeTask("rm -f " + scpTgzFilePath + " " + scpSHfPath);

		if (result != null && !result.equals("")) {
			String[] str = result.split("\n");
			return str;
		} else
			return null;

	}

	
}
