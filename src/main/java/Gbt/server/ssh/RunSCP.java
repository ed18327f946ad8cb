package Gbt.server.ssh;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RunSCP
{
	private String _ipAddress;
	private String _username;
	private String _password;
	private int _timeout;

	
	public RunSCP(String ip, String user, String pwd, int time)
	{
		this._ipAddress = ip;
		this._username = user;
		this._password = pwd;
		this._timeout = time;
	}

	/**
	 * Runs the copy on its own thread and waits at most _timeout seconds. Interrupt, task failure
	 * and timeout are logged and rethrown. A "FAIL" result is printed and thrown as well.
	 */
	public void executeTask(String file, String path) throws Exception {
		
		ExecutorService executor = Executors.newSingleThreadExecutor();
		
		Future<String> future = executor.submit(new TaskSCP(_ipAddress, _username, _password, file, path));
		
		try
		{
			String result = future.get(_timeout, TimeUnit.SECONDS);
			System.out.println("SCP: "+result);
			if (result.equals("FAIL"))
				throw new Exception("SCP " + file + " to " + _ipAddress + " fail");
		} 
		catch (InterruptedException e) 
		{
			System.out.println("Interrupted Exception");
			throw(e);
		}
		catch (ExecutionException e)
		{
			System.out.println("Execution Exception");
			throw(e);
		}
		catch (TimeoutException e)
		{
			System.out.println("Timeout Exception");
			throw(e);
		}
		finally
		{
			executor.shutdownNow();
		}
	}
}
