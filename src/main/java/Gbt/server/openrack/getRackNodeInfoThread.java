package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.Common.RandomString;
import Gbt.server.Common.convertor;
import Gbt.server.exception.ErrorHandle;
import Gbt.server.network.pingNode;
import Gbt.server.network.rmcpPing;
import Gbt.server.ssh.commonSSH;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Polls one rack's RMC pair (or its CMC) once, updates the rack's presence bookkeeping and
 * refreshes its node tables; callers poll isCompleted() to learn when run() has finished.
 */
public class getRackNodeInfoThread extends Thread{
	
	private rackStruct rack;
	/**
	 * Set only at the end of run(); an exception thrown out of run() leaves it false.
	 */
	private boolean done;
	
	public getRackNodeInfoThread(rackStruct r){
		rack = r;
		done = false;
	}
	
	/**
	 * Check which RMC of the rack is alive, update the rack presence
	 * and read the node information through that RMC.
	 */
	public void run(){
		
		String exeIP = "0.0.0.0";
		
		if ( rack.rackVersion.equals(RackType.OR10) ){
			//initial ping object
			pingNode objA = null;
			pingNode objB = null;
			
			//==== * ping RMC A IP for checking alive
			if ( !rack.RMC_AM_IP.equals("0.0.0.0") ){
				// run() is called directly, so the ping is synchronous and isgotIP() is ready on
				// the next line.
				objA = new pingNode(rack.RMC_AM_IP);
				objA.run();
				//=== block for resetting RMC10 NodeState
				synchronized(Define.IPMonitor.rmc10_NodeState){
					// The IP must already be a key in rmc10_NodeState; nodeState is used without a
					// null check.
					NodeState nodeState = Define.IPMonitor.rmc10_NodeState.get(rack.RMC_AM_IP);
					if ( objA.isgotIP() ){
						if ( nodeState.isPresence() == false ){
							nodeState.presenceCount = 0;
							nodeState.setPresence(true);
						}
					}else{						
						if ( nodeState.isPresence() == true ){
							nodeState.presenceCount ++;
							// Equality, not >=: once presence is false the outer check stops
							// further counting.
							if ( nodeState.presenceCount == 2 ){
								nodeState.setPresence(false);
							}
						}
					}
				}
				//=== end of block
			}
			//==== * ping RMC B IP for checking alive
			if ( !rack.RMC_BS_IP.equals("0.0.0.0") ){
				objB = new pingNode(rack.RMC_BS_IP);
				objB.run();
				//=== block for resetting RMC10 NodeState
				synchronized(Define.IPMonitor.rmc10_NodeState){
					NodeState nodeState = Define.IPMonitor.rmc10_NodeState.get(rack.RMC_BS_IP);
					if ( objB.isgotIP() ){
						if ( nodeState.isPresence() == false ){
							nodeState.presenceCount = 0;
							nodeState.setPresence(true);
						}
					}else{						
						if ( nodeState.isPresence() == true ){
							nodeState.presenceCount ++;
							if ( nodeState.presenceCount == 2 ){
								nodeState.setPresence(false);
							}
						}
					}
				}
				//=== end of block
			}
			//==== decide which IP use to get node information
			if ( objA != null && objA.isgotIP() ){
				exeIP = rack.RMC_AM_IP;
			}else if( objB != null && objB.isgotIP() ){
				exeIP = rack.RMC_BS_IP;
			}
			//==== [judgement] 
			// if native rack was disappear
			if ( exeIP.equals("0.0.0.0") ){
				//=== [ONLY] if presenceCount reaches the threshold, set the rack to be offline
				if ( rack.presence ){
					if ( rack.presenceCount == Define.UserDefine.DisconnectionCount ){
						rack.presence = false;
						rack.presenceCount = 0;
						System.out.println("Rack: "+rack.rackID+" disconnected.");
					}else{
						rack.presenceCount++;
					}
				}
				System.out.println("[UpdateRackstruct] both rmcA("+rack.RMC_AM_IP+") and rmcB("+rack.RMC_BS_IP+") are disappear.");
			}else{ 
				// Any answer resets the miss counter, so only consecutive misses lead to a
				// disconnect.
				if ( !rack.presence ){
					rack.presence = true;
					rack.presenceCount = 0;
					System.out.println("Rack: "+rack.rackID+" reconnected.");
				}else{
					rack.presenceCount = 0;
				}
				// Node info is read only through the RMC that just answered.
				getRackSTNodeInfo(exeIP);
			}
		
		}else if ( rack.rackVersion.equals(RackType.OR20) || rack.rackVersion.equals(RackType.OR25) ){
			//initial ping object
			rmcpPing objA = null;
			rmcpPing objB = null;
			
			//==== * ping RMC M IP for checking alive
			if ( !rack.RMC_AM_IP.equals("0.0.0.0") ){
				objA = new rmcpPing(rack.RMC_AM_IP);
				objA.run();
			}
			//==== * ping RMC S IP for checking alive
			if ( !rack.RMC_BS_IP.equals("0.0.0.0") ){
				objB = new rmcpPing(rack.RMC_BS_IP);
				objB.run();
			}
			//==== decide which IP use to get node information
			if ( objA != null && objA.isgotIP() ){
				exeIP = rack.RMC_AM_IP;
			}else if( objB != null && objB.isgotIP() ){
				exeIP = rack.RMC_BS_IP;
			}
			//==== [judgement] 
			// if native rack was disappear
			if ( exeIP.equals("0.0.0.0") ){
				//=== [ONLY] if presenceCount reaches the threshold, set the rack to be offline!!
				if ( rack.presence ){
					if ( rack.presenceCount == Define.UserDefine.DisconnectionCount ){
						rack.presence = false;
						rack.presenceCount = 0;
						System.out.println("Rack: "+rack.rackID+" disconnected.");
					}else{
						rack.presenceCount++;
					}
				}
				System.out.println("[UpdateRackstruct] both rmcM("+rack.RMC_AM_IP+") and rmcS("+rack.RMC_BS_IP+") are disappear.");				
			
			}else{ 	
				if ( !rack.presence ){
					rack.presence = true;
					rack.presenceCount = 0;
					System.out.println("Rack: "+rack.rackID+" reconnected.");
				}else{
					rack.presenceCount = 0;
				}
				//=== get node info
				getRackEXNodeInfo(exeIP);
			}
		
		} else if ( rack.rackVersion.contains(RackType.StandardwithCMC) ){
			// CMC racks carry the CMC address in both RMC fields, so RMC_AM_IP is the one to
			// query.
			exeIP = rack.RMC_AM_IP;
			getRackEXNodeInfo(exeIP);
		}
		done = true;
	}
	
	/**
	 * Reads "slot/IP" entries from the RMC 1.0 database script over SSH and rewrites rack.Slot_IP;
	 * any failure is logged, and the rack keeps whatever was written before it.
	 */
	private void getRackSTNodeInfo( String rmcIP ){
		System.out.println("[getRackNodeInfoThread] IP("+rmcIP+") get node info");
		try{
			//use to record RMC's node IP
			HashSet<String> presenceIP = new HashSet<String>();
			
			//use to convert node ID to node array index
			convertor convertor = new convertor();
					
			//use to check if match info exist
			boolean matchedIP = false;
			
			// request RMC10 scripts
			commonSSH cssh = new commonSSH();
			//============================
			// * RMC DB access . -p /home/rmc/
			//============================
			String[] splitresult = cssh.rmcDBaccess(rmcIP, 
											"rmcDBgetAllNode.tgz", 
											"rmcDBgetAllNode.sh", 
											"/home/rmc/");
			// A null result leaves the slot table as it was.
			if(splitresult!=null){			
				//=== block for resetting rack node info
				synchronized(rack){
					for ( String info : splitresult ){
						// Each entry must be "<slot>/<ip>"; a non-numeric slot or a missing "/"
						// throws and skips the rest of the list.
						String[] splitInfo = info.split("/");
						//use slot number to get array index, and then store the node IP address
						int index = convertor.IDtoArrayindex( Integer.parseInt(splitInfo[0]) );
						rack.Slot_IP[index] = splitInfo[1];
						// *** RMC10 related info ***
						//(1) bind rack RMC IPs to NodeState
						if ( Define.IPMonitor.bmc_NodeState.containsKey(splitInfo[1]) ){
							NodeState ns = Define.IPMonitor.bmc_NodeState.get(splitInfo[1]);
							//block for bind rack to NodeState
							synchronized(ns){
								// Binds each known BMC to both of this rack's RMC addresses.
								ns.setMasterAMIP(rack.RMC_AM_IP);
								ns.setMasterBSIP(rack.RMC_BS_IP);
							}
						}
					
						
						//(2) collect presenceIP
						presenceIP.add(splitInfo[1]);
						//(3) record the first valid node IP as matching IP of this RMC
						if ( !splitInfo[1].equals("0.0.0.0") && !matchedIP ){
							//block for set matchMap information
							synchronized(Define.IPMonitor.rmc10_matcheeMap){
								// Only an RMC already registered in rmc10_matcheeMap gets its
								// matchee updated. matchedIP is set either way, so the first
								// non-zero node IP in the script's order is the only one used.
								if ( Define.IPMonitor.rmc10_matcheeMap.containsKey(rmcIP) ){
									Define.IPMonitor.rmc10_matcheeMap.put(rmcIP, splitInfo[1]);
								}
								matchedIP = true;
							}
						}
					}
					//clear unmatch index
					for ( int i=0; i<rack.Slot_IP.length; i++){
						String IP = rack.Slot_IP[i];
						if ( IP.equals("0.0.0.0") ){
							continue;
						}
						if ( !presenceIP.contains(IP) ){
							rack.Slot_IP[i] = "0.0.0.0";
						}
					}
				}
			}
		}catch(Exception e){		
			System.out.println("[getRackNodeInfoThread] exception: "+e);
			ErrorHandle.Log(getClass().getName(), rmcIP, "[Exception] Match rack node info fail", 1);
		}
	}
	
	/**
	 * Reads node data for OR20, OR25 and CMC racks into the slot tables; there is no catch here,
	 * so an exception ends run() before done is set.
	 */
	private void getRackEXNodeInfo( String rmcIP ){
		
		System.out.println("IP("+rmcIP+") GRackMgr get node info");
		
		//=== get rack node info
		RandomString random = new RandomString(16);
		// A random 16-character name gives each thread its own temporary volume file; it is
		// deleted once the list is read.
		String filename = random.nextString()+".vol";
		GRackMgrGetNodeData grack = new GRackMgrGetNodeData( rmcIP, filename, "RackNodeInfo.vol");
		grack.run();
		grack.isSuccess();
		ArrayList<GRackNodeStruct> list = grack.getDataList();
		//delete volume
		File file = new File(filename);
		if( !file.delete() ){
			System.out.println("delete "+filename+" failed.");
		}
		
		//=== block for resetting rack node info
		synchronized(rack){
			
			NAT64 nat64 = null;
			// nat64 exists only when NAT64Method is set, and every use below checks the same flag.
			if(rack.NAT64Method){
				nat64 = new NAT64(rack.RMC_AM_IP);
			}
			//=== handler node data
			for ( GRackNodeStruct node : list ){
				//node ID 0~7 with type 3 is stored as CB
				if ( node.getId() <= 7 && node.getType() == 3 ){
					// A zero IPv4 or "::" IPv6 value does not overwrite a previously stored CB
					// address.
					if ( !node.getIpaddr().equals("0.0.0.0") ){
						if(rack.NAT64Method){
							rack.CB_IP64[node.getSlotArrayIndex()] = nat64.MixedNAT64Prefix(node.getIpaddr());
						}
						rack.CB_IP[node.getSlotArrayIndex()] = node.getIpaddr();
					}
					if ( !node.getIpv6addr().equals("::") ){
						rack.CB_IPv6[node.getSlotArrayIndex()] = node.getIpv6addr();
					}
				}else{
					//store node's IP
					if(rack.NAT64Method){
						rack.Slot_IP64[node.getSlotArrayIndex()] = nat64.MixedNAT64Prefix(node.getIpaddr());
					}
					rack.Slot_IP[node.getSlotArrayIndex()] = node.getIpaddr();
					//store node information
					convertor con = new convertor();
					((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].BMCVersion = node.getFwversString();
					((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].BIOSVersion = node.getBiosversString();
					((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].BMCIP = node.getIpaddr();
					((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].BMCMAC = node.getMacaddr().replace(":","").toLowerCase();
					((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].nodeMAC[0] = node.getLan1macaddr();
					((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].nodeMAC[1] = node.getLan2macaddr();
					((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].nodeMAC[2] = node.getLan3macaddr();
					((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].nodeMAC[3] = node.getLan4macaddr();
					// Any version other than OR20, OR25 and OCP uses the OR20 position mapping.
					if ( rack.rackVersion.equals(RackType.OR20) ){
						((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].position = con.OR20IDtoPosition(node.getId()); 
					}else if ( rack.rackVersion.equals(RackType.OR25) ){		
						((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].position = con.OR25IDtoPosition(node.getId());
					}else if ( rack.rackVersion.equals(RackType.OCP) ){
						((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].position = con.OCPIDtoPosition(node.getId());
					}else {
						((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].position = con.OR20IDtoPosition(node.getId());
					}			
					
					if ( !node.getIpv6addr().equals("::") ){
						((rackStruct) rack).slotInfo[node.getSlotArrayIndex()].BMCIPv6 = node.getIpv6addr();
					}
					if ( !node.getIpv6addr().equals("::") ){
						rack.Slot_IPv6[node.getSlotArrayIndex()] = node.getIpv6addr();
					}
				}
			}
			
			// If we got rack's IP, store rack.
			if ( !rack.RMC_AM_IP.equals("0.0.0.0")){
				Define.IPMonitor.rackMap.put(rack.RMC_AM_IP, rack);
			}
			if ( !rack.RMC_BS_IP.equals("0.0.0.0")){
				Define.IPMonitor.rackMap.put(rack.RMC_BS_IP, rack);
			}
		}
	}
	
	/**
	 * Indicate the task is completed or not.
	 * @return Return task is completed or not.
	 */
	public boolean isCompleted(){
		return done;
	}
	
	/**
	 * Manual test entry: args[0] serves as both RMC addresses of a version "2.5" full rack, and
	 * run() executes on the current thread.
	 */
	public static void main(String[] args){
		Define.UserDefine.loadProperties();
		rackStruct r = new rackStruct();
		r.rackVersion = "2.5";
		r.rackType = "full";		
		// init() runs before the IPs are set, as in the other callers.
		r.init();
		
		r.RMC_AM_IP = args[0];
		r.RMC_BS_IP = args[0];
		
		getRackNodeInfoThread getRack = new getRackNodeInfoThread(r);
		getRack.run();
		
		/* show info */
		for (SlotInfo slot : r.slotInfo ){
			System.out.println(slot.position+" "+slot.BMCIP+" "+slot.BMCMAC);
		}
		System.out.println("\nComplete!");		
	}
}
