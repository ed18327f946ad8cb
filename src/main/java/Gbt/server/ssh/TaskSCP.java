/*
 * Callable that copies a local file to a remote folder over SendSSH and reports "PASS" or "FAIL"
 * as text. RunSCP turns "FAIL" into an exception.
 */
package Gbt.server.ssh;

import Gbt.server.Common.Define;

import java.util.concurrent.Callable;

class TaskSCP implements Callable<String>
{

	private String ipAddress;
	private String username;
	private String password;
	private String fileLocation;
	private String saveFolder;

	public TaskSCP(String ip, String user, String pwd, String file, String path)
	{
		this.ipAddress = ip;
		this.username = user;
		this.password = pwd;
		this.fileLocation = file;
		this.saveFolder = path;
	}

	public String call() throws Exception
	{

		SendSSH ssh = new SendSSH(ipAddress, username, password);

		String result = "PASS";
		if (!ssh.ScpTo(fileLocation, saveFolder))
		{
			// The failure is also written to a log under the "SCPErr" tag before FAIL is returned.
			ssh.saveLogFile("SCPErr", Define.UserDefine.FileLocation
					+ " (The system cannot find the file specified.)");
			result = "FAIL";
		}
	
		return result;
	}

}
