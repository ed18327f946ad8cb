/*
 * Runs one user-account operation against every address in parallel. run starts one
 * UserAccountSetFunctionThread per entry in the inherited address array, and each thread gets the
 * list flag, the output path and the account fields from the setters. It then polls every 200 ms
 * until all threads report completion, rewriting the inherited message with the completed count on
 * each pass. status becomes true only after the final success tally is written. Call the setters
 * before run, because each thread receives the values when it is constructed.
 */
package Gbt.utility.UserAccount;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class UserAccountSetFunctionBean extends FunctionBean implements Runnable {

	private ArrayList<UserAccountSetFunctionThread> nodelist = new ArrayList<UserAccountSetFunctionThread>();
	
	private String userName ;
	private String userPassword ;
	private String userIDnum ;
	private String userPrivLevel ;
	private boolean ListCmd;

	@Override
	public void run() {
		// status stays false for the whole run, so a caller watching it sees true only once the
		// final message is in place.
		status = false;
		for (int i = 0; i < address.length; i++) {
			UserAccountSetFunctionThread rft = new UserAccountSetFunctionThread(this.ListCmd,address[i],writeFilePath,userName,userPassword,userIDnum,userPrivLevel);
			nodelist.add(rft);
			rft.start();
		}
		boolean allStatus;
		int successCount = 0;
		// successCount is reset on each pass, so the final message uses the count from the last
		// pass, when every thread had finished. With an empty address array the loop runs once and
		// reports 0/0.
		do {
			int nodecount = 0;
			successCount = 0;
			allStatus = true;
			for (int i = 0; i < nodelist.size(); i++) {
				allStatus = allStatus && nodelist.get(i).isCompleted();
				if (nodelist.get(i).isCompleted())
					nodecount++;
				if (nodelist.get(i).isSuccess())
					successCount++;
			}
			message = "Process complete...(" + nodecount + "/" + nodelist.size() + ")";
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (!allStatus);
		message = "Total " + successCount + "/" + nodelist.size() + " update success.";
		status = true;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	
	public void setUserID(String userIDnum) {
		this.userIDnum = userIDnum;
	}
	
	public void setUserPrivLevel(String userPrivLevel) {
		this.userPrivLevel = userPrivLevel;
	}
	
	public void setListCommandON(boolean ListCmd) {
		this.ListCmd = ListCmd;
	}
	
}
