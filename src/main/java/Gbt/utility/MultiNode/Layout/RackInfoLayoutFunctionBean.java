/*
 * Collects node details for every rack in rackMap and prints one table per rack. run starts one
 * getRackNodeInfoThread per rack, pausing 2 s between starts. It then polls all of them every 2 s
 * until each reports completion, and only after that prints the tables. status is cleared at the
 * start and set true only after printing ends.
 */
package Gbt.utility.MultiNode.Layout;

import Gbt.server.openrack.SlotInfo;
import Gbt.server.openrack.getRackNodeInfoThread;
import Gbt.server.openrack.rackStruct;
import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class RackInfoLayoutFunctionBean extends FunctionBean implements Runnable {

	@Override
	public void run() {
		status = false;
		ArrayList<getRackNodeInfoThread> getrackList = new ArrayList<getRackNodeInfoThread>();
		for(String ID : rackMap.keySet()){
			rackStruct rack = rackMap.get(ID);
			getRackNodeInfoThread getRack = new getRackNodeInfoThread(rack);
			getrackList.add(getRack);
			getRack.start();
			
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// allComplete is reset to true on each pass and cleared by any unfinished thread. With an
		// empty rackMap the loop exits after one 2 s pass and no tables are printed.
		boolean allComplete = false;
		while(!allComplete){
			allComplete = true;
			for(getRackNodeInfoThread getRack:getrackList){
				if(!getRack.isCompleted()){
					allComplete = false;
				}
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		for(String ID : rackMap.keySet()){
			rackStruct rack = rackMap.get(ID);
			System.out.println("\n" + ID + "(" + rack.RMC_AM_IP + ")" + " layout:");
			System.out.println("  ID         BMC_MAC_Addr        LAN1_MAC_Addr       LAN2_MAC_Addr       BMC_IP_Addr");
			System.out.println("--------------------------------------------------------------------------------------------------------------------");
			for(SlotInfo slot:rack.slotInfo){
				// Slots with an empty position are skipped. The widths of 11 and 20 characters
				// line the values up under the header columns.
				if(!slot.position.equals("")){
					System.out.printf("  %-11s", slot.position);
					System.out.printf("%-20s", slot.BMCMAC);
					System.out.printf("%-20s", slot.nodeMAC[0]);
					System.out.printf("%-20s", slot.nodeMAC[1]);
					System.out.println(slot.BMCIP);
				}
			}
		}
		status = true;
	}

}
