/*
 * Checks a rack before a BMC update on the RMC platform and resets every member. init reads node
 * data from the RMC_AM_IP controller, builds the set of member addresses, and compares its size
 * with the number of controllers the node data implies; a mismatch marks the rack failed at stage
 * 8. If the rack or any node is still updating, it waits seven minutes. It then starts one
 * resetThread per address and polls until all finish. run calls status.run() however init
 * returned, then sets done.
 */
package Gbt.server.openrack;

import Gbt.server.Common.updateState;
import Gbt.server.todormcpping.validateIPAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class GRackMgrRackInit extends Thread {
	/**
	 * Baseline platform count for the two RMC addresses, before control boards are added.
	 */
	private final int NR_RMCBD = 2;
	private boolean done;
	private boolean failed;
	private String directoryPathName;
	private String id;
	private String platform;
	private String updateType;
	private rackStruct rack;
	private final long NODE_STS_FWUPD_IN_PROGRESS = 0x02;
	private final long NODE_STS_FWUPD_IN_PROGRESS_70 = 0x40;
	private updateState status;
	/**
	 * Reason text keyed by hostId, stored in rack.updateFailed when init fails.
	 */
	private HashMap<Short,String> failedMap = new HashMap<Short,String>();
	
	public GRackMgrRackInit( 
			rackStruct r,
			String uTarget,
			String uType,
			String dpName,
			updateState statusPointer ) {
		rack = r;
		platform = uTarget;
		updateType = uType;
		directoryPathName = dpName;
		id = rack.rackID;
		status = statusPointer;
		failed = false;
	}
	public void run() {
		done = false;
		init();
		status.run();
		System.out.println("Init done");
		done = true;
	}
	
	private void init() {
		int NRPlatform = NR_RMCBD;
		String hostname = rack.RMC_BS_IP;
		short hostId = (short)(9 & 0xff);
		// Any other update type or platform skips every step and leaves failed false.
		if ( updateType.equals( "BMC" ) &&
			 platform.equals( "RMC" ) ) {
			rack.currentStage = 0;
			GRackMgrGetNodeData getNodeData = new GRackMgrGetNodeData ( 
					rack.RMC_AM_IP, 
					(id + "NodeInfo.vol"), 
					"RackNodeInfo.vol" );
			getNodeData.run();
			ArrayList<GRackNodeStruct> GRackResult = getNodeData.getDataList();
			ArrayList<resetThread> resetThreadList = new ArrayList<resetThread>();
			HashSet<String> RackMemberIPList = new HashSet<String>();
			boolean wait = false;
			// The set removes duplicates, so equal addresses count once in the size check.
			RackMemberIPList.add( hostname );
			RackMemberIPList.add( rack.RMC_AM_IP );
			String[] CBIPArray;
			// IPv6 hosts use the NAT64 list when NAT64Method is set and the plain IPv6 list
			// otherwise; other hosts use the IPv4 list.
			if ( validateIPAddress.isIPv6(hostname) ) {
				if (rack.NAT64Method) {
					CBIPArray = rack.CB_IP64;
				}else{
					CBIPArray = rack.CB_IPv6;
				}
			} else {
				CBIPArray = rack.CB_IP;
			}
			for (String CBIP : CBIPArray) {
				// Addresses of all zeros are left out of the member set.
				if (!CBIP.equals("0.0.0.0") && !CBIP.equals("::")) {
					RackMemberIPList.add(CBIP);
				}
			}

			try {
				GRackBroadcastRackActivity bTest = new GRackBroadcastRackActivity( id,status, 
					platform, NRPlatform, hostname, hostId, directoryPathName );
				byte reportResult = bTest.Report_Rack_Act( hostname );
				String statusText = bTest.getStatus( reportResult );
				// A progressing report and an exception both set wait, so either leads to the
				// seven-minute pause rather than a failure.
				if ( statusText.contains( "Progressing" ) &&
					 reportResult != 0 ) {
					 System.out.println( hostname + " is in progressing" +
					 	statusText + "%" );
					 wait = true;
				}
			} catch ( Exception e ) {
				status.setStatusImmediately( hostname + " Exception " + e );
				wait = true;
			}
			// A type 3 node is counted when it has a non-zero IPv4 or IPv6 address. Counted type 3
			// nodes and all type 1 and 2 nodes set wait when status bit 0x02 or 0x40 is set; for
			// example, status 0x42 matches both.
			for ( GRackNodeStruct nodeStruct : GRackResult ) {
				// node type 3: control board
				if ( nodeStruct.getType() == 3 &&
					 (!nodeStruct.getIpaddr().equals("0.0.0.0") || 
					  !nodeStruct.getIpv6addr().equals("::") )) {
					NRPlatform++;
					if ( 
						((nodeStruct.getStatus() & NODE_STS_FWUPD_IN_PROGRESS) 
								== NODE_STS_FWUPD_IN_PROGRESS) ||
						((nodeStruct.getStatus() & NODE_STS_FWUPD_IN_PROGRESS_70) 
								== NODE_STS_FWUPD_IN_PROGRESS_70)) {
						wait = true;
						System.out.println( nodeStruct.getIpaddr() + "/" + nodeStruct.getId() + " is in " + nodeStruct.getStatus() );
					}
				}
				if ( 
					( nodeStruct.getType() == 1 ||
					  nodeStruct.getType() == 2 ) &&
					( ((nodeStruct.getStatus() & NODE_STS_FWUPD_IN_PROGRESS) 
							== NODE_STS_FWUPD_IN_PROGRESS) ||
					  ((nodeStruct.getStatus() & NODE_STS_FWUPD_IN_PROGRESS_70) 
							== NODE_STS_FWUPD_IN_PROGRESS_70)) ) {
					wait = true;	
					System.out.println( nodeStruct.getIpaddr() + "/" + nodeStruct.getId() + " is in " + nodeStruct.getStatus() );
					 
				}
			}
			// Example: two RMC addresses and three counted control boards give NRPlatform 5; if
			// one control board address in the rack list is all zeros, the set holds 4 and init
			// fails.
			if ( RackMemberIPList.size() != NRPlatform ) {
				status.setStatusImmediately (
					"[" + id + "] Platform does not match, please check rack. " + 
					RackMemberIPList.size() + "/" + NRPlatform );
				failedMap.put ( hostId, "Platform does not match, please check rack." );
				rack.updateFailed = failedMap;
				rack.currentStage = 8;
				failed = true;
				return;
			}
			rack.totalUpdatePlatform = NRPlatform;
			if ( wait ) {
				try {
					status.setStatusImmediately ( "[" + id + "] There are some node is still updating, "+
							"wait 7 mins for nodes complete update." );
					// Interrupting this sleep fails the rack the same way as a mismatch.
					Thread.sleep( 7 * 60 * 1000 );
				} catch ( InterruptedException e ) {
					failedMap.put ( hostId, "There are some node is still updating, please wait 7 min." );
					rack.updateFailed = failedMap;
					rack.currentStage = 8;
					failed = true;
					return;
				}
			} else {
				System.out.println ( "[" + id + "] Whole rack is ready to init." );
			}
			
			status.setStatusImmediately( "[" + id + "] Start init." );
			// Resets run in parallel, one thread per distinct address, polled each second until
			// all report complete.
			for ( String IP : RackMemberIPList ) {
				resetThread rnode = new resetThread( IP, directoryPathName );
				rnode.start();
				resetThreadList.add( rnode );
			}
			boolean complete = true;			
			do {
				complete = true;
				for ( resetThread rnode : resetThreadList ) {
					if ( !rnode.isComplete() ) {
						complete = false;
					}
				}
				try {
					Thread.sleep(1*1000);
				} catch ( InterruptedException e ) { }
			} while ( !complete );
			status.setStatus( 
					"[" + id + "] Find " + NR_RMCBD + " rmc and " + (NRPlatform - NR_RMCBD) + " control board" );			
		}
	}
	
	public boolean isCompleted() {
		return done;
	}
	
	public boolean isfailed() {
		return failed;
	}
	
	public String getRackID() {
		return rack.rackID;
	}
	
	public updateState getUpdateState() {
		return status;
	}
	
	
}
