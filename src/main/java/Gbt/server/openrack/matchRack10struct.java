/*
 * Groups RMC 1.0 controllers into racks. Each RMC in the given map is first queried in parallel
 * for its BMC IP. It is then paired with another RMC that reported the same matchee node IP. A
 * partner already recorded in the shared rmc10_matcheeMap means the existing rack from rackMap is
 * reused; otherwise a new OR10 rack is created and a getRackNodeInfoThread is started for it.
 * Callers poll isCompleted, which turns true only after every started node-info thread has
 * finished.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class matchRack10struct extends Thread {
	
	/**
	 * Keyed by RMC IP, valued by the matchee node IP that run uses to decide which two RMCs share
	 * a rack.
	 */
	private HashMap<String, String> RMC10Map;
	/**
	 * Holds only the node-info threads started for newly created racks; run waits on each of them
	 * before setting done.
	 */
	private HashSet<getRackNodeInfoThread> getRackInfoList;
	private boolean done;
	
	public matchRack10struct(HashMap<String, String> R10Map){
		this.RMC10Map = R10Map;
		this.getRackInfoList = new HashSet<getRackNodeInfoThread>();
		this.done = false;
	}
	
	/**
	 * get key by value.
	 * @param map map to search
	 * @param key key to skip
	 * @param value value to look for
	 * @return the other key having the value, or "0.0.0.0" if none
	 */
	private String getKeyByValue(HashMap<String, String> map, String key, String value) {
		// Scans in HashMap order and returns the first other key with the value; for {a→x, b→x},
		// skipping a and looking for x gives b.
		for (Map.Entry<String, String> entry: map.entrySet()) {
		     if ( value.equals(entry.getValue()) && !key.equals(entry.getKey())) {
		        return entry.getKey();
		     }
		}
		return "0.0.0.0";
	}
	
	public void run(){
		ArrayList<askBMCIPthread> askList = new ArrayList<askBMCIPthread>();
		HashMap<String,String> rmcbmcMap = new HashMap<String,String>();
		
		for (String RMC1IP : RMC10Map.keySet()){
			askBMCIPthread askBMC = new askBMCIPthread(RMC1IP);
			askBMC.start();
			askList.add(askBMC);
		}
		boolean allCompleted = true;
		// Spins without sleeping until every askBMCIPthread is complete, so the BMC IPs read below
		// are final.
		do{
			allCompleted=true;
			for (askBMCIPthread askBMC : askList) {
				allCompleted &= askBMC.isCompleted();
			}
		}while( !allCompleted );
		
		/* ============================
		 * collecting RMC and BMC IPs done.
		 * start matching RMC IP addresses.
		 * ============================ */
		for (askBMCIPthread askBMC : askList){
			rmcbmcMap.put(askBMC.getRMCIP(), askBMC.getRMCBMCIP());
		}
		for (String RMC1IP : RMC10Map.keySet()){
			System.out.println(RMC1IP+" is RMC 1.0's rmc");
			rackStruct rack;
			try{
				NodeState ns = Define.IPMonitor.rmc10_NodeState.get(RMC1IP);
				String RMC2IP = "0.0.0.0";
				String matcheeIP = RMC10Map.get(RMC1IP);
								
				//get rack key
				if ( Define.IPMonitor.rmc10_matcheeMap.containsValue(matcheeIP) ){
					System.out.println("matcheeMap has match IP "+matcheeIP);
					RMC2IP = getKeyByValue(Define.IPMonitor.rmc10_matcheeMap, RMC1IP, matcheeIP);
				} 
				
				if ( ! RMC2IP.equals("0.0.0.0")){
					System.out.println("rack is exist, fill RMC ip information into rack.");
					synchronized(Define.IPMonitor.rackMap){
						rack = Define.IPMonitor.rackMap.get(RMC2IP);
						// The old IP on the same side is dropped from both shared maps so neither
						// keeps pointing at this rack under a replaced RMC.
						if ( ns.getType().equals("RMC_A") ){
							if ( !rack.RMC_AM_IP.equals("0.0.0.0") ){
								String removeIP = rack.RMC_AM_IP;								
								Define.IPMonitor.rackMap.remove(removeIP);
								//block for match map
								synchronized(Define.IPMonitor.rmc10_matcheeMap){
									Define.IPMonitor.rmc10_matcheeMap.remove(removeIP);
								}
							}
							rack.RMC_AM_IP = RMC1IP;
						
							// store RMC and its associated BMC
							if ( rmcbmcMap.containsKey(RMC1IP) ){
								rack.RMC_AM_BMC_IP = rmcbmcMap.get(RMC1IP);
							}					
						} else if ( ns.getType().equals("RMC_B") ){
							if ( !rack.RMC_BS_IP.equals("0.0.0.0") ){
								String removeIP = rack.RMC_BS_IP;							
								Define.IPMonitor.rackMap.remove(removeIP);
								//block for match map
								synchronized(Define.IPMonitor.rmc10_matcheeMap){
									Define.IPMonitor.rmc10_matcheeMap.remove(removeIP);
								}
							}					
							rack.RMC_BS_IP = RMC1IP;
						
							// store RMC and its associated BMC
							if ( rmcbmcMap.containsKey(RMC1IP) ){
								rack.RMC_BS_BMC_IP = rmcbmcMap.get(RMC1IP);
							}								
						} 					
						// Both RMC IPs of a rack end up as rackMap keys for the same rackStruct
						// object.
						Define.IPMonitor.rackMap.put(RMC1IP,rack);
						Define.IPMonitor.rmc10_matcheeMap.put(RMC1IP, matcheeIP);
					}				
				} else if ( !getKeyByValue(RMC10Map, RMC1IP, matcheeIP).equals("0.0.0.0") ){				
					System.out.println("rack isn't exist, but match in new RMC10Map.");
					rack = new rackStruct();
					RMC2IP = getKeyByValue(RMC10Map, RMC1IP, matcheeIP);
						
					if ( ns.getType().equals("RMC_A") ){
						rack.RMC_AM_IP = RMC1IP;
						
						// store RMC and its associated BMC
						if ( rmcbmcMap.containsKey(RMC1IP) ){
							rack.RMC_AM_BMC_IP = rmcbmcMap.get(RMC1IP);
						}						
					} else if ( ns.getType().equals("RMC_B") ){
						rack.RMC_BS_IP = RMC1IP;
						
						// store RMC and its associated BMC
						if ( rmcbmcMap.containsKey(RMC1IP) ){
							rack.RMC_BS_BMC_IP = rmcbmcMap.get(RMC1IP);
						}						
					} 
						
					// Set before the thread starts so its run takes the OR10 ping-and-SSH path.
					rack.rackVersion = RackType.OR10;
					rack.init();							
						
					getRackNodeInfoThread rackinfo = new getRackNodeInfoThread(rack);
					rackinfo.start();
					getRackInfoList.add(rackinfo);	
					Define.IPMonitor.rackMap.put(RMC1IP, rack);
					Define.IPMonitor.rmc10_matcheeMap.put(RMC1IP, matcheeIP);
				} else {
					System.out.println("If didn't match any things... new a rack Struct.");
					rack = new rackStruct();
							
					if ( ns.getType().equals("RMC_A") ){
						rack.RMC_AM_IP = RMC1IP;
						
						// store RMC and its associated BMC
						if ( rmcbmcMap.containsKey(RMC1IP) ){
							rack.RMC_AM_BMC_IP = rmcbmcMap.get(RMC1IP);
						}						
					} else if ( ns.getType().equals("RMC_B") ){
						rack.RMC_BS_IP = RMC1IP;
						
						// store RMC and its associated BMC
						if ( rmcbmcMap.containsKey(RMC1IP) ){
							rack.RMC_BS_BMC_IP = rmcbmcMap.get(RMC1IP);
						}						
					} 
							
					rack.rackVersion = RackType.OR10;
					rack.init();
							
					getRackNodeInfoThread rackinfo = new getRackNodeInfoThread(rack);
					rackinfo.start();
					getRackInfoList.add(rackinfo);					
					Define.IPMonitor.rackMap.put(RMC1IP, rack);
					Define.IPMonitor.rmc10_matcheeMap.put(RMC1IP, matcheeIP);
				}
			}catch (Exception e){
				// A null NodeState or a missing rack throws here, which skips only this RMC and
				// leaves the others to be processed.
				System.out.println("[matchRack10struct] Exception: "+e.getMessage());
			}
		}
		
		//check if all tasks are completed. Set done if completed.
		do{
			allCompleted=true;
			for ( getRackNodeInfoThread rackinfo : getRackInfoList ){
				allCompleted &= rackinfo.isCompleted();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}while ( !allCompleted );			
		
		this.done = true;
	}
	
	public boolean isCompleted(){
		return this.done;
	}

}
