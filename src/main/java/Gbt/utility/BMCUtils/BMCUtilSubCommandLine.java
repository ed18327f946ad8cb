/*
 * Acts as the bmcutil sub-command. Before handing control to the inherited SubCommandLine run, it
 * registers a BMCUtilCommandLine under functionName in CommandMap. Help and usage requests go to
 * the inherited gbt when it is set, and otherwise are read directly from BMCUtilUserGuide.
 */
package Gbt.utility.BMCUtils;

import Gbt.utility.menu.GbtUtilityInterface;
import Gbt.utility.menu.SubCommandLine;

public class BMCUtilSubCommandLine extends SubCommandLine implements GbtUtilityInterface {

	@Override
	public void setParameter(String[] argc) {
		super.setParameter(argc);
	}

	@Override
	public void run() throws Exception {
		// The arguments are rebuilt and the command registered before super.run, so the entry
		// already exists when the inherited run executes.
		rebuildArguments();
		initCommandMap();
		super.run();
	}

	private void initCommandMap() {
		// The map is keyed by functionName, so each call replaces any earlier entry for that name.
		CommandMap.put(functionName, new BMCUtilCommandLine(functionName));
	}

	@Override
	public void printHelpMessage() {
		if (gbt != null)
			gbt.printHelpMessage();
		else {
			BMCUtilUserGuide helps = new BMCUtilUserGuide(functionName);
			System.out.println(helps.getHelpsAndHints().get(functionName).get(helps.helpCode));
		}
	}

	@Override
	public String getCommandUsage() {
		if (gbt !=null)
			return gbt.getCommandUsage();
		else {
			BMCUtilUserGuide hints = new BMCUtilUserGuide(functionName);
			return hints.getHelpsAndHints().get(functionName).get(hints.hintCode);
		}
	}
}
