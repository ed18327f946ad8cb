/*
 * Command-line entry that sends a chassis identify command to each listed management controller.
 * run checks that the single argument is an integer from 0 to 255, passes it with the address list
 * to an IDFunctionBean on its own thread, and polls that bean's progress every 100 ms until it
 * finishes.
 */
package Gbt.utility.Identify;

import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class IDCommandLine implements GbtUtilityInterface {
	private String[] argc;
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}
	@Override
	public void run() throws Exception{
		if(!checkArgc(argc)){
			throw new ArgumentNotCorrectException();
		}
		
		String[] addresses = CommonFunction.getIPList();
    	try{
    		IDFunctionBean ids = new IDFunctionBean();
    		// The argument is parsed again here, and checkArgc has already confirmed it lies in 0
    		// to 255.
    		ids.setSecond(Integer.parseInt(argc[0]));
    		ids.setAddress(addresses);
			new Thread(ids).start();
			while(true){
				String msg = ids.getProgress();
				System.out.print("\r" + msg);
				Thread.sleep(100);
				if(ids.isCompleted())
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
		// A non-numeric argument makes parseInt throw NumberFormatException instead of returning
		// false; e.g. "300" prints Invalid command, while "abc" throws.
		if(Integer.parseInt(argc[0]) >=0 && Integer.parseInt(argc[0]) <=255){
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
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar identify 50");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 identify 0");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard identify 255");
	}
	
	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] identify <interval>(0-255)";
	}
}
