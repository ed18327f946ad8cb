/*
 * Handles the "update" subcommand by filling the inherited CommandMap with handlers for bmc, bios,
 * cpld and psu and then running the inherited SubCommandLine logic. Help and usage text come from
 * gbt when it is set, and otherwise a generic list is printed.
 */
package Gbt.utility.Update;

import Gbt.utility.Update.BIOS.ZeusUpdateBIOSCommandLineNew;
import Gbt.utility.Update.BMC.ZeusUpdateBMCCommandLineNew;
import Gbt.utility.Update.CPLD.UpdateCPLDCommandLineNew;
import Gbt.utility.Update.PSU.UpdatePSUCommandLineNew;
import Gbt.utility.menu.GbtUtilityInterface;
import Gbt.utility.menu.SubCommandLine;

public class UpdateSubCommandLine extends SubCommandLine implements GbtUtilityInterface {

	@Override
	public void setParameter(final String[] argc) {
		super.setParameter(argc);
	}

	@Override
	public void run() throws Exception {
		
		// Arguments are rebuilt and the map filled on every run, before the inherited run is
		// called.
		rebuildArguments();
		initCommandMap();
		
		super.run();
	}
	
	private void initCommandMap() {
		
		CommandMap.put("bmc", new ZeusUpdateBMCCommandLineNew());
		CommandMap.put("bios", new ZeusUpdateBIOSCommandLineNew());
		CommandMap.put("cpld", new UpdateCPLDCommandLineNew());
		CommandMap.put("psu", new UpdatePSUCommandLineNew());
	}

	@Override
	public void printHelpMessage() {
		
		// When gbt is set, its help text is shown instead of the list of update commands.
		if (gbt != null) {
			gbt.printHelpMessage();
		} else {
			System.out.println("\nupdate Commands:");
			System.out.println("    bmc                  Update node bmc.");
			System.out.println("    bios                 Update node bios");
			System.out.println("    cpld                 Update node cpld");
			System.out.println("    psu                  Update node psu.");
		}
	}

	@Override
	public String getCommandUsage() {
		
		if (gbt != null) {
			return gbt.getCommandUsage();
		}
		
		return "java -jar GbtUtility.jar [options] update <bmc|bios|cpld> [parameters]";
	}

}
