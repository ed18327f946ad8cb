package Gbt.utility.Openrack25.Layout;

import Gbt.server.openrack.SlotInfo;
import Gbt.server.openrack.getRackNodeInfoThread;
import Gbt.server.openrack.rackStruct;
import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

/**
 * Collects and prints the slot layout of every rack in the inherited rackMap. One
 * getRackNodeInfoThread is started per rack, staggered by 2 seconds, and the bean waits until all
 * report completion before printing a fixed-width table per rack. The inherited status flag is
 * false while this runs and set true only after printing, which is what the caller's completion
 * polling waits on.
 */
public class RackInfoLayoutFunctionBean extends FunctionBean implements Runnable {
    @Override
    public void run() {
        status = false;

        ArrayList<getRackNodeInfoThread> getrackList = new ArrayList<getRackNodeInfoThread>();
        for (String ID : rackMap.keySet()) {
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
        
        boolean allComplete = false;
		 // Every thread is checked on each pass, and the loop sleeps 2 s even on the pass that
		 // finds all complete, so completion is seen up to 2 s late.
		 while(!allComplete) {
			 allComplete = true;
			 
			 for(getRackNodeInfoThread getRack : getrackList) {
				 if(!getRack.isCompleted()) {
					 allComplete = false;
				 }
			 }
			 
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}  
		}
        
        for (String ID : rackMap.keySet()) {
            rackStruct rack = rackMap.get(ID);
            System.out.println("\n" + ID + "(" + rack.RMC_AM_IP + ")" + " layout:");
            System.out.println("  ID         BMC_MAC_Addr        LAN1_MAC_Addr       LAN2_MAC_Addr       BMC_IP_Addr");
            System.out.println("--------------------------------------------------------------------------------------------------------------------");
            // Slots with an empty position are left out of the table. nodeMAC[0] and nodeMAC[1]
            // fill the LAN1 and LAN2 columns.
            for (SlotInfo slotInfo : rack.slotInfo) {
                if(!slotInfo.position.equals("")) {
                    // Widths of 11 and then 20 per column line up under the header, and a longer
                    // value pushes the later columns right.
                    System.out.printf("  %-11s", slotInfo.position);
                    System.out.printf("%-20s", slotInfo.BMCMAC);
                    System.out.printf("%-20s", slotInfo.nodeMAC[0]);
                    System.out.printf("%-20s", slotInfo.nodeMAC[1]);
                    System.out.println(slotInfo.BMCIP);
                }
            }
        }
        status = true;
    }
}
