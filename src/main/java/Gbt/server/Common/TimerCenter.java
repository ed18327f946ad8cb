package Gbt.server.Common;

import Gbt.server.snmp.RecvSNMPTrap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;

/**
 * Static holder for the node scan and check timers and their per-IP maps. While ScanTimerActive is
 * true, the scan timers and all maps must be set up; the SNMP receiver and the check timer may be
 * absent (null), and the deactivate methods then skip them.
 */
public class TimerCenter {
	
	/**
	* True while the node scan timers are running; cleared by ScanTimerDeactivate().
	*/
	public static boolean ScanTimerActive = false;
	
	private static Timer NodeScanTimer;
	private static Timer NodeDistributeTimer, NodeMonitotTimer, CheckMonitorTimer;
	
	private static RecvSNMPTrap rst;
		
	public static HashMap<String, Timer> NMTimerMap;
    public static HashMap<String, Timer> PSUTimerMap;
    public static HashMap<String, Timer> SDRTimerMap;

    public static HashMap<String, Timer> CPUUtilizationMap;
    
	public static HashMap<String, NodeStatistic> NodeMonitorMap;
	public static HashSet<String> restIP;
	public static HashSet<String> removeIPSet;
		
	/**
	 * This function will close all NM node scan related timer
	 * and wait until every monitored node has completed.
	 */
	public static void ScanTimerDeactivate(){
		// This does nothing unless scan timers were started, so the maps are left untouched when
		// inactive. While active, all three scan timers and all maps must be non-null.
		if(ScanTimerActive){
			// Cancel stops future executions only. A task already running finishes on its own.
			NodeScanTimer.purge();
			NodeScanTimer.cancel();
						
			NodeDistributeTimer.purge();
			NodeDistributeTimer.cancel();
			
			NodeMonitotTimer.purge();
			NodeMonitotTimer.cancel();

			for(String IP : NMTimerMap.keySet()) {
				Timer t = NMTimerMap.get(IP);
				t.purge();
				t.cancel();
			}
						
			for(String IP : PSUTimerMap.keySet()) {
				Timer t = PSUTimerMap.get(IP);
				t.purge();
				t.cancel();
			}		
			
			for(String IP : SDRTimerMap.keySet()) {
				Timer t = SDRTimerMap.get(IP);
				t.purge();
				t.cancel();
			}
						
			for(String IP : CPUUtilizationMap.keySet()) {
				Timer t = CPUUtilizationMap.get(IP);
				t.purge();
				t.cancel();
			}
			
			boolean allDone = true;
			// This polls without sleeping until every NodeStatistic reports completion. An empty
			// NodeMonitorMap exits on the first pass.
			while(true){
				allDone = true;
				for(String IP : NodeMonitorMap.keySet()){
					NodeStatistic ns = NodeMonitorMap.get(IP);
					allDone &= ns.isComplete();
				}
				
				if(allDone) {
					// The maps are cleared only after every monitored node has finished.
					NMTimerMap.clear();
					PSUTimerMap.clear();
					SDRTimerMap.clear();
					CPUUtilizationMap.clear();
					NodeMonitorMap.clear();
					restIP.clear();
					removeIPSet.clear();
					
					ScanTimerActive = false;
					
			    	System.out.println("Stop Zeus scan timer !");
			    	
			    	break;
			    }
			}
		}
	}
	
	/**
	 * This function will close all NM node check related timer.
	 */
	public static void CheckTimerDeactivate(){
		
		// This does nothing when CheckMonitorTimer was never created.
		if(CheckMonitorTimer != null){
			CheckMonitorTimer.purge();
			CheckMonitorTimer.cancel();
		}
	}
	
	/**
	 * This function will close all NM related timer.
	 */
	public static void CloseAllTimer(){
		System.out.println("[TimerCenter] Close SNMP");
		// The SNMP trap receiver, if one exists, is destroyed first. ScanTimerDeactivate runs last because it may
		// block until nodes complete.
		if(rst != null) {
			rst.destroy();
		}
		System.out.println("[TimerCenter] Close node monitor");
    	CheckTimerDeactivate();
    	ScanTimerDeactivate();        
    }	

}
