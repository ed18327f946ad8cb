/*
 * Applies one platform event filter action and PET setting to every target address. Validation
 * comes first and also fills item and doPET. GetPlatformEventBean then reads the current filter
 * configuration on a worker thread. When it completes, a SetPlatformEventBean is built with global
 * actions enabled, the chosen action on filter entries 0 to 13 and the filter index from the read,
 * and is run the same way. Both phases redraw their progress once a second.
 */
package Gbt.utility.PEF;

import Gbt.server.PEF.GetPlatformEventBean;
import Gbt.server.PEF.SetPlatformEventBean;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class PEFCommandLine implements GbtUtilityInterface {
	private String[] argc;
	/**
	 * This list is passed unchanged to setGlobalAction, so the same four values are sent whatever
	 * the arguments are.
	 */
	private String[] action = {"0", "1", "2", "3"};
	/**
	 * item and doPET are set only inside checkArgc, so run() depends on validating before it
	 * builds the set bean.
	 */
	private String item;
	private boolean doPET;

	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run()
		throws Exception
	{		
		if(!checkArgc(argc)) 
			throw new ArgumentNotCorrectException();
			
		String[] addresses = CommonFunction.getIPList();
		
		try {
			GetPlatformEventBean get = new GetPlatformEventBean();
			get.setAddress(addresses);
			new Thread(get).start();
					
			// The write phase must wait for this loop, because getFilterIndex() is read only after
			// the get bean reports completion.
			while(true) {
				String msg = get.getProgress();
				System.out.print("\r" + msg);
				Thread.sleep(1000);
				
				if(get.isCompleted())
					break;
			}
			
			System.out.println();
			
			SetPlatformEventBean set = new SetPlatformEventBean();
			set.reInitial();
			set.setGlobalAction(action);
			set.setGlobalEnable(true);

			// The same action and PET choice go to indices 0 through 13, 14 entries in all.
			for(int i = 0; i < 14; i++) {
				set.setFilterAction(item, doPET, i);
			}

			// The index comes from the read phase, so the write addresses the filter entries the
			// get bean found.
			byte[] filterIndex = get.getFilterIndex();
			set.setFilterIndex(filterIndex);
			set.setAddress(addresses);
			new Thread(set).start();
			
			while(true) {
				String msg = set.getProgress();
				System.out.print("\r" + msg);
				Thread.sleep(1000);
				
				if(set.isCompleted())
					break;
			}
			
			System.out.println();
		} catch (Exception  e) {
			throw e;
		} 
	}
	
	private boolean checkArgc(String[] argc) {
		if(argc.length != 2) {
			System.out.println("Invalid argument length.\n");
			return false;
		}
		
		if( (!argc[0].equals("none")) && 
			(!argc[0].equals("reboot")) && 
			(!argc[0].equals("off")) && 
			(!argc[0].equals("cycle")) ) {
			System.out.println("Invalid command.\n");
			return false;
		}
		
		// Maps the action to a radio key: none gives radio1, reboot gives radio2 and cycle gives
		// radio3. Off falls to the else branch and gives radio4, so "pef off enable" yields item
		// radio4 and doPET true.
		if( argc[0].equals("none") ) {
			item = "radio1";
		} else if( argc[0].equals("reboot") ) {
			item = "radio2";
		} else if( argc[0].equals("cycle") ) {
			item = "radio3";
		} else {
			item = "radio4";
		}
		
		if( (!argc[1].equals("enable")) && 
			(!argc[1].equals("disable")) ) {
			System.out.println("Invalid command.\n");
			return false;
		}
		
		// Only the exact word "enable" turns PET on; "disable" is the only other value that passes
		// the check above.
		if( argc[1].equals("enable")) {
			doPET = true;
		} else { 
			doPET = false;
		}
		
		return true;
	}

	@Override
	public void printHelpMessage() {
		System.out.println("Parameters:");
		System.out.println("  filter action- send same action to all target platform event filter list.");
		System.out.println("      none       do nothing when get event.");
		System.out.println("      reboot     reboot node when get event.");
		System.out.println("      off        power down node when get event.");
		System.out.println("      cycle      power cycle node when get event.\n");
		System.out.println("  generate PET - generate platform event trap when node get platform event.");
		System.out.println("      enable     enable event trap when node get event.");
		System.out.println("      disable    disable event trap when node get event.\n");
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar pef reboot enable");
		System.out.println("  by single IP : java -jar GbtUtility.jar pef -H 10.1.27.79 none enable");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar pef -S 10.1.27.1,10.1.27.100,Standard reboot disable");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] pef <none|reboot|off|cycle> <enable|disable>";
	}
}
