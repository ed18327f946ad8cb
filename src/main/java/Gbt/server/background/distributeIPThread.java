/*
 * Runs one scan over a list of BMC addresses. It first prunes bmc_IgnoreIPList to addresses still
 * in the list. It then starts a distributeIP thread for each address that is neither in
 * bmc_NodeState nor ignored, all sharing this object's RMC20Set and CMCSet. It polls those threads
 * once a second and sets done when all report completion; after that, the two sets hold the RMC
 * and CMC addresses found.
 */
package Gbt.server.background;

import Gbt.server.Common.Define;

import java.util.ArrayList;
import java.util.HashSet;

public class distributeIPThread extends Thread {
	private ArrayList<String> bmcIP;
	private HashSet<String> RMC20Set ;
	private HashSet<String> CMCSet ;
	private boolean discoverStandard;
	private boolean discoverOR10;
	private boolean discoverOR20;
	private boolean discoverOR25;
	private boolean discoverCMC;
	private boolean done ;
	
	public distributeIPThread(ArrayList<String> list,boolean discoverStandard
			, boolean discoverOR10, boolean discoverOR20, boolean discoverOR25, boolean discoverCMC) {
		this.bmcIP = list;
		this.done = false;
		this.discoverStandard = discoverStandard;
		this.discoverOR10 = discoverOR10;
		this.discoverOR20 = discoverOR20;
		this.discoverOR25 = discoverOR25;
		this.discoverCMC = discoverCMC;
		RMC20Set = new HashSet<String> ();
		CMCSet = new HashSet<String>();
	}
	
	@Override
	public void run() {
		
		ArrayList<distributeIP> dList = new ArrayList<distributeIP>();
		ArrayList<String> removeIPList = new ArrayList<String>();
		boolean allCompleted = true;

		/* Remove ignored IP if IP not in the range */
		for (String ignoreIP : Define.IPMonitor.bmc_IgnoreIPList) {
			if ( !bmcIP.contains(ignoreIP) ){
				removeIPList.add( ignoreIP ) ;
			}
		}
		
		synchronized( Define.IPMonitor.bmc_IgnoreIPList ){
			Define.IPMonitor.bmc_IgnoreIPList.removeAll(removeIPList);
		}
		
		/* Start get node type task */
		for (String IPAddress : bmcIP) {
			if ( !Define.IPMonitor.bmc_NodeState.containsKey(IPAddress) && !Define.IPMonitor.bmc_IgnoreIPList.contains(IPAddress)){
				
				distributeIP distribute = new distributeIP(IPAddress ,RMC20Set, CMCSet, discoverStandard , discoverOR10, discoverOR20,
						discoverOR25, discoverCMC);
				distribute.start();
				dList.add(distribute);
			}
		}
		
		// The check comes before the sleep, so even with no workers the thread waits one second
		// before done is set. An interrupt is ignored and polling goes on.
		do {
			allCompleted = true;
			for (distributeIP d : dList) {
				allCompleted &= d.isCompleted();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		} while (!allCompleted);
		
		done = true;
	}

	public boolean isCompleted()
	{
		return this.done;
	}
	public HashSet<String> getRMC20Set()
	{
		return this.RMC20Set;
	}
	public HashSet<String> getCMCSet()
	{
		return this.CMCSet;
	}
}
