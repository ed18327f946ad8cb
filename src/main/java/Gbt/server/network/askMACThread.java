/*
 * Starts one askMAC thread per BMC address. Once a second it rebuilds a MAC-to-IP map from the
 * threads that have finished, stopping when all are done. Failed lookups share the all-zero MAC,
 * so they collapse into one entry holding the last such IP.
 */
package Gbt.server.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/*
 * @Purpose Use multithread to get MAC address of remote system
 */

public class askMACThread extends Thread {

	ArrayList<String> bmcIPList;
	HashMap<String, String> macipMap = new HashMap<String, String>();

	public askMACThread(ArrayList<String> IPList) {
		bmcIPList = IPList;
	}

	public void run() {
		askMAC mac;
		ArrayList<askMAC> askList = new ArrayList<askMAC>();

		Iterator<String> ip = bmcIPList.iterator();
		while (ip.hasNext()) {
			mac = new askMAC(ip.next());
			mac.start();
			askList.add(mac);
		}

		boolean allCompleted = true;
		do {
			allCompleted = true;
			// A fresh map each pass, so getMap called during run() returns a partial map of only
			// the threads finished so far.
			macipMap = new HashMap<String, String>();
			for (askMAC a : askList) {
				allCompleted &= a.isDone();
				if (a.isDone()) {
					macipMap.put(a.getMacAddress(), a.getIPAddress());
				}
			}

			try {
				sleep(1000);
			} catch (InterruptedException e) {
				// do nothing
			}

		} while (!allCompleted);
	}

	public HashMap<String, String> getMap() {
		return macipMap;
	}
}
