/*
 * Does the work for one address on its own thread. run builds a UserAccountSetAPI, sends a series
 * of command options to the address, appends each returned message to result, and writes result as
 * one record to a per-address log file. In set mode it sends options 0 to 5 with the supplied
 * account fields. In list mode it sends options 8 to 11 for each user ID from 2 to 16. done is set
 * only after the log write, and success stays true only if every command reported success; the
 * owner reads both through isCompleted and isSuccess.
 */
package Gbt.utility.UserAccount;

import Gbt.server.file.GbtFileWrite;

import java.util.ArrayList;

public class UserAccountSetFunctionThread extends Thread{
	/**
	 * Starts as a single newline, and every command message is appended after it.
	 */
	private String result = "\n" ;
	private String ipAddress;
	private String writeFilePath;
	private String userName ;
	private String userPassword ;
	private String userIDnum ;
	private String userPrivLevel ;
	private boolean done = false;
	private boolean success = false;
	private boolean isList;
	
	public UserAccountSetFunctionThread(boolean isList, String ipAddress,String writeFilePath, String userName, String userPassword, String userIDnum, String userPrivLevel) {
		this.isList = isList;
		this.ipAddress = ipAddress;
		this.writeFilePath = writeFilePath;
		this.userName = userName;
		this.userPassword = userPassword;
		this.userIDnum = userIDnum;
		this.userPrivLevel = userPrivLevel;
	}

	public String getResult()
	{
		return this.result;
	}
	
	public String getAddress()
	{
		return this.ipAddress;
	}
	public boolean isCompleted()
	{
		return done;
	}
	
	public boolean isSuccess()
	{
		return success;
	}
	
	@Override
	public void run() 
	{
		UserAccountSetAPI sendIPMIcmd = new UserAccountSetAPI();

		ArrayList<String> records = new ArrayList<String>();
		    // The list flag chooses between sending the caller's account fields once and querying
		    // a fixed range of user IDs.
		    if (!isList) {
				sendIPMIcmd.setArgs(userName, userPassword, userIDnum, userPrivLevel);
				success = true;
				// Each index from 0 to 5 is turned into an option by
				// UserAccountIPMIOption.parseInt. A failure sets success false, but the later
				// options are still sent and their messages still recorded.
				for(int i=0;i<6;i++)
				{
					sendIPMIcmd.SendUserAccountIPMICommand(this.ipAddress,UserAccountIPMIOption.parseInt(i));
					if ( !sendIPMIcmd.isUserAccountIPMICommandSuccess() )
					{
						result = result+sendIPMIcmd.getUserAccountIPMIExcuteMsg();
						success = false;
					}
					else
					{
						result = result+sendIPMIcmd.getUserAccountIPMIExcuteMsg();
					}
				}
				records.add(result);
				new GbtFileWrite(writeFilePath+this.ipAddress+"_UserAccountSetRecords.log",records,false);
				done = true;
		    }
			else {
				    result = result+"User Account List:\n"+"ID:  "+"nmae:  "+"(LAN)State:  "+"(LAN)Callin:  "+"(LAN)Link Auth:  "+"(LAN)IPMI Msg:  "+"(LAN)Channel Priv:  "+"(Serial)State:  "+"(Serial)Callin:  "+"(Serial)Link Auth:  "+"(Serial)IPMI Msg:  "+"(Serial)Channel Priv:  "+"SOL State:\n" ;
				success = true;
				// IDs run from 2 to 16 inclusive, giving 15 rows. Each row starts with the ID and
				// a tab, and only the ID changes in the arguments passed to setArgs.
				for (int i=2;i<17;i++)
				{
					result = result+i+"\t";
					sendIPMIcmd.setArgs("admin","password", Integer.toString(i), "0x04");
					// Options 8 to 11 give four query results per ID, appended one after another
					// on the same row.
					for(int q=8;q<12;q++)
					{
					    sendIPMIcmd.SendUserAccountIPMICommand(this.ipAddress,UserAccountIPMIOption.parseInt(q));
						if ( !sendIPMIcmd.isUserAccountIPMICommandSuccess() )
						{
							result = result+sendIPMIcmd.getUserAccountIPMIExcuteMsg();
							success = false;
						}
						else
						{
							result = result+sendIPMIcmd.getUserAccountIPMIExcuteMsg();
						}
					}

				}
				records.add(result);
				new GbtFileWrite(writeFilePath+this.ipAddress+"_UserAccountListRecords.log",records,false);
				done = true;
			}
	}

}
