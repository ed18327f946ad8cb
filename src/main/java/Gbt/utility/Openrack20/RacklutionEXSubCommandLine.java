/*
 * Dispatches the rackex keyword: on run it rebuilds the arguments, registers the update, dump and
 * unlock handlers in CommandMap, and hands control to SubCommandLine.run. When gbt is set, help
 * and usage are taken from it; otherwise the three subcommands are listed.
 */
package Gbt.utility.Openrack20;

import Gbt.utility.Openrack20.LogDump.DumpLogCommandLine;
import Gbt.utility.Openrack20.Unlock.UnlockRMCCommandLine;
import Gbt.utility.Openrack20.Update.GRackMgrUpdateCommandLine;
import Gbt.utility.menu.GbtUtilityInterface;
import Gbt.utility.menu.SubCommandLine;

public class RacklutionEXSubCommandLine extends SubCommandLine implements GbtUtilityInterface{
	
	@Override
	public void setParameter(String[] argc) {
		super.setParameter(argc);
	}

	@Override
	public void run() throws Exception {
		
		rebuildArguments();
		
		// Registration happens after rebuildArguments and before super.run, the same order the
		// rackst dispatcher uses.
		initCommandMap();
		
		super.run();
	}

	private void initCommandMap() {
		
		CommandMap.put("update", new GRackMgrUpdateCommandLine());
		CommandMap.put("dump", new DumpLogCommandLine());
		CommandMap.put("unlock", new UnlockRMCCommandLine());
		
	}

	@Override
	public void printHelpMessage() {
		if( gbt != null ){
			gbt.printHelpMessage();
		}else{
			System.out.println("\nrackex Commands:");
			System.out.println("    update               Update racklution-EX firmware(rmc and control board)");
			System.out.println("    dump                 Dump racklution-EX whole rack log.");
			System.out.println("    unlock               Unlock abnormal rmc.");
		}
		
	}

	@Override
	public String getCommandUsage() {
		if( gbt != null ){
			return gbt.getCommandUsage();
		}else{
			return "java -jar GbtUtility.jar [options] rackex <update|dump|unlock> [parameters]";
		}
	
	}

}
