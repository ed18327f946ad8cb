/*
 * Implements the "userapp list" subcommand through the utility's menu interface. setParameter
 * stores the arguments, and run then checks that none were given. run fetches the target addresses
 * from CommonFunction.getIPList and passes all of them in one call to
 * UserAccountSetAPI.UserAccountListCommandToNodes. printHelpMessage and getCommandUsage only print
 * or return fixed text. setParameter must be called before run, because run reads the stored
 * array.
 */
package Gbt.utility.UserAccount;

import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class UserAccountListCommand implements GbtUtilityInterface{
	
	/**
	 * Arguments given after "userapp list". It stays null until setParameter is called, and
	 * calling run first makes checkArgc fail with a NullPointerException on argc.length.
	 */
	private String[] argc;
	
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}
	
	@Override
	public void run() throws Exception {
		// Validation comes before getIPList, so a bad argument list throws
		// ArgumentNotCorrectException before any address is fetched or any node is contacted.
		if(!checkArgc(argc)){
			throw new ArgumentNotCorrectException();
		}
			
		String[] addresses = CommonFunction.getIPList();
		// A fresh UserAccountSetAPI is created on every run, so no state carries over between
		// invocations of this command.
		UserAccountSetAPI userset = new UserAccountSetAPI();
		userset.UserAccountListCommandToNodes(addresses);
	}
	
	/**
	 * Accepts only an empty array. For example, {} returns true, while {"all"} prints "Invalid
	 * data length." and returns false.
	 */
	private boolean checkArgc(String[] argc){
		if (argc.length != 0) {
			System.out.println("Invalid data length.");
			return false;
		}
		
		return true;
	}
	
	@Override
	public void printHelpMessage() {
	    System.out.println("list : get all user account (except password) from all available user IDs");
        System.out.println("userapp list command without any args:\n");
        System.out.println("\nUsing Example   :\n");
        System.out.println("  by Nodelist     : java -jar GbtUtility.jar userapp list");
        System.out.println("  by scan IP      : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.200,Standard userapp list");
        System.out.println("\n         *      : Result of Nodelist scan IP will write in each IP Node log file.\n");
        System.out.println("           *      : Ex: 10.1.27.79_UserList.log.\n");
        System.out.println("  by single IP    : java -jar GbtUtility.jar -H 10.1.27.79 userapp list");
        System.out.println("\n         *      : Result of single IP will write in each IP Node log file and show on screen.");
        System.out.println("           *      : Ex: log file : 10.1.27.79_UserList.log.\n");
        System.out.println("           *      : Ex: Show on screen : \n");
        System.out.println("\nUser Account List:");
        System.out.println("ID: nmae: (LAN)Status: (LAN)Callin: (LAN)Link Auth: (LAN)IPMI Msg: (LAN)Channel Priv: (Serial)Status: (Serial)Callin: (Serial)Link Auth: (Serial)IPMI Msg: (Serial)Channel Priv: SOL Status:");
        System.out.println("2   admin    Enable   Available   Available   Available  Administrator  Enable   Available   Available   Available  Administrator  Enable");
        System.out.println("3   ADMIN    Enable   Available   Available   Available  Administrator  Enable   Available   Available   Available  Administrator  Enable");
        System.out.println("4   OPERATOR Enable   Available   Available   Available  User           Enable   Available   Available   Available  User           Enable");
        System.out.println("5   None     Disable  Unvailable  Unvailable  Available  NO ACCESS      Disable  Unvailable  Unvailable  Available  NO ACCESS      Disable");
        System.out.println("6   None     Disable  Unvailable  Unvailable  Available  NO ACCESS      Disable  Unvailable  Unvailable  Available  NO ACCESS      Disable");
        System.out.println("...............");
        System.out.println("ID: 1 is system reserved id it none and does not allow to set");
	};
	
	@Override
	public String getCommandUsage(){
		// Built only from literals, so it always yields "java -jar GbtUtility.jar [options]
		// userapp list".
		String usage = "java -jar GbtUtility.jar" + " [options]" + " userapp list";
		return usage;
	};

}
