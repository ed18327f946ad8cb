/*
 * Command-line entry for enabling or disabling IPv6 on the listed management controllers. run
 * turns the single argument into a command byte, passes it with the address list to a
 * SetConfigurationBean running on its own thread, and prints that bean's progress once a second
 * until it reports completion.
 */
package Gbt.utility.IPv6Config;

import Gbt.server.IPv6Configuration.SetConfigurationBean;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class ConfigCommandLine implements GbtUtilityInterface {
	private String[] argc;
	private byte command;
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}
	@Override
	public void run() throws Exception{
		// checkArgc must run first because it is what sets command.
		if(!checkArgc(argc)){
			throw new ArgumentNotCorrectException();
		}
		
		String[] addresses = CommonFunction.getIPList();
    	try{
    		SetConfigurationBean ipv6 = new SetConfigurationBean();
    		ipv6.setAddress(addresses);
    		ipv6.setCommand(command);
			new Thread(ipv6).start();
			while(true){
				String msg = ipv6.getProgress();
				System.out.print("\r" + msg);
				Thread.sleep(1000);
				if(ipv6.isCompleted())
					break;
			}
			System.out.println();
    	}catch(Exception e){
    		throw e;
    	}
	}
	
	private boolean checkArgc(String[] argc){
		if(argc.length != 1){
			System.out.println("Invalid argument length.\n");
    		return false;
		}
		// Matching is case-sensitive: "disable" gives 1, "enable" gives 2, and "Enable" is
		// rejected as an invalid command.
		if(argc[0].equals("disable")){
			command = 1;
		}
		else if(argc[0].equals("enable")){
			command = 2;
		}
		else{
			System.out.println("Invalid command.\n");
    		return false;
		}
    	return true;
	}

	@Override
	public void printHelpMessage() {
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar ipv6 enable");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 ipv6 disable");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard ipv6 enable");
	}
	
	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] ipv6 <enable|disable>";
	}
}
