/*
 * Runs a free-form management command on the rack management controller over SSH. run takes the
 * host list from CommonFunction.getIPList and stops with a message when it is empty or its first
 * entry is 0.0.0.0. It then validates the arguments and joins them into command, and passes the
 * first address and that command to GRack10ManageFunction.
 */
package Gbt.utility.Openrack10.Manage;

import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class GRack10ManageCommandLine implements GbtUtilityInterface {
	
	private String[] argc;
	/**
	 * Built up by checkArgc; it starts empty so that the first argument is the first thing in the
	 * string.
	 */
	private String command="";
	
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception{
		String[] addresses = CommonFunction.getIPList();
		if(addresses.length == 0 || ("0.0.0.0").equals(addresses[0]) ){
			System.out.println("[GRack10ManageCommandLine] No valid address found.");
			return;
		}
		
		if(!checkArgc(argc)){
			throw new ArgumentNotCorrectException();
		}
		
		// Only the first address is used; any further addresses are ignored.
		String rmcIP = addresses[0];
		
		GRack10ManageFunction gmf = new GRack10ManageFunction(rmcIP, command);
		gmf.run();
		
	}

	@Override
	public void printHelpMessage() {
		System.out.println("Parameters: ");
		System.out.println("    [Command]          : Directly transport command to rmc_function script.");
		System.out.println("Example:");
		System.out.println("    by directly assign : java -jar GbtUtility.jar -H 10.1.27.10 rackst manage show rack info\n");
		
	}

	@Override
	public String getCommandUsage() {
		
		return "java -jar GbtUtility.jar rackst manage <command>";
	}
	
	private boolean checkArgc(String[] argc) {
		
		// An empty argument list is rejected, which makes run throw ArgumentNotCorrectException.
		if(argc.length == 0)
			return false;
		
		// join all arguments into one space-separated script command
		for(String arg:argc){
			// Example: the arguments show, rack and info give "show rack info " with a trailing
			// space.
			command = command + arg +" ";
		}
		
		return true;
	
	}

}
