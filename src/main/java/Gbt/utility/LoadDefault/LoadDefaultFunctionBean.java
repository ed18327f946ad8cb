/*
 * Runs either a load-default operation or a cancel command against a list of addresses, asking on
 * standard input before each step that changes the nodes. In cancel mode it asks for confirmation
 * and then sends a cancel command to each address in turn. Otherwise it creates the log folder and
 * runs LoadDefaultThread. On success it offers a BMC cold reset or, for BIOS, a wait until all
 * nodes unmount. The inherited status flag is cleared on entry and set again before each return
 * from run.
 */
package Gbt.utility.LoadDefault;

import Gbt.server.Common.Define;
import Gbt.server.bmc.function.ColdResetCmd;
import Gbt.server.file.createLogFolder;
import Gbt.server.loaddefault.CancelCommand;
import Gbt.server.loaddefault.LoadDefaultThread;
import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;
import java.util.Scanner;

public class LoadDefaultFunctionBean extends FunctionBean implements Runnable {

	private String BMCfilePath;
	private String BIOSfilePath;
	private boolean loadBMC;
	private boolean loadBIOS;
	private boolean cancel;
	private ArrayList<String> ldfIPList;

	public LoadDefaultFunctionBean(){
		// These fixed paths are passed to LoadDefaultThread as the BMC configuration file and the
		// BIOS directory.
		BMCfilePath = "default.conf";
		BIOSfilePath = "./";
		loadBMC = false;
		loadBIOS = false;
		cancel = false;
		ldfIPList = new ArrayList<String>();
	}

	public void setLoadType(boolean loadBMC, boolean loadBIOS, boolean cancel)
	{
		this.loadBMC = loadBMC;
		this.loadBIOS = loadBIOS;
		this.cancel = cancel;
	}

	@Override
	public void setAddress(String [] adresses){
		for(String addr : adresses)
			ldfIPList.add(addr);
	}

	@Override
	public void run() {		
		status = false;
		
		// Cancel applies only when neither load flag is set, and with no flag at all run just
		// finishes.
		if ( !loadBMC && !loadBIOS )
		{
			if( cancel )
			{
				System.out.println("Are you sure to send cancel command(Y/N)?");
				Scanner scanner = new Scanner(System.in);
				String answer = scanner.next();
				// Only "Y" or "Yes", in any letter case, confirms, and any other answer skips the
				// step.
				if( answer.equalsIgnoreCase("Y") || answer.equalsIgnoreCase("Yes"))
				{
					for(String IP : ldfIPList)
					{
						CancelCommand cc = new CancelCommand(IP);
						cc.run();
					}
				}
			}	
		}
		else
		{
			createLogFolder clf = new createLogFolder();
			clf.createFolder(Define.UserDefine.basePath+"log");
		
			LoadDefaultThread ldt = new LoadDefaultThread(ldfIPList, BMCfilePath, BIOSfilePath, loadBMC, loadBIOS);
			
			// A failed load ends here without offering any reset or restart.
			if( !ldt.loadDefault() )
			{
				System.out.println("End process.");
				status = true;
				return;
			}
				
			// If both load flags were set, only the BMC reset prompt is shown.
			if(loadBMC)
			{
				
				System.out.println("Do you want to reset BMC? (Y/N): ");
				Scanner scanner = new Scanner(System.in);
				String answer = scanner.next();
				if( answer.equalsIgnoreCase("Y")|| answer.equalsIgnoreCase("Yes"))
				{
					for(String IP : ldfIPList)
					{
						ColdResetCmd cr = new ColdResetCmd(IP);
						cr.run();
					}
				}					
			}
			else if(loadBIOS)
			{	
				System.out.println("Do you want to start load default (System will restart)? (Y/N): ");
				Scanner scanner = new Scanner(System.in);
				String answer = scanner.next();
				if( answer.equalsIgnoreCase("Y") || answer.equalsIgnoreCase("Yes"))
				{
					try{
						ldt.waitAllNodesUnmount();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		
		status = true;
	}
}
