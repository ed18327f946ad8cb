/*
 * Runs as a thread that turns a set of rack-management controller addresses into rackStruct
 * entries in the shared Define.IPMonitor.rackMap. Where it can work out an address's partner
 * controller, it pairs the two. For each address it reads FRU data to choose between OR20 and OR25
 * and looks up the partner address in the monitor's NodeState. It then attaches the address to an
 * existing rack, builds a two-controller rack, or builds a one-controller rack. Each newly built
 * rack gets its own getRackNodeInfoThread, and isCompleted turns true only after every such thread
 * reports completion.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.fru.GetFRU;
import Gbt.server.todormcpping.validateIPAddress;

import java.math.BigInteger;
import java.util.HashSet;

public class matchRack20struct extends Thread{
	private HashSet<String> R20Set;
	/**
	 * Collects every node-info thread started by run; the polling loop at the end of run waits on
	 * all of them.
	 */
	private HashSet<getRackNodeInfoThread> getRackInfoList;
	/**
	 * Set only as the last step of run, after all node-info threads have finished.
	 */
	private boolean done;
	
	public matchRack20struct(HashSet<String> R20Set){
		this.R20Set=R20Set;
		getRackInfoList=new HashSet<getRackNodeInfoThread>();
		done=false;
	}
	
	public void run(){
		for(String RMC1IP : R20Set){
			boolean isOR20=true;
			GetFRU fru;
			try {
				// An address whose FRU cannot be read is skipped and gets no rack entry at all.
				fru=new GetFRU(RMC1IP);
			} catch (Exception e){
				System.out.print(("[matchRack20struct] Get "+RMC1IP+" FRU fail!"));
				continue;
			}
			// Only an exact match of the board product name selects OR25; any other name,
			// including a null one, falls to OR20.
			if("GS-S473-18B".equals(fru.getBoardInfo().getBoardProductName())){
				System.out.println(RMC1IP+" is Rack 2.5's rmc");
				isOR20=false;
			} else {
				System.out.println(RMC1IP+" is Rack 2.0's rmc");
				isOR20=true;
			}
			boolean NAT64Method=false;
			
			NodeState ns=Define.IPMonitor.bmc_NodeState.get(RMC1IP);
			String RMC2IP="0.0.0.0";
			if(ns.getType().equals("RMC_M")){
				if(validateIPAddress.isIPv6(RMC1IP))
					RMC2IP=ns.getMasterBSIPv6();
				else
					RMC2IP=ns.getMasterBSIP();
			} else if(ns.getType().equals("RMC_S")){
				if(validateIPAddress.isIPv6(RMC1IP))
					RMC2IP=ns.getMasterAMIPv6();
				else
					RMC2IP=ns.getMasterAMIP();
			}
			
			if(validateIPAddress.isIPv6(RMC1IP)){
				System.out.print("Check "+RMC1IP+" is NAT64 tunnel or not...");
				String RMC1IPv4="0.0.0.0";
				String RMC2IPv4="0.0.0.0";
				if(ns.getType().equals("RMC_M")){
					RMC1IPv4=ns.getMasterAMIP();
					RMC2IPv4=ns.getMasterBSIP();
				}else if(ns.getType().equals("RMC_S")){
					RMC1IPv4=ns.getMasterBSIP();
					RMC2IPv4=ns.getMasterAMIP();
				}
				if(!RMC1IPv4.equals("0.0.0.0") && NAT64.isNAT64IP(RMC1IPv4, RMC1IP)){
					System.out.println("yes");
					NAT64Method=true;
					
					long longRMC1=Define.IPMonitor.ipTolong(RMC1IPv4);
					long longRMC2=Define.IPMonitor.ipTolong(RMC2IPv4);
					BigInteger bi=Define.IPMonitor.ipToBigInteger(RMC1IP);
					bi=bi.add(BigInteger.valueOf(longRMC1-longRMC2).negate());
					RMC2IP=Define.IPMonitor.BigIntegerToIp(bi);
					System.out.println("Another IP change to "+RMC2IP);
				}else
					System.out.println("no");
			}
			// Both the IPv4 and the IPv6 all-zero forms mean no partner is known.
			if(!RMC2IP.equals("0.0.0.0") && !RMC2IP.equals("::")){
				// A rack keyed under the partner was built when the partner was processed, so this
				// address is added to it and mapped to the same object, and no second node-info
				// thread is started.
				if(Define.IPMonitor.rackMap.containsKey(RMC2IP)){
					System.out.println("rack is exist, fill RMC ip information into rack.");
					synchronized(Define.IPMonitor.rackMap){
						rackStruct rack=Define.IPMonitor.rackMap.get(RMC2IP);
						if(ns.getType().equals("RMC_M")){
							rack.RMC_AM_IP=RMC1IP;
							rack.RMC_AM_BMC_IP=RMC1IP;
						} else if(ns.getType().equals("RMC_S")){
							rack.RMC_BS_IP=RMC1IP;
							rack.RMC_BS_BMC_IP=RMC1IP;
						}
						Define.IPMonitor.rackMap.put(RMC1IP, rack);
					}
				} else{
					// The partner is in this same batch, so one rack is built for both and mapped
					// under both addresses; when the loop reaches the partner, the containsKey
					// branch above finds it.
					if(R20Set.contains(RMC2IP)){
						System.out.println("rack isn't exist, but match in new RMC20Set.");
						rackStruct rack=new rackStruct();
						rack.NAT64Method=NAT64Method;
						if(ns.getType().equals("RMC_M")){
							rack.RMC_AM_IP=RMC1IP;
							rack.RMC_AM_BMC_IP=RMC1IP;
							rack.RMC_BS_IP=RMC2IP;
							rack.RMC_BS_BMC_IP=RMC2IP;
						} else if(ns.getType().equals("RMC_S")){
							rack.RMC_AM_IP=RMC2IP;
							rack.RMC_AM_BMC_IP=RMC2IP;
							rack.RMC_BS_IP=RMC1IP;
							rack.RMC_BS_BMC_IP=RMC1IP;
						}
						rack.rackVersion=isOR20?RackType.OR20:RackType.OR25;
						// init sizes the slot and CB tables from rackVersion, so rackVersion must
						// be set before this call.
						rack.init();
						getRackNodeInfoThread rackinfo=new getRackNodeInfoThread(rack);
						rackinfo.start();
						getRackInfoList.add(rackinfo);
						
						Define.IPMonitor.rackMap.put(RMC1IP, rack);
						Define.IPMonitor.rackMap.put(RMC2IP, rack);
					}else{
						// The partner lies outside this batch, so the rack holds only this
						// controller and is keyed only under this address.
						System.out.println("rack isn't exist, rmc has another IP but out of monitor range.");
						rackStruct rack=new rackStruct();
						rack.NAT64Method=NAT64Method;
						if(ns.getType().equals("RMC_M")){
							rack.RMC_AM_IP=RMC1IP;
							rack.RMC_AM_BMC_IP=RMC1IP;
						}else if(ns.getType().equals("RMC_S")){
							rack.RMC_BS_IP=RMC1IP;
							rack.RMC_BS_BMC_IP=RMC1IP;
						}
						
						rack.rackVersion=isOR20?RackType.OR20:RackType.OR25;
						rack.init();
						getRackNodeInfoThread rackinfo=new getRackNodeInfoThread(rack);
						rackinfo.start();
						getRackInfoList.add(rackinfo);
						
						Define.IPMonitor.rackMap.put(RMC1IP, rack);
					}
				}
			} else{
				System.out.println("If this IP don't have another IP... new a rack Struct.");
				rackStruct rack=new rackStruct();
				rack.NAT64Method=NAT64Method;
				if(ns.getType().equals("RMC_M")){
					rack.RMC_AM_IP=RMC1IP;
					rack.RMC_AM_BMC_IP=RMC1IP;
				}else if(ns.getType().equals("RMC_S")){
					rack.RMC_BS_IP=RMC1IP;
					rack.RMC_BS_BMC_IP=RMC1IP;
				}
				rack.rackVersion=isOR20?RackType.OR20:RackType.OR25;
				rack.init();
				getRackNodeInfoThread rackinfo=new getRackNodeInfoThread(rack);
				rackinfo.start();
				getRackInfoList.add(rackinfo);
				
				Define.IPMonitor.rackMap.put(RMC1IP, rack);
			}
		}
		boolean allCompleted=true;
		// Polls once a second until every started thread reports completion; it sleeps at least
		// once, even when no thread was started.
		do{
			allCompleted=true;
			for(getRackNodeInfoThread rackinfo : getRackInfoList)
				allCompleted &= rackinfo.isCompleted();
			try{sleep(1000);}catch(InterruptedException e){}
		}while(!allCompleted);
		done=true;
	}

	public boolean isCompleted(){
		return done;
	}
}
