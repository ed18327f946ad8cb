/*
 * Command-line entry for "userapp set": setParameter stores the arguments and run checks there are
 * four, fetches the address list, validates through UserAccountSetAPI.setArgs, then applies the
 * user to every address. A wrong count or invalid value throws ArgumentNotCorrectException before
 * any request is sent. printHelpMessage and getCommandUsage only print or return fixed text.
 */
package Gbt.utility.UserAccount;

import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class UserAccountSetCommand implements GbtUtilityInterface{

	private String[] argc;
	
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		// run needs setParameter first; with a null argc, checkArgc throws NullPointerException
		// instead of the argument exception.
		if(!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}
		// The address list is fetched before the values are checked, so that lookup runs even when
		// validation then fails.
		String[] addresses = CommonFunction.getIPList();
		UserAccountSetAPI userset = new UserAccountSetAPI();
		// Positional order is name, password, ID, privilege, matching getCommandUsage; ID and
		// privilege accept either "0x" hex or decimal text.
		userset.setArgs(argc[0], argc[1], argc[2], argc[3]);
		if(!userset.isDataValid()) {  
			throw new ArgumentNotCorrectException();
		}
		userset.UserAccountSetCommandToNodes(addresses);
	}
	
	private boolean checkArgc(String[] argc) {
		// Only the count is checked here; content checks happen in setArgs.
		if(argc.length != 4) {
			System.out.println("Invalid data length.");
			return false;
		}
		return true;
	}

	@Override
	public void printHelpMessage() {
		 System.out.println("set : set user name, password and privilege to specify user ID." );
		 System.out.println("userapp set input args hints :\n" );
		 System.out.println("<username>        : Continuous US a to z string less than 16 chars" );
		 System.out.println("<password>        : Continuous US a to z string less than 16 chars" );
		 System.out.println("<id>              : Hexbyte type 0xnn or integer n, start at 0x03(3) and Maximum end at 0x0f(15)");
		 System.out.println("<privilege level> : set user privilege level on LAN and Serial/Modem channel, level number as follow:\n");
		 System.out.println("     level number : 0x01(1) = Callback");
		 System.out.println("     level number : 0x02(2) = User");
		 System.out.println("     level number : 0x03(3) = Operator");
		 System.out.println("     level number : 0x04(4) = Administrator");
		 System.out.println("     level number : 0x05(5) = OEM Proprietary");
		 System.out.println("\nUsing Example   :\n");
		 System.out.println("  by Nodelist     : java -jar GbtUtility.jar userapp set newuser newpassword 5 4");
		 System.out.println("                  : java -jar GbtUtility.jar userapp set newuser newpassword 0x05 0x04");
		 System.out.println("  by single IP    : java -jar GbtUtility.jar -H 10.1.27.79 userapp set newuser newpassword 5 4");
		 System.out.println("                  : java -jar GbtUtility.jar -H 10.1.27.79 userapp set newuser newpassword 0x05 0x04");
		 System.out.println("  by scan IP      : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.150,Standard userapp set newuser newpassword 5 4");
		 System.out.println("                  : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.150,Standard userapp set newuser newpassword 0x05 0x04");	
		
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] userapp set <username> <password> <id> <privilege level>";
	}

}
