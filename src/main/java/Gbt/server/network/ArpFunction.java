/*
 * Runs the system arp table through awk and sed to get "IP/MAC" lines, then caches each pair in a
 * map keyed by the upper-cased MAC. isMatch and getIP only read that cache, so getArpInfo must run
 * first.
 */
package Gbt.server.network;

import Gbt.server.Common.GbtSendLocalCommand;

import java.util.HashMap;

/*
 * @Purpose Cache IP address of each MAC from the ARP table
 */

public class ArpFunction {

	private HashMap<String, String> arpMap = new HashMap<String, String>();


	public void getArpInfo() {

		GbtSendLocalCommand localCommand = new GbtSendLocalCommand(
				"arp -an | awk '{print $2 \"/\" $4}' | sed -e 's/(//g' -e 's/)//g'");
		String result = localCommand.getInputStream();
		String[] eachArp = result.split("\n");
		for (int i = 0; i < eachArp.length; i++) {
			String[] eachInfo = eachArp[i].split("/");
			// skip empty or malformed lines
			if (eachInfo.length < 2)
				continue;
			String IP = eachInfo[0];
			String mac = eachInfo[1];
			arpMap.put(mac.toUpperCase(), IP);
		}

	}

	public boolean isMatch(String inputMac) {

		// The key is compared as given, so callers must pass the MAC in upper case to match.
		if (arpMap.containsKey(inputMac))
			return true;
		else
			return false;

	}

	public String getIP(String inputMac) {

		return arpMap.get(inputMac);

	}

}
