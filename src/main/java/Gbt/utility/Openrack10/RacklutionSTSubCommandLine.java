/*
 * Dispatches the rackst keyword: on run it rebuilds the arguments, registers the update and manage
 * handlers in CommandMap, then hands control to SubCommandLine.run. Help and usage text come from
 * gbt when that is set; otherwise a generic list of the two subcommands is printed.
 */
package Gbt.utility.Openrack10;

import Gbt.utility.Openrack10.Manage.GRack10ManageCommandLine;
import Gbt.utility.Openrack10.Update.GRack10UpdateCommandLine;
import Gbt.utility.menu.GbtUtilityInterface;
import Gbt.utility.menu.SubCommandLine;

public class RacklutionSTSubCommandLine extends SubCommandLine implements GbtUtilityInterface{

	@Override
	public void setParameter(String[] argc) {
		super.setParameter(argc);
	}

	@Override
	public void run() throws Exception {
		
		rebuildArguments();
		
		// CommandMap is filled only at this point, after rebuildArguments and right before
		// super.run.
		initCommandMap();
		
		super.run();
	}

	private void initCommandMap() {
		
		CommandMap.put("update", new GRack10UpdateCommandLine());
		CommandMap.put("manage", new GRack10ManageCommandLine());
	}

	@Override
	public void printHelpMessage() {
		if( gbt !=null ){
			gbt.printHelpMessage();
		}else{
			System.out.println("\nrackst Commands:");
			System.out.println("    update               Update racklution-ST firmware(RMC or fan control board)");
			System.out.println("    manage               Manage racklution-ST (use script in RMC)");
		}
		
	}

	@Override
	public String getCommandUsage() {
		if( gbt !=null ){
			return gbt.getCommandUsage();
		}else{
			return "java -jar GbtUtility.jar [options] rackst <update|manage> [parameters]";
		}
	
	}

}
