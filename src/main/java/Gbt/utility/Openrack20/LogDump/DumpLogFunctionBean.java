/*
 * Collects logs from every OR20 rack in the map. For each such rack it writes a deploy listing of
 * its controller and slot addresses under writeFilePath and sorts those addresses into two target
 * lists. It starts a background dump for the RMC and control-board list and runs SEL and SDR
 * collection for the slot list. It then waits on the background dump before setting status to
 * true.
 */
package Gbt.utility.Openrack20.LogDump;

import Gbt.server.file.GbtFileWrite;
import Gbt.server.openrack.GRackMgrGetDumpFileThread;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStruct;
import Gbt.server.sdr.getSDRThreads;
import Gbt.server.sel.GetSELThreads;
import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class DumpLogFunctionBean extends FunctionBean implements Runnable {
	
	
	@Override
	public void run() {
		
		// status stays false for the whole run and is set true only after the wait loop ends.
		status =false;
		
		ArrayList<String> targetIPList = new ArrayList<String>();
		ArrayList<String> targetRMCCTRLList = new ArrayList<String>();
		for (String ID : rackMap.keySet()) {
			rackStruct rack = rackMap.get(ID);
			if (rack.rackVersion.equals(RackType.OR20)) {

				ArrayList<String> rackSlotDeploy = new ArrayList<String>();
				rackSlotDeploy.add("RMC Master: " + rack.RMC_AM_IP + "\n");
				rackSlotDeploy.add("RMC Slave: " + rack.RMC_BS_IP + "\n");
				for (int i = 0; i < rack.CB_IP.length; i++) {
					if (!rack.CB_IP[i].equals("0.0.0.0"))
						rackSlotDeploy.add("Control board" + (i + 1) + ": "
								+ rack.CB_IP[i] + "\n");
				}
				for (int i = 0; i < rack.Slot_IP.length; i++) {
					if (!rack.Slot_IP[i].equals("0.0.0.0"))
						rackSlotDeploy.add("SLOT" + (i + 1) + ": "
								+ rack.Slot_IP[i] + "\n");
				}

				// write each rack deploy information to each file
				new GbtFileWrite(writeFilePath + rack.rackID + "_rack_Deploy",
						rackSlotDeploy, false);

				if (!rack.RMC_AM_IP.equals("0.0.0.0")) {
					targetRMCCTRLList.add(rack.RMC_AM_IP + "/" + rack.rackID
							+ "/RMCMaster");
				}
				if (!rack.RMC_BS_IP.equals("0.0.0.0")) {
					targetRMCCTRLList.add(rack.RMC_BS_IP + "/" + rack.rackID
							+ "/RMCSlave");
				}
				
				for (int i = 0; i < rack.CB_IP.length; i++) {
					String bmcIP = rack.CB_IP[i];
					if ( !bmcIP.equals("0.0.0.0") ) {
						// Labels are one-based, so CB_IP[0] is named CB1.
						targetRMCCTRLList.add(bmcIP + "/" + rack.rackID
								+ "/CB" + (i+1));
					}
				}
				
				for (int i = 0; i < rack.Slot_IP.length; i++) {
					String SlotIP = rack.Slot_IP[i];
					if ( !SlotIP.equals("0.0.0.0") ) {
						targetIPList.add(SlotIP + "/" + rack.rackID
								+ "/SLOT" + (i+1));
					}
				}
			}
		}



		// dump RMC and control board logs in the background
		GRackMgrGetDumpFileThread gdft=new GRackMgrGetDumpFileThread(targetRMCCTRLList, writeFilePath);
		gdft.start();

		// collect SEL and SDR from every slot
		GetSELThreads gset = new GetSELThreads();
		gset.getTargetIPSEL(targetIPList, writeFilePath);
		
		getSDRThreads gsdt = new getSDRThreads();
		gsdt.getTargetIPSDR(targetIPList, writeFilePath);
		

		boolean allCompleted = false;
		// Only gdft is polled; once it reports completion, continue re-checks the loop condition,
		// which is then true, so the loop exits without another sleep.
		while (!allCompleted) {
			allCompleted = true;
			if (!gdft.isComplete()) {
				allCompleted = false;
			}else{
				continue;
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		System.out.println("All completed, please check log in node folder.");
		status =true;
	}
	
	


}
