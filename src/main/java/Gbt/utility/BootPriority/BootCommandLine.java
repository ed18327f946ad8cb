/*
 * Runs the boot-priority command: checkArgc maps the single argument to a byte option, and run
 * passes that option and the node IPs from CommonFunction.getIPList to a BootOptionBean. The bean
 * runs on its own thread while this thread polls its progress text once a second until isCompleted
 * is true. setParameter must be called before run, and the node state that getIPList reads must
 * already be loaded.
 */
package Gbt.utility.BootPriority;

import Gbt.server.BootDev.BootOptionBean;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class BootCommandLine implements GbtUtilityInterface {

	private String[] argc;
	private String[] addresses;
	private BootOptionBean boot;
	/**
	 * Starts at 0 and is only overwritten by a recognised word in checkArgc.
	 */
	private byte option = 0;	

	public BootCommandLine() {
	}

	public void setParameter(String[] argc) {
		this.argc = argc;	
	}

	/**
	 * Argument errors are rejected before the IP list is read, so a bad word never starts the
	 * bean.
	 */
	public void run() throws Exception {

		if (!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}
		
		addresses = CommonFunction.getIPList();
		try {
			boot = new BootOptionBean();
			boot.setAddress(addresses);
			boot.setOption(option);

			new Thread(boot).start();

			String msg;
			// The do-while prints at least one progress line even if the bean finishes at once;
			// the one-second sleep sets the poll rate.
			do {
				msg = boot.getProgress();
				// The leading carriage return redraws the same console line on each poll instead
				// of adding new lines.
				System.out.print("\r" + msg);
				Thread.sleep(1000);
			} while (!boot.isCompleted());

			// Ends the redrawn progress line so later output starts on a fresh line.
			System.out.println();
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Only the argument count is checked here: a word not in the list, such as "none", keeps
	 * option at its current value and still returns true.
	 */
	private boolean checkArgc(String[] argc) {
		if (argc.length != 1) {
			System.out.println("Invalid argument length." + "\n");
			return false;
		}

		if (argc[0].equals("pxe")) {
			option = 4;
		} else if (argc[0].equals("disk")) {
			option = 8;
		} else if (argc[0].equals("safe")) {
			option = 12; 
		} else if (argc[0].equals("diag")) {
			option = 16;
		} else if (argc[0].equals("cdrom")) {
			option = 20;	
		} else if (argc[0].equals("bios")) {
			option = 24;
		} else if (argc[0].equals("floppy")) {
			option = 60;
		} else if (argc[0].equals("UEFI")) {
			option = 32;	
		}
		
		return true;
	}

	public void printHelpMessage() {
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar boot pxe");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 boot none");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard boot cdrom");
	}

	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] boot <none|pxe|disk|safe|diag|cdrom|bios|floppy>";
	}
}
