/*
 * Starts one LDAPFunctionThread per address to send the same raw IPMI command, then polls them
 * every 200 ms until all are done. Progress and the final success count go into the inherited
 * message field. The inherited status flag is false while work runs and true at the end. The
 * setters must be called before run.
 */
package Gbt.server.LDAP;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class LDAPFunctionBean extends FunctionBean implements Runnable
{
	/**
	 * Threads started by run, in address order; the polling loop reads each one's done and success
	 * flags.
	 */
	private ArrayList<LDAPFunctionThread> nodelist = new ArrayList<LDAPFunctionThread>();
	private byte netFn, cmd;
	private String[] address;
	private byte[] requestData;

	@Override
	public void setAddress(String[] ip)
	{
		this.address = ip;
	}

	public void setRequestData(byte[] requestData)
	{
		this.requestData = requestData;
	}

	public void setNetFn(byte netFn)
	{
		this.netFn = netFn;
	}

	public void setCmd(byte cmd)
	{
		this.cmd = cmd;
	}

	@Override
	public void run()
	{
		status = false;
		// An empty address array starts no threads, so the loop below ends on its first pass with
		// "Total 0/0".
		for (int i = 0; i < address.length; i++)
		{
			LDAPFunctionThread ntpft = new LDAPFunctionThread(address[i], netFn, cmd, requestData, writeFilePath);
			nodelist.add(ntpft);

			ntpft.start();
		}

		int successCount = 0;
		boolean allStatus = false;
		do
		{
			int count = 0;
			allStatus = true;
			successCount = 0;

			for (int i = 0; i < nodelist.size(); i++)
			{
				// allStatus stays true only if every thread reports completed, so one unfinished
				// thread keeps the loop going.
				allStatus &= nodelist.get(i).isCompleted();
				if (nodelist.get(i).isCompleted())
				{
					count++;
				}

				// Success is recounted on each pass, so the last pass, where all threads are done,
				// gives the final tally.
				if (nodelist.get(i).isSuccess())
				{
					successCount++;
				}
			}

			message = "Process complete... (" + count + "/" + nodelist.size() + ")";

			try
			{
				Thread.sleep(200);
			}
			catch (Exception ex)
			{}
		}
		while (!allStatus);

		message = "Total " + successCount + "/" + nodelist.size() + " update success.";
		status = true;
	}

}
