package Gbt.server.ssh;

import Gbt.server.exception.SSHFailedException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RunSSH
{
	private String _ipAddress;
	private String _username;
	private String _password;
	private int _timeout;
	private boolean error = false;
	private String _id = "";
	private String inStream = "";
	private String errStream = "";
	private String result = "";
	
	public RunSSH(String ip, String user, String pwd, int time)
	{
		this._ipAddress = ip;
		this._username = user;
		this._password = pwd;
		this._timeout = time;
	}
	
	public void setID(String id) {
		_id = id;
	}

	public String executeTask(String command) throws Exception {
		// This local shadows the result field, so the field changes only after a completed wait.
		String result = null;
		
		if (!_ipAddress.equals("0.0.0.0")) {
			ExecutorService executor = Executors.newSingleThreadExecutor();
			
			TaskSSH task = new TaskSSH(_ipAddress, _username, _password, command); 
			task.setID(_id);
			Future<String> future = executor.submit(task);
			
			try
			{
				result = future.get(_timeout, TimeUnit.SECONDS);
				this.result = result;
				// These are read only after future.get returns, so the task has finished writing
				// them. On any exception the fields keep their values from the previous call.
				error = task.isError();
				inStream = task.getInputStream();
				errStream = task.getErrorStream();
			} 
			catch (InterruptedException e) 
			{
				System.out.println("IP("+_ipAddress+") "+"Interrupted Exception!");
				throw(e);
			}
			catch (ExecutionException e)
			{
				System.out.println("IP("+_ipAddress+") "+"Execution Exception!");
				throw(e);
			}
			catch (TimeoutException e)
			{
				System.out.println("IP("+_ipAddress+") "+"Timeout Exception!");
				throw(e);
			}
			catch (Exception e)
			{
				if (e instanceof SSHFailedException)
					System.out.println("IP("+_ipAddress+") "+"SSHFailedException: "+e);
				else
					System.out.println("IP("+_ipAddress+") "+"Exception "+e);
				throw(e);
			}
			finally
			{
				// This interrupts a task still running after a timeout and releases the thread on
				// every path.
				executor.shutdownNow();
			}
		}
		return result;
	}
	
	public boolean isError() {
		return error;
	}
	public String getInputStream() {
		// Single quotes become double quotes, e.g. it's becomes it"s.
		return inStream.replace("'", "\"");
	}
	public String getErrorStream() {
		return errStream.replace("'", "\"");
	}
	public String getResult() {
		return result.replace("'", "\"");
	}
}
