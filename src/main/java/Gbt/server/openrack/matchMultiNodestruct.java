package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;

import java.util.HashSet;

/**
 * Builds one full rack of up to 84 nodes per CMC address and waits until every node-info thread
 * has finished.
 */
public class matchMultiNodestruct extends Thread {
	
	private HashSet<String> CMCSet;
	private HashSet<getRackNodeInfoThread> getRackInfoList;
	private boolean done = false;
	
	public matchMultiNodestruct(HashSet<String> CMCSet){ 
		this.CMCSet = CMCSet; 
		this.getRackInfoList = new HashSet<getRackNodeInfoThread>();
		this.done = false;
	}
	
	/**
	 * Indicate if this task is completed.
	 * @return The task is completed or not.
	 */
	public boolean isCompleted(){
		return this.done;
	}
	
	/**
	 * Build a rack for every CMC and read its node information.
	 */
	public void run(){
		for (String CMCIP : CMCSet){
			System.out.println(CMCIP+" is CMC");
			NodeState ns = Define.IPMonitor.bmc_NodeState.get(CMCIP);
			// Entries whose type is not "CMC" are skipped; an address with no NodeState throws.
			if ( ns.getType().equals("CMC") ){
				rackStruct r = new rackStruct();
				r.rackVersion = RackType.StandardwithCMC;
				r.rackType = "full";
				r.RackMaximumNode = 84;
				r.init();
				r.RMC_AM_IP = CMCIP;
				r.RMC_BS_IP = CMCIP;
					
				getRackNodeInfoThread rackinfo = new getRackNodeInfoThread(r);
				rackinfo.start();
				getRackInfoList.add(rackinfo);
				//add to rack Map.
				Define.IPMonitor.rackMap.put(CMCIP, r);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) { }
			}
		}
		//check if all tasks are completed. Set done if completed.
		boolean allCompleted = true;
		// Polls once per second; with no CMC started, done is set after a single wait.
		do{
			allCompleted=true;
			for ( getRackNodeInfoThread rackinfo : getRackInfoList ){
				allCompleted &= rackinfo.isCompleted();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}while ( !allCompleted );
		done = true;
	}
}
