/*
 * Callable that opens a SendSSH connection, runs one command and records its stdout, stderr and
 * success in fields. RunSSH reads those fields after the future completes.
 */
package Gbt.server.ssh;

import java.util.concurrent.Callable;

class TaskSSH implements Callable<String>
{

	private String ipAddress;
	private String username;
	private String password;
	private String command;
	private String id = "";
	private boolean error = false;
	SendSSH ssh = null;
	private String inStream = "";
	private String errStream = "";
	
	public TaskSSH(String ip, String user, String pwd, String cmd)
	{
		this.ipAddress = ip;
		this.username = user;
		this.password = pwd;
		this.command = cmd;
	}
	
	public void setID(String id) {
		this.id = id;
	}

	public String call() throws Exception
	{
		try {
			ssh = new SendSSH(ipAddress, username, password);
			// Two fixed commands are run without this pre-execution log line.
			if (!command.equals("ipmitool -H 192.168.1.10 -I lanplus -U admin -P password raw 0x38 0x02") &&
					!command.equals("ipmitool sdr list all"))
				System.out.println("[RunSSH]["+id+"]: Executing "+ipAddress+": "+command);
			String result = ssh.executeSSH(command);
			inStream = ssh.getInputStream();
			errStream = ssh.getErrorStream();
	
			// The command output is returned on failure too, so callers must check isError to tell
			// the cases apart.
			if (ssh.isSuccess()) {
				System.out.println("[RunSSH]["+id+"]: "+inStream+" from command: "+command);
				error = false;
				return result;
			}
			else {
				System.out.println("[RunSSH]["+id+"]: Execute ssh is not success: "+errStream);
				error = true;
				return result;
			}
		} catch (Exception e) {
			System.out.println("[RunSSH]["+id+"]: Execute ssh get exception: "+e.getMessage());
			error = true;
			throw(e);
		}
	}
	
	/**
	 * This does nothing if call has not yet created the connection.
	 */
	public void terminate() {
		if (ssh != null)
			ssh.terminate();
	}
	
	public boolean isError() {
		return error;
	}
	
	public String getInputStream() {
		return inStream;
	}
	
	public String getErrorStream() {
		return errStream;
	}

}
