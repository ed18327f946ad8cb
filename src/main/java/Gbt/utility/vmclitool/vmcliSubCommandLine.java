/*
 * Wires the vmcli tool into the shared sub-command framework. run rebuilds the arguments,
 * registers a vmcliCommandLine under functionName in CommandMap, then hands control to the parent
 * run, so the entry is in place before dispatch.
 */
package Gbt.utility.vmclitool;

import Gbt.utility.menu.GbtUtilityInterface;
import Gbt.utility.menu.SubCommandLine;

public class vmcliSubCommandLine extends SubCommandLine implements GbtUtilityInterface {
	
	public void setParameter(String[] argc) {
		super.setParameter(argc);
	}
	
	public void run() throws Exception {
		rebuildArguments();
		initCommandMap();
		super.run();
	}
	
	private void initCommandMap() {
		CommandMap.put(functionName, new vmcliCommandLine(functionName));
	}
	
	/**
	 * Delegates to gbt when it is set; otherwise prints the fixed vmcli usage text listing mount
	 * and umount.
	 */
	public void printHelpMessage() {
		if (gbt != null) {
			gbt.printHelpMessage();
		} else {
			System.out.println("\n vmcli Commands:");
			System.out.println(" 1. mount [port <number>] < [removable < file | device>] [floppy < file | device>] [cdrom <ISOfile | device>] >");
			System.out.println("          mount image files or devices to remote servers by BMC with single, scan or nodelist Options");
			System.out.println(" 2. umount");
			System.out.println("          umount image files or devices on remote servers");
			System.out.println(" 3. notice : vmcli binary files are under tool/vmcliUtility/");
		}
	}
	
	public String getCommandUsage() {
		if (gbt != null)
			return gbt.getCommandUsage();
		else
			return "java -jar GbtUtility.jar [options] vmcli mount [port <number>] < [removable < file | device>] [floppy < file | device>] [cdrom <ISOfile | device>] >\n"
					+ "java -jar GbtUtility.jar [options] vmcli umount\n";
	}
}
