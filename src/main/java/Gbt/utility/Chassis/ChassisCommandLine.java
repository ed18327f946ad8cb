/*
 * Runs the chassis power command: checkArgc turns on, off, cycle or reset into an option from 0 to
 * 3. run sends it to a ChassisGroupBean together with the node IPs, command 1 and value 0x00. The
 * bean runs on its own thread while run polls and redraws its progress once a second until it
 * reports completion. setParameter must be called before run.
 */
package Gbt.utility.Chassis;

import Gbt.server.Chassis.ChassisGroupBean;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class ChassisCommandLine implements GbtUtilityInterface {

	private String[] argc;
	private String[] addresses;
	private ChassisGroupBean chassis;
	private int option;

	public ChassisCommandLine() {
	}

	public void setParameter(String[] argc) {
		this.argc = argc;	
	}

	public void run() throws Exception {

		if (!checkArgc(argc)) {	
			throw new ArgumentNotCorrectException();
		}
		
		addresses = CommonFunction.getIPList();
		try {
			chassis = new ChassisGroupBean();
			chassis.setAddress(addresses);
			chassis.setCommand(1);
			chassis.setOption(option);
			chassis.setValue(0x00);

			// The bean works in the background, so the loop below is the only thing keeping run
			// from returning early.
			new Thread(chassis).start();

			String msg;
			// Polls at least once and then every second until the bean's completion flag is set.
			do {
				msg = chassis.getProgress();
				System.out.print("\r" + msg);
				Thread.sleep(1000);
			} while (!chassis.isCompleted());
			
			System.out.println();
		} catch (Exception e) {	
			throw e;
		}

	}


	/**
	 * Unlike the boot command, any word other than the four listed fails here and makes run throw
	 * ArgumentNotCorrectException.
	 */
	private boolean checkArgc(String[] argc) {
		if (argc.length != 1) {
			System.out.println("Invalid argument length." + "\n");
			return false;
		}
			if (argc[0].equals("off")) {
				option = 0;	// power options
			} else if (argc[0].equals("on")) {
				option = 1;	
			} else if (argc[0].equals("cycle")) {
				option = 2;
			} else if (argc[0].equals("reset")) {
				option = 3;
			} else {
				System.out.println("Invalid command." + "\n");
				return false;
			}

			return true;
	}


	public void printHelpMessage() {
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar chassis on");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 chassis off");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard chassis cycle");
	}

	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] chassis <on|off|cycle|reset>";
	}


}
