/*
 * Runnable that starts one GRackMgrUnlock per RMC IP of each OR20 rack. It then polls them every
 * 100 ms, writes "Process complete... (done/total)" into message, and sets status true once all
 * report complete.
 */
package Gbt.utility.Openrack20.Unlock;

import Gbt.server.openrack.GRackMgrUnlock;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStruct;
import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class UnlockRMCFunctionBean extends FunctionBean implements Runnable{
	private ArrayList<GRackMgrUnlock> nodelist = new ArrayList<GRackMgrUnlock>();
	public void run(){
		status = false;
		boolean allStatus;
		for (String ID: rackMap.keySet()){
			rackStruct rack = rackMap.get(ID);
			if(!rack.rackVersion.equals(RackType.OR20)) continue;
			if(!rack.RMC_AM_IP.equals("0.0.0.0")){
				GRackMgrUnlock unlockRack = new GRackMgrUnlock(rack.RMC_AM_IP);
				unlockRack.start();
				nodelist.add(unlockRack);
			}
			if(!rack.RMC_BS_IP.equals("0.0.0.0")){
				GRackMgrUnlock unlockRack = new GRackMgrUnlock(rack.RMC_BS_IP);
				unlockRack.start();
				nodelist.add(unlockRack);
			}
		}
		
		// With no nodes the loop runs once, shows (0/0) and ends. isComplete is read twice per
		// node, so count and allStatus can briefly disagree.
		do{
			int count = 0;
			allStatus = true;
			for(int i = 0; i<nodelist.size();i++){
				allStatus &= nodelist.get(i).isComplete();
				count += nodelist.get(i).isComplete()?1:0;
			}
			message = "Process complete... (" + count + "/" + nodelist.size() + ")";
			try {
				//Display at the same line and finished display and setting the status.
				Thread.sleep(100);
			}
			catch (Exception e) {}
		}while (!allStatus);
		status = true;
	}
}
