/*
 * Finds Open Rack 1.0 RMC hosts. It pings either an explicit request list or the start-to-end
 * range minus ignored IPs, and drops entries from the shared NonRMCIPList that did not answer. It
 * then probes each newly responding address with a concurrent sshNodeThread. Hosts confirmed as
 * RMC with a matched address are registered in the shared rmc10_NodeState map and recorded in
 * RMC10Map as RMC IP to matched IP. Callers start the thread and poll isCompleted before reading
 * getRMC10Map.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.network.pingNode;
import Gbt.server.network.pingNodeThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class findRMC10 extends Thread {
	private String StartAddress;
	private String EndAddress;
	private ArrayList<String> RequestIPList = new ArrayList<String>();
	private ArrayList<String> IgnoreIPList;
	private HashMap<String, String> RMC10Map;
	private boolean done;
	
	public findRMC10(String s_IP, String e_IP, ArrayList<String> igIP){
		this.StartAddress = s_IP;
		this.EndAddress = e_IP;
		this.IgnoreIPList = igIP;
		this.done = false;
		this.RMC10Map = new HashMap<String, String>();
		
	}
	
	public void setRequestIPList(ArrayList<String> IPList){
		this.RequestIPList = IPList;
	}
	
	@Override
	public void run(){
		pingNodeThread ping;
		
		ArrayList<String> FoundIPList = new ArrayList<String>();
		
		// A non-empty request list is pinged one IP at a time with a 5000 timeout; the range scan
		// runs only when the list is empty.
		if (RequestIPList.size() != 0){
			for ( String IP : RequestIPList ){
				pingNode ping1 = new pingNode(IP,5000);
				ping1.run();
				
				if (ping1.isDone() && ping1.isgotIP()){
					FoundIPList.add(IP);
				}
			}
		}
		else{
			ping = new pingNodeThread(StartAddress, EndAddress, false);
			ping.setIgnoreIP(IgnoreIPList);
			FoundIPList = ping.normalPing();
		}
		
		System.out.println("Found IP: ");
		for ( String ip : FoundIPList ){
			System.out.println(ip);
		}
		
		HashSet<String> lossList = new HashSet<String>(); 
		// Known non-RMC addresses missing from this scan are removed, so they are probed again
		// when they reappear.
		for ( String lossIP : Define.IPMonitor.NonRMCIPList ){
			
			if ( !FoundIPList.contains(lossIP) )
				lossList.add(lossIP);
		}
		
		synchronized(Define.IPMonitor.NonRMCIPList){
			Define.IPMonitor.NonRMCIPList.removeAll(lossList);
		}
		
		NodeState ns;
		
		ArrayList<sshNodeThread> sshList = new ArrayList<sshNodeThread>();
		
		for ( String IPAddress : FoundIPList ){
			
			// Only addresses not yet known as RMC or non-RMC get an SSH probe.
			if ( !Define.IPMonitor.rmc10_NodeState.containsKey(IPAddress) && !Define.IPMonitor.NonRMCIPList.contains(IPAddress) ){
				sshNodeThread ssh = new sshNodeThread(IPAddress);
				ssh.start();
				sshList.add(ssh);
			}
		}
		
		boolean allCompleted = true;
		
		// Polls once a second until every probe reports completion; with no probes, it still
		// sleeps once.
		do {
			allCompleted = true;
			
			for ( sshNodeThread ssh : sshList )
				allCompleted &= ssh.isCompleted();
			
			try { Thread.sleep(1000); } catch(InterruptedException e){}
		}
		while(!allCompleted);
		
		for ( sshNodeThread ssh : sshList ){
			if ( ssh.isRMC() && !ssh.getmatcheeIP().equals("0.0.0.0") ){
				
				synchronized(Define.IPMonitor.rmc10_NodeState){

					ns = new NodeState(ssh.getIPAddress());
					ns.setGbtProduct(true);
					ns.setPresence(true);
					ns.setNMSupported(false);
					ns.setType(ssh.getRMCside());
					Define.IPMonitor.rmc10_NodeState.put(ssh.getIPAddress(), ns);
				}
				
				RMC10Map.put(ssh.getIPAddress(), ssh.getmatcheeIP());
			}
		}

		this.done = true;
	}
	
	
	public void setCompleted(boolean setC){
		this.done = setC;
	}
	
	public boolean isCompleted(){
		return this.done;
	}
	
	public HashMap<String, String> getRMC10Map(){
		return this.RMC10Map;
	}
}
