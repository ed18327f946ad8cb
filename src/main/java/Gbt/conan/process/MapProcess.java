/*
 * Holds the process-wide map of initialized racks keyed by rack ID. setRackMap fills it by
 * starting one RackInit thread per rack found in the IP monitor's map; each thread puts its own
 * rack into rackMap. setRackMap then blocks until every thread reports completion.
 */
package Gbt.conan.process;

import Gbt.server.Common.Define;
import Gbt.server.openrack.rackStructExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MapProcess {
	/**
	 * Only the six overridden calls lock the map; iterating keySet or values takes no lock.
	 */
	public static HashMap<String, rackStructExt> rackMap = new HashMap<String, rackStructExt>() {
		@Override
		public synchronized rackStructExt put(String key, rackStructExt value) {
			return super.put(key, value);
		}

		@Override
		public synchronized rackStructExt get(Object key) {
			return super.get(key);
		}

		@Override
		public synchronized rackStructExt remove(Object key) {
			return super.remove(key);
		}

		@Override
		public synchronized boolean containsKey(Object key) {
			return super.containsKey(key);
		}

		@Override
		public synchronized int size() {
			return super.size();
		}

		@Override
		public synchronized void clear() {
			super.clear();
		}
	};
	
	public HashMap<String, rackStructExt> getRackMap() {
		return rackMap;
	}
	
	public void clearRackMap() {
		rackMap.clear();
	}
	
	public void setRackMap() {
		if (!Define.IPMonitor.rackMap.isEmpty()) {
			HashSet<String> IPSet = new HashSet<String>();
			ArrayList<RackInit> rackList = new ArrayList<RackInit>();
			int count = 1;
			for (String IP : Define.IPMonitor.rackMap.keySet()) {
				// After a rack starts, both of its RMC IPs are marked as seen, so a rack listed
				// under both its A and B addresses gets only one thread.
				if (!IPSet.contains(IP)) {
					rackStructExt rack = new rackStructExt(Define.IPMonitor.rackMap.get(IP));
					RackInit init = new RackInit(rack, count++);
					rackList.add(init);
					init.start();
					IPSet.add(rack.RMC_AM_IP);
					IPSet.add(rack.RMC_BS_IP);
				}
			}

			// Polls once a second until every thread is completed; any exception during the wait
			// is ignored and the check repeats.
			while (true) {
				boolean allStatus = true;
				try {
					Thread.sleep(1000);
					for (int i = 0; i < rackList.size(); ++i) {
						allStatus = allStatus & rackList.get(i).isCompleted();
					}
				} catch(Exception e) {
					
				}
				if (allStatus) {
					break;
				}
			}
		} else {
			return;
		}
	}
}
