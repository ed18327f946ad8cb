/*
 * Timer task that counts the racks in the update command's map by currentStage. It reprints the
 * totals on one console line, followed by a moving dot field. The updateState list passed in is
 * not kept.
 */
package Gbt.utility.Openrack20.Update;

import Gbt.server.Common.updateState;
import Gbt.server.openrack.rackStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

class showstatus extends TimerTask {
    private HashMap<String, rackStruct> rackMap;
    private int count = 0;
    public showstatus(ArrayList<updateState> s, HashMap<String, rackStruct> r){
    	System.out.println("Start monitor status...");
    	rackMap = r;
    }
    public void run(){
    	int totalRack = 0;
    	int rackInit = 0;
    	int uploadanddownload = 0;
    	int processing = 0;
    	int completedandcheckFW = 0;
    	int done = 0;
    	int failed = 0;
    	for(String IP: rackMap.keySet()){
    		rackStruct rack = rackMap.get(IP);
    		totalRack++;

    		// Stages map to columns as follows: 0 init, 1 downloading, 2–4 processing, 5–6
    		// checking firmware, 7 done, 8 failed. Any other value counts only toward the total.
    		switch(rack.currentStage){
    		case 0:
    			rackInit++;
    			continue;
    		case 1:
    			uploadanddownload++;
    			continue;
    		case 2:
    		case 3:
    		case 4:
    			processing++;
    			continue;
    		case 5:
    		case 6:
    			completedandcheckFW++;
    			continue;
    		case 7:
    			done++;
    			continue;
    		case 8:
    			failed++;
    			continue;
    		}
    	}
    	System.out.print("\r Total "+totalRack+" Racks, "+rackInit+" in init rack, "+ uploadanddownload +" in downloading image, "+processing+" in processing, "+completedandcheckFW+" in checking FW; "+done+" done, "+failed+" failed.");
    	// count dots followed by 4-count spaces keep the field four characters wide. The
    	// post-increment test makes count cycle 0,1,2,3,4,0.
    	for(int i = 0; i < count; i ++){
    		System.out.print(".");
    	}
    	for(int i = 0; i < (4-count); i ++){
    		System.out.print(" ");
    	}
    	if(count++==4) count = 0;
    }
}
