/*
 * Selects the rack slots that have both a BMC IP and at least one LAN IP. The constructor counts
 * them once, and each getter rescans the slots with the same test to fill an array of that size,
 * so the three arrays line up index by index.
 */
package Gbt.conan.Common;

import Gbt.server.openrack.rackStructExt;

public class GetSupportNode {
	
	private rackStructExt rack;
	private String[] SlotID;
	private String[] BmcIP;
	private String[] NodeIP ;
	
	private int count = 0;
	private boolean haveTest = true;

	public GetSupportNode(rackStructExt rack) {
		this.rack = rack;
		
		// probe slotInfo; a missing slot list means no test data
		try{
			// If slotInfo or its first entry is null, haveTest stays false, count stays 0 and
			// every getter returns an empty array.
			String g = rack.slotInfo[0].slotID;
			getNodeCount();
		}catch(NullPointerException  e){
			haveTest = false;
		}
	}

	private void getNodeCount(){	
		
		if(haveTest == true){
			for(int i=0; i<rack.RackMaximumNode; i++){			
			    String nodeIP = CheckConfiguration.getNodeIP(rack.slotInfo[i]);			
			    if(!rack.slotInfo[i].BMCIP.equals("0.0.0.0") && !nodeIP.equals("0.0.0.0")){ 
				   count++;
			    }
		    }
		}
	}
	
	
	public String[] getSlotID(){
		SlotID = new String[count];
		int index = 0;
		
		if(haveTest == true){
			for(int i=0; i<rack.RackMaximumNode; i++){
		    	
			    String nodeIP = CheckConfiguration.getNodeIP(rack.slotInfo[i]);
			    
			    // This test must match getNodeCount, or index runs past the array sized by count.
			    if(!rack.slotInfo[i].BMCIP.equals("0.0.0.0") && !nodeIP.equals("0.0.0.0")){			
				   SlotID[index++] = rack.slotInfo[i].slotID;
			    }
		    }
		}
		
		return SlotID;
	}
	
	public String[] getBmcIP(){
		BmcIP = new String[count];
		int index = 0;
		
		if(haveTest == true){
			for(int i=0; i<rack.RackMaximumNode; i++){
		    	
			    String nodeIP = CheckConfiguration.getNodeIP(rack.slotInfo[i]);
			    
			    if(!rack.slotInfo[i].BMCIP.equals("0.0.0.0") && !nodeIP.equals("0.0.0.0")){			
				   BmcIP[index++] = rack.slotInfo[i].BMCIP;
			    }
		    }
		}
		return BmcIP;
	}
	
	public String[] getNodeIP(){
		
		NodeIP = new String[count];
		int index = 0;
		
		if(haveTest == true){
			for(int i=0; i<rack.RackMaximumNode; i++){
		    	
			    String nodeIP = CheckConfiguration.getNodeIP(rack.slotInfo[i]);
			    
			    if(!rack.slotInfo[i].BMCIP.equals("0.0.0.0") && !nodeIP.equals("0.0.0.0")){			
				   // Stores the first non-zero LAN address chosen by CheckConfiguration.getNodeIP.
				   NodeIP[index++] = nodeIP;
			    }
		    }
		}
		
		return NodeIP;
	}

}
