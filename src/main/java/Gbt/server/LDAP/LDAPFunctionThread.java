/*
 * Sends one IPMI request to a single BMC on its own thread and exposes done, success and result
 * for a polling caller. The reply, or the error text, is written to a per-address log before done
 * is set, so a caller waiting on isCompleted finds the log already written.
 */
package Gbt.server.LDAP;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

import java.util.ArrayList;

/**
 * Sends one raw IPMI command to a single address and writes the reply as spaced hex to
 * "<writeFilePath><ip>_LDAPSet.log", the file LDAPCommandLine echoes.
 */
public class LDAPFunctionThread extends Thread
{
	/**
	 * Stays "N/A" when the reply array is null; on failure the error text is appended, giving
	 * "N/ASend raw command failed. ..." in the log.
	 */
	private String result = "N/A";
	private String ipAddress;
	private boolean done = false;
	private boolean success = false;
	private byte netFn, cmd;
	private byte[] requestData;
	private String writeFilePath;

	public LDAPFunctionThread(String ipAddress, byte netFn, byte cmd, byte[] requestData, String writeFilePath)
	{
		this.ipAddress = ipAddress;
		this.netFn = netFn;
		this.cmd = cmd;
		this.requestData = requestData;
		this.writeFilePath = writeFilePath;
	}

	public String getResult()
	{
		return result;
	}

	public String getAddress()
	{
		return ipAddress;
	}

	public boolean isCompleted()
	{
		return done;
	}

	public boolean isSuccess()
	{

		return success;
	}

	public void run()
	{
		try
		{
			GbtIpmiSendCommand gipmi = new GbtIpmiSendCommand(ipAddress, 0, Define.UserDefine.username, Define.UserDefine.password, netFn, cmd, requestData);
			byte[] gipmirespArray = gipmi.getResponseData().getAllResponseData();
			if (gipmirespArray != null)
			{
				this.result = convertor.bytesToHexWithSpace(gipmirespArray);
			}

			// A null reply still counts as success, and the result stays "N/A".
			success = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			System.out.println("[RawFunctionThread] Send raw command failed. " + ex.getMessage());
			this.result += "Send raw command failed. " + ex.getMessage();
			success = false;
		}

		ArrayList<String> records = new ArrayList<String>();
		records.add(result);
		// Written on both the success and failure paths, so each address gets a log line either
		// way.
		new GbtFileWrite(writeFilePath + ipAddress + "_LDAPSet.log", records, false);

		this.done = true;
	}
}
