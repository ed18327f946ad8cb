/*
 * Dispatches the multinode subcommand, where the only entry is "layout", which maps to
 * RackInfoLayoutCommandLine. run rebuilds the arguments, fills CommandMap, then hands over to the
 * inherited run. Help and usage delegate to the selected command gbt when it is set, and otherwise
 * print this level's own text.
 */
package Gbt.utility.MultiNode;

import Gbt.utility.MultiNode.Layout.RackInfoLayoutCommandLine;
import Gbt.utility.menu.GbtUtilityInterface;
import Gbt.utility.menu.SubCommandLine;

public class MultiNodeSubCommandLine extends SubCommandLine implements GbtUtilityInterface {
	
	@Override
	public void setParameter(String[] argc) {
		super.setParameter(argc);
	}
	
	@Override
	public void run() throws Exception {
		
		rebuildArguments();
		
		// init CommandMap
		initCommandMap();
		
		// initCommandMap has already run, so the "layout" entry is in CommandMap by the time the
		// inherited run executes.
		super.run();
		
	}
	
	private void initCommandMap(){
		CommandMap.put("layout", new RackInfoLayoutCommandLine());
	}
	
	@Override
	public void printHelpMessage(){
		if(gbt != null){
			gbt.printHelpMessage();
		} else {
			System.out.println("\nmultinode Commands:");
			System.out.println("    layout               Print all nodes information include Position, BMC IP, BMC MAC...etc");
		}
	}
	
	@Override 
	public String getCommandUsage(){
		if(gbt != null){
			return gbt.getCommandUsage();
		} else {
			return "java -jar GbtUtility.jar [options] multinode <layout>";
		}
	}
}
