/*
 * Fetches one RMC's MACs for either rack type: run picks RMC A for "RMCA" and RMC B for anything
 * else, then uses GetOR10MAC on OR10 racks and Get3NetMAC on every other version. The getters read
 * the helper that run created, so run must come first.
 */
package Gbt.conan.Common;

import Gbt.server.Common.CheckMACAddress;
import Gbt.server.network.Get3NetMAC;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStructExt;

public class GetRMCMAC {

	private rackStructExt rack;
	private GetOR10MAC OR10;
	private Get3NetMAC OR20;
	private String rmc;
	
	public GetRMCMAC(rackStructExt rack , String rmc){
		this.rack = rack;		
		this.rmc = rmc;
	}
	
	public String getBMCMACAddress(){
		
		
		if(rack.rackVersion.equals(RackType.OR10)){
			
			return OR10.getBMCMAC();
			
		}else{
			
			// Non-OR10 BMC MACs arrive as bytes and are joined into colon-separated hex.
			return CheckConfiguration.convertString(OR20.getBMCMACAddress());
		}
	}
	
	public String getNodeMACAddress(){
		// Only OR10 racks create OR10, so this call needs an OR10 rack.
		return OR10.getNodeMAC();
	}
	
	public boolean isGbtMAC(){
		String[] mac;		
		if(rack.rackVersion.equals(RackType.OR10)){
			mac = new String[2];
			mac[0] = OR10.getBMCMAC();
			mac[1] = OR10.getNodeMAC();
			return CheckMACAddress.isGbtMAC(mac);
		}
		else{
			return CheckMACAddress.isGbtMAC(OR20);
		}	
		
	}
	
	public void run() throws Exception{
		if(rack.rackVersion.equals(RackType.OR10)){
			if(rmc.equals("RMCA")){
				OR10 = new GetOR10MAC(rack.RMC_AM_IP); 
			}	
			else{
				OR10 = new GetOR10MAC(rack.RMC_BS_IP);
			}
			
			OR10.run();
		}
		else{
			
			if(rmc.equals("RMCA")){
				OR20 = new Get3NetMAC(rack.RMC_AM_BMC_IP);
			}	
			else{
				OR20 = new Get3NetMAC(rack.RMC_BS_BMC_IP);
			}
		    OR20.run();
		}	

	}
	
	
}
