package Gbt.utility.Openrack25;

import Gbt.utility.Openrack25.Layout.RackInfoLayoutCommandLine;
import Gbt.utility.menu.GbtUtilityInterface;
import Gbt.utility.menu.SubCommandLine;

/**
 * Dispatches the rack25 sub-command. run() rebuilds the arguments, maps "layout" to
 * RackInfoLayoutCommandLine in CommandMap, and then hands control to SubCommandLine.run(). Help
 * and usage defer to the selected command in gbt when one is set, and otherwise describe layout
 * itself.
 */
public class OpenRack25SubCommandLine extends SubCommandLine implements GbtUtilityInterface {	
	
	@Override
	public void setParameter(String[] argc) {
		super.setParameter(argc);
	}
	
	@Override
	public void run()
		throws Exception
	{
		rebuildArguments();
		// CommandMap is filled before super.run() so the inherited dispatch can find "layout".
		initCommandMap();
		super.run();
	}
	
	private void initCommandMap() {
		CommandMap.put("layout", new RackInfoLayoutCommandLine());
	}
	
	@Override
	public void printHelpMessage() {
		if(gbt != null) {
			gbt.printHelpMessage();
		} else {
			System.out.println("\nmultinode Commands:");
			System.out.println("    layout               Print all nodes information include Position, BMC IP, BMC MAC...etc");
		}
	}
	
	@Override
	public String getCommandUsage() {
		if(gbt != null) {
			return gbt.getCommandUsage();
		}
		return "java -jar GbtUtility.jar [options] rack25 <layout>";
	}	
}
