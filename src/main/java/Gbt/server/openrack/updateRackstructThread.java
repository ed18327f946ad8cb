/*
 * Refreshes every rack in the shared rackMap while holding its lock. It first fills a rack's
 * missing RMC IP from a peer that reports the same matchee in rmc10_matcheeMap, and indexes the
 * rack under that IP. It then starts one updateRackstruct per distinct rack. Outside the lock, it
 * polls those workers once a second until all finish, then sets done.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class updateRackstructThread extends Thread {

	private boolean done = false;

	public void run() {
		ArrayList<updateRackstruct> rackList = new ArrayList<updateRackstruct>();
		HashMap<String, rackStruct> changedRack = new HashMap<String, rackStruct>();
		HashSet<rackStruct> rackSet = new HashSet<rackStruct>();
		boolean allCompleted;
		synchronized (Define.IPMonitor.rackMap) {
			for (String key : Define.IPMonitor.rackMap.keySet()) {
				rackStruct rack = Define.IPMonitor.rackMap.get(key);
				// Several keys can point to one rack object, so rackSet stops a rack from being
				// paired or updated twice.
				if (!rackSet.contains(rack)) {
					if (rack.RMC_AM_IP.equals("0.0.0.0")
							|| rack.RMC_BS_IP.equals("0.0.0.0")) {
						String RMC1IP = !rack.RMC_AM_IP.equals("0.0.0.0") ? rack.RMC_AM_IP
								: rack.RMC_BS_IP;
						if (Define.IPMonitor.rmc10_matcheeMap
								.containsKey(RMC1IP)) {
							String matcheeIP = Define.IPMonitor.rmc10_matcheeMap
									.get(RMC1IP);
							// Example: with A mapped to N and B mapped to N in rmc10_matcheeMap, a
							// rack holding only A gets B in its empty slot.
							String RMC2IP = this.getKeyByValue(
									Define.IPMonitor.rmc10_matcheeMap, RMC1IP,
									matcheeIP);
							if (!RMC2IP.equals("0.0.0.0")) {
								if (rack.RMC_AM_IP.equals("0.0.0.0")) {
									rack.RMC_AM_IP = RMC2IP;
								} else {
									rack.RMC_BS_IP = RMC2IP;
								}
								changedRack.put(RMC2IP, rack);
							}
						} else {
							System.out.println("rmc(" + RMC1IP
									+ ") don't have matchee IP.");
						}
					}
					rackSet.add(rack);
				}
			}

			// New keys go in after the scan, so rackMap is not changed while its keySet is being
			// iterated.
			for (String IP : changedRack.keySet()) {
				rackStruct changerack = changedRack.get(IP);
				Define.IPMonitor.rackMap.put(IP, changerack);
			}

			rackSet = new HashSet<rackStruct>();
			for (String key : Define.IPMonitor.rackMap.keySet()) {
				rackStruct rack = Define.IPMonitor.rackMap.get(key);
				if (!rackSet.contains(rack)) {
					updateRackstruct updateRack = new updateRackstruct(rack);
					updateRack.start();
					rackList.add(updateRack);
					rackSet.add(rack);
				}
			}

			allCompleted = true;
		}

		// Polling has no time limit and sleeps at least once, even when rackList is empty.
		do {
			allCompleted = true;
			for (updateRackstruct updateRack : rackList) {
				allCompleted &= updateRack.isCompleted();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		} while (!allCompleted);

		done = true;
	}

	public boolean isCompleted() {
		return done;
	}

	// Returns another key mapped to the same value, or "0.0.0.0" if none exists.
	private String getKeyByValue(HashMap<String, String> map, String key,
			String value) {
		if (!map.isEmpty()) {
			Iterator iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
						.next();
				if (value.equals(entry.getValue())
						&& !key.equals(entry.getKey())) {
					return entry.getKey();
				}
			}
		}
		return "0.0.0.0";
	}
}
