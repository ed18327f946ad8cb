/*
 * Dispatches the userapp command to its set or list handler. run strips the first argument as the
 * subcommand name, registers both handlers, and then lets SubCommandLine look up the name and pass
 * the remaining arguments on.
 */
package Gbt.utility.UserAccount;

import Gbt.utility.menu.GbtUtilityInterface;
import Gbt.utility.menu.SubCommandLine;

public class UserAccountSubCommand extends SubCommandLine implements GbtUtilityInterface {

	public void setParameter(String[] argc) {
		super.setParameter(argc);
	}

	public void run() throws Exception {
		// An empty argument list, or a name other than set or list, ends in
		// ArgumentNotCorrectException, which the top-level caller turns into usage output.
		rebuildArguments();
		initCommandMap();
		super.run();
	}

	private void initCommandMap() {
		CommandMap.put("set", new UserAccountSetCommand());
		CommandMap.put("list", new UserAccountListCommand());
	}

	public void printHelpMessage() {
		if (gbt != null)
			gbt.printHelpMessage();
		else {
			System.out.println("\nuserapp Commands:");
			System.out.println("    set <username> <password> <id> <privilege level>\tSet ipmi user account for node bmc.");
			System.out.println("    list                                                Get ipmi user account info from node bmc");
		}
	}

	@Override
	public String getCommandUsage() {
		if (gbt != null)
			return gbt.getCommandUsage();
		else
			return "java -jar GbtUtility.jar [options] userapp <set|info> [parameters]";
	}
}
