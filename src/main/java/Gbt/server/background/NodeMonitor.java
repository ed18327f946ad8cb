/*
 * Reconciles the per-address timers held in TimerCenter with the node set in
 * Define.IPMonitor.bmc_NodeState. run first cancels the timers and statistic tasks of addresses no
 * longer in that map, or of every address when the map is empty, and queues each one in
 * TimerCenter.removeIPSet. RefreshTimer then drops the queued addresses from each timer map and
 * empties the set. The steps must run in this order, because the cancel step only fills
 * removeIPSet and never removes entries from the maps it loops over. complete turns true after
 * both steps, so a caller can poll isComplete.
 */
package Gbt.server.background;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeStatistic;
import Gbt.server.Common.TimerCenter;
import Gbt.server.openrack.GetORStatisticThread;

import java.util.Timer;

/*
 * This class is for control the starting device list and refresh the timer map base on the selected node range 
 */
public class NodeMonitor implements Runnable{
	private String IPStart;
	private String IPEnd;
	private boolean complete = false ;
	
	public NodeMonitor(String IPStart,String IPEnd)
	{
		this.IPStart = IPStart;
		this.IPEnd = IPEnd;
		this.complete = false ;
	}
	
	public boolean isComplete(){
		return this.complete ;
	}
	public void run()
	{
		RefreshIP(); //Refresh IP list base on user select
		RefreshTimer(); //Refresh timer being removed 
		
		this.complete = true ;
	}
	
	private void RefreshIP()
	{
		// A non-empty node map keeps its addresses and stops only the timers of addresses missing
		// from it. An empty map means every timer goes.
		if (!Define.IPMonitor.bmc_NodeState.isEmpty())
		{
			/*remove old IP from timer*/
			for(String IP : TimerCenter.NMTimerMap.keySet())
			{
				if(!Define.IPMonitor.bmc_NodeState.containsKey(IP)){
					cancelTimer(IP);
					System.out.println("Stop IP("+IP+")'s timer..."+" : Out of range.");
				}
			}
			
			// CPUUtilizationMap is not checked here. Its timers for out-of-range addresses are
			// cancelled later in RefreshTimer, once the address sits in removeIPSet.
			for(String IP : TimerCenter.SDRTimerMap.keySet())
			{
			
				if(!Define.IPMonitor.bmc_NodeState.containsKey(IP)){
					cancelSDRTimer(IP);
					System.out.println("Stop IP("+IP+")'s SDR timer..."+" : Out of range.");
				}
			}
		}
		else
		{
			/*remove all IP from timer*/
			if(!TimerCenter.NMTimerMap.isEmpty())
			{
				cancelAllTimer();
				System.out.println("Clear all timer.");
			}
		}
	}
	
	private void RefreshTimer()
	{
		// Each map is locked while its queued addresses are removed. PSU and SDR timers for these
		// addresses were already cancelled by the cancel step, so here they are only dropped.
		synchronized(TimerCenter.PSUTimerMap)
		{
			for(String removeIP : TimerCenter.removeIPSet)
			{
				if(TimerCenter.PSUTimerMap.containsKey(removeIP))
					TimerCenter.PSUTimerMap.remove(removeIP);
			}
		}
		
		synchronized(TimerCenter.SDRTimerMap)
		{
			for(String removeIP : TimerCenter.removeIPSet)
			{
				if(TimerCenter.SDRTimerMap.containsKey(removeIP))
					TimerCenter.SDRTimerMap.remove(removeIP);
			}
		}
		
		synchronized(TimerCenter.NMTimerMap)
		{
			for(String removeIP : TimerCenter.removeIPSet)
			{
				if(TimerCenter.NMTimerMap.containsKey(removeIP))
					TimerCenter.NMTimerMap.remove(removeIP);
				
				// NodeMonitorMap is locked inside the NMTimerMap lock, so any code taking both
				// should take them in this order.
				synchronized(TimerCenter.NodeMonitorMap)
				{
					if(TimerCenter.NodeMonitorMap.containsKey(removeIP))
						TimerCenter.NodeMonitorMap.remove(removeIP);
				}
			}
		}
		
		synchronized(TimerCenter.CPUUtilizationMap)
		{
			for(String removeIP : TimerCenter.removeIPSet)
			{
				// The CPU timer is cancelled as it is removed, because the out-of-range path above
				// queues the address without stopping this timer.
				if(TimerCenter.CPUUtilizationMap.containsKey(removeIP))
					TimerCenter.CPUUtilizationMap.remove(removeIP).cancel();
			}
		}
		
		// Clearing comes last, so every address queued by the cancel step has left all five maps
		// before the set is reused.
		TimerCenter.removeIPSet.clear();
	}
	
	/**
	 * Stops the address's statistic task through its concrete type's cancel, then its NM and PSU
	 * timers. Timer.cancel discards scheduled tasks and purge drops them from the queue. The
	 * address is only queued for removal, so the caller's loop over NMTimerMap's keySet is not
	 * disturbed.
	 */
	private void cancelTimer(String IP)
	{
		if (TimerCenter.NMTimerMap.containsKey(IP))
		{
			NodeStatistic nm = TimerCenter.NodeMonitorMap.get(IP);
			if(nm instanceof GetNodeStatisticThread)
				((GetNodeStatisticThread)nm).cancel();
			else if(nm instanceof GetORStatisticThread)
				((GetORStatisticThread)nm).cancel();
			else if(nm instanceof GetPowerReadingThread)
				((GetPowerReadingThread)nm).cancel();
			
			Timer timer = TimerCenter.NMTimerMap.get(IP);
			timer.cancel();
			timer.purge();
		}	
		
		if (TimerCenter.PSUTimerMap.containsKey(IP))
		{
			Timer timer = TimerCenter.PSUTimerMap.get(IP);
			timer.cancel();
			timer.purge();
		}
		
		TimerCenter.removeIPSet.add(IP);
		TimerCenter.restIP.remove(IP);
	}
	
	private void cancelSDRTimer(String IP)
	{
		if (TimerCenter.SDRTimerMap.containsKey(IP))
		{
			Timer timer = TimerCenter.SDRTimerMap.get(IP);
			timer.cancel();
			timer.purge();
		}
		
		TimerCenter.removeIPSet.add(IP);
		TimerCenter.restIP.remove(IP);
	}
	
	/**
	 * Stops every timer in all four timer maps, plus the statistic task behind each NM timer, and
	 * queues each address. restIP is emptied outright instead of one address at a time.
	 */
	public void cancelAllTimer()
	{
		for(String IP : TimerCenter.NMTimerMap.keySet())
		{
			Timer timer = TimerCenter.NMTimerMap.get(IP);
			
			NodeStatistic nm = TimerCenter.NodeMonitorMap.get(IP);
			if(nm instanceof GetNodeStatisticThread)
				((GetNodeStatisticThread)nm).cancel();
			else if(nm instanceof GetORStatisticThread)
				((GetORStatisticThread)nm).cancel();
			else if(nm instanceof GetPowerReadingThread)
				((GetPowerReadingThread)nm).cancel();
			
			timer.cancel();
			timer.purge();
			TimerCenter.removeIPSet.add(IP);
		}
		
		for(String IP : TimerCenter.PSUTimerMap.keySet())
		{
			Timer timer = TimerCenter.PSUTimerMap.get(IP);
			timer.cancel();
			timer.purge();
			TimerCenter.removeIPSet.add(IP);
		}
		
		for(String IP : TimerCenter.SDRTimerMap.keySet())
		{
			Timer timer = TimerCenter.SDRTimerMap.get(IP);
			timer.cancel();
			timer.purge();
			TimerCenter.removeIPSet.add(IP);
		}
		for(String IP : TimerCenter.CPUUtilizationMap.keySet())
		{
			Timer timer = TimerCenter.CPUUtilizationMap.get(IP);
			timer.cancel();
			timer.purge();
			TimerCenter.removeIPSet.add(IP);
		}
		
		TimerCenter.restIP.clear();
	}
}
