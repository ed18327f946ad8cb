/*
 * Sets four SNMP trap destinations, IPv4 or IPv6, on the BMCs in the selected IP list.
 * setParameter must be called before run. run validates the arguments, fills a PEF bean with the
 * four destinations, starts it on its own thread, and prints its progress once a second until it
 * reports completion.
 */
package Gbt.utility.Trap;

import Gbt.server.PEF.SetIPv6TrapDestinationBean;
import Gbt.server.PEF.SetTrapDestinationBean;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class TrapCommandLine implements GbtUtilityInterface {

	/**
	 * Holds the family ("ipv4" or "ipv6") and four destinations; run overwrites "0" entries in
	 * place.
	 */
	private String[] argc;
	
	@Override
	public void setParameter(final String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		
		if (!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}
		
		String[] addresses = CommonFunction.getIPList();
		
		try {
			
			String msg = "";
			
			if (argc[0].equals("ipv4")) {
				
				SetTrapDestinationBean ipv4 = new SetTrapDestinationBean();				
				ipv4.reInitial();
				
				for (int i = 0; i < 4; i++) {
					
					if (argc[i + 1].equals("0")) {
						argc[i + 1] = "0.0.0.0";
						ipv4.setProcessIPNode(argc[i + 1], null, i * 4);
					} else {
						ipv4.setProcessIPNode(argc[i + 1], "enable", i * 4);
					}
					
				}
				
				ipv4.setAddress(addresses);
				new Thread(ipv4).start();
				
				// The do-while prints progress at least once; "\r" rewrites the same console line
				// each second.
				do {
					msg = ipv4.getProgress();
					System.out.print("\r" + msg);
					Thread.sleep(1000);
				} while (!ipv4.isCompleted());
				
			} else { // ipv6
				
				SetIPv6TrapDestinationBean ipv6 = new SetIPv6TrapDestinationBean();				
				ipv6.reInitial();
				
				for (int i = 0; i < 4; i++) {
					
					if (argc[i + 1].equals("0")) {
						argc[i + 1] = "::";
						// IPv6 slots are passed the plain index i (0 to 3), unlike the IPv4
						// offsets.
						ipv6.setProcessIPNode(argc[i + 1], null, i);
					} else {
						ipv6.setProcessIPNode(argc[i + 1], "enable", i);
					}
					
				}
				
				ipv6.setAddress(addresses);
				new Thread(ipv6).start();
				
				do {
					msg = ipv6.getProgress();
					System.out.print("\r" + msg);
					Thread.sleep(1000);
				} while (!ipv6.isCompleted());
			}
			
			System.out.println();
			
		} catch (Exception e) {			
			throw e;
		}
	}
	
	/**
	 * Requires exactly five arguments with the first being "ipv4" or "ipv6"; the destination
	 * addresses themselves are not checked here.
	 */
	private boolean checkArgc(final String[] argc) {
		
		if (argc.length != 5) {
			System.out.println("Invalid argument length.\n");
			return false;
		}
		
		if (argc[0].equals("ipv4") || argc[0].equals("ipv6")) {
			return true;
		}

		System.out.println("Invalid command.\n");
		
		return false;
	}

	@Override
	public void printHelpMessage() {
		
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar trap ipv6 2001:db8::1001 0 0 0");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 trap ipv4 10.1.27.17 0 0 0");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard trap ipv4 10.1.27.17 0 10.1.27.12 0");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] trap <ipv4|ipv6> <Dest1 IP><Dest2 IP><Dest3 IP><Dest4 IP>";
	}

}
