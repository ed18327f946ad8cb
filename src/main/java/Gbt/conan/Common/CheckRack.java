/*
 * Validates a scanned rack and records its problems. checkVersion sets the global rack version
 * from an IPMI reply, while the checking methods look for zero IPs, all-zero or all-FF MACs and
 * addresses outside the monitor range, write each failure to the rack's Failed.log and set the
 * matching RMC, slot or CB flag. GbtMACChecking only reports flags that are already set, whichever
 * method set them, and nothing here clears a flag. OR20 racks add CB checks; OR10 racks add checks
 * on the RMC OS addresses.
 */
package Gbt.conan.Common;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStructExt;

import java.math.BigInteger;

public class CheckRack {
	
	/**
	 * Sends one raw IPMI request with the fixed netfn, command and data bytes, and sets
	 * Define.UserDefine.RackVersion from the reply.
	 */
	public static void checkVersion(String ipAddress){
	
		byte Netfn = 0x2e;  
	    byte cmd = (byte) -43;
	    byte[] requestData = { (byte) 0x0a, (byte) 0x3c, (byte) 0x00, (byte) 0x00 }; 

		GbtIpmiSendCommand GbtsendCommand = null;
		KeyInIpmiCommandResponseData ResponseData = null;

	    try {    	
	    	int port = SocketUtil.freePort.get();
	    	GbtsendCommand = new GbtIpmiSendCommand(ipAddress, port, Define.UserDefine.BMCAdmin, Define.UserDefine.BMCPassword , Netfn , cmd , requestData);		
	    	ResponseData = GbtsendCommand.getResponseData();    		

	    	// Either a first reply byte of 0x0a or a second reply byte of 0x3C marks version 2.0;
	    	// any other reply gives 1.0.
	    	if (ResponseData.getResponseData(0) == 0x0a || ResponseData.getResponseData(1) == 0x3C) {
	    		Define.UserDefine.RackVersion = "2.0";
	        }else 
	        	Define.UserDefine.RackVersion = "1.0";
		 	
	    } catch (Exception e2) {
	    	System.out.println("Check Rack Version occur exception: " + e2);
	    } 
		    
	}
	
	/**
	 * Logs a "not GBT MAC" line for every RMC, slot and (on OR20) CB flag that is currently true;
	 * slot and CB numbers are the array index plus one.
	 */
	public static void GbtMACChecking(rackStructExt rack){
		
		if(rack.RMC_AM_Flag)
			CatalinaToRack.failedLog(rack.rackID , "Scan Process/GBT MAC check/RMC A is not GBT MAC\n");
		
		if(rack.RMC_BS_Flag)
			CatalinaToRack.failedLog(rack.rackID , "Scan Process/GBT MAC check/RMC B is not GBT MAC\n");
		
		for(int i=0; i<rack.Slot_Flag.length; i++)
			if(rack.Slot_Flag[i])
				CatalinaToRack.failedLog(rack.rackID , "Scan Process/GBT MAC check/SLOT" + (i + 1) + " is not GBT MAC\n");
			
		if(rack.rackVersion.equals(RackType.OR20)){
			for(int i=0; i<rack.CB_Flag.length; i++)
				if(rack.CB_Flag[i])
					CatalinaToRack.failedLog(rack.rackID , "Scan Process/GBT MAC check/CB" + (i + 1) + " is not GBT MAC\n");					
		}
	}
	
	public static void RMCIPChecking(rackStructExt rack){
		
		// A zero BMC address or a zero OS address is enough to fail the RMC.
		if(rack.RMC_AM_BMC_IP.equals("0.0.0.0") || rack.RMC_AM_IP.equals("0.0.0.0")){
			CatalinaToRack.failedLog(rack.rackID , "Scan Process/RMC IP check/RMC A IP is equal 0.0.0.0\n");
			rack.RMC_AM_Flag = true;
		}
		
		if(rack.RMC_BS_BMC_IP.equals("0.0.0.0") || rack.RMC_BS_IP.equals("0.0.0.0")){
			CatalinaToRack.failedLog(rack.rackID , "Scan Process/RMC IP check/RMC B IP is equal 0.0.0.0\n");
			rack.RMC_BS_Flag = true;
		}
	}
	
	public static void MACChecking(rackStructExt rack){
		
		// A MAC is only judged when the matching IP was found, so a missing device is left to the
		// IP check.
		if(!rack.RMC_AM_BMC_IP.equals("0.0.0.0")) {
			if(rack.RMC_AM_BMC_MAC.equals("00:00:00:00:00:00") || rack.RMC_AM_BMC_MAC.equals("FF:FF:FF:FF:FF:FF")){
				CatalinaToRack.failedLog(rack.rackID , "Scan Process/MAC check/RMC A MAC is not correct\n");
				rack.RMC_AM_Flag = true;
			}
		}
				
		
		if(!rack.RMC_BS_BMC_IP.equals("0.0.0.0")) {
			if(rack.RMC_BS_BMC_MAC.equals("00:00:00:00:00:00") || rack.RMC_BS_BMC_MAC.equals("FF:FF:FF:FF:FF:FF")){
				CatalinaToRack.failedLog(rack.rackID , "Scan Process/MAC check/RMC B MAC is not correct\n");
				rack.RMC_BS_Flag = true;
			}
		}
		
		// slotInfo is stored in reverse slot order: with RackMaximumNode 30, slotInfo[0] is SLOT30
		// and sets Slot_Flag[29]. slotInfo must not be longer than RackMaximumNode, or the flag
		// index goes negative.
		for(int i=0; i<rack.slotInfo.length; i++){	
			if(!rack.slotInfo[i].BMCIP.equals("0.0.0.0")) {
				if(rack.slotInfo[i].BMCMAC.equals("00:00:00:00:00:00") || rack.slotInfo[i].BMCMAC.equals("FF:FF:FF:FF:FF:FF")){
					CatalinaToRack.failedLog(rack.rackID , "Scan Process/MAC check/SLOT" + (rack.RackMaximumNode  -  i) + " MAC is not correct\n");						
					rack.Slot_Flag[rack.RackMaximumNode  -  i - 1] = true;
				}	
			}				
		}
		
		// Any other rack version skips both branches.
		if(rack.rackVersion.equals(RackType.OR20)){				
			for(int i=0; i<rack.CB_MAC.length; i++){
				if(!rack.CB_IP[i].equals("0.0.0.0")) {
					if(rack.CB_MAC[i].equals("00:00:00:00:00:00") || rack.CB_MAC[i].equals("FF:FF:FF:FF:FF:FF")){
						CatalinaToRack.failedLog(rack.rackID , "Scan Process/MAC check/CB" + (i + 1) + " MAC is not correct\n");
						rack.CB_Flag[i] = true;
					}
				}				
			}
		}
		else if(rack.rackVersion.equals(RackType.OR10)){
			
			if(!rack.RMC_AM_IP.equals("0.0.0.0")) {
				if(rack.RMC_AM_MAC.equals("00:00:00:00:00:00") || rack.RMC_AM_MAC.equals("FF:FF:FF:FF:FF:FF")){
					CatalinaToRack.failedLog(rack.rackID , "Scan Process/MAC check/RMC A OS MAC is not correct\n");
					rack.RMC_AM_Flag = true;
				}
			}
			
			if(!rack.RMC_BS_IP.equals("0.0.0.0")) {
				if(rack.RMC_BS_MAC.equals("00:00:00:00:00:00") || rack.RMC_BS_MAC.equals("FF:FF:FF:FF:FF:FF")){
					CatalinaToRack.failedLog(rack.rackID , "Scan Process/MAC check/RMC B OS MAC is not correct\n");
					rack.RMC_BS_Flag = true;
				}
			}
		}
	}
	
	/**
	 * Uses the same skip for zero addresses as MACChecking, but tests each address against the
	 * monitor range.
	 */
	public static void RangeChecking(rackStructExt rack){
		

		if(!rack.RMC_AM_BMC_IP.equals("0.0.0.0")) {
			if(!isInRange(rack.RMC_AM_BMC_IP)){
				CatalinaToRack.failedLog(rack.rackID , "Scan Process/IP range check/RMC A IP is not in monitor range\n");
				rack.RMC_AM_Flag = true;
			}
		}
				
		
		if(!rack.RMC_BS_BMC_IP.equals("0.0.0.0")) {
			if(!isInRange(rack.RMC_BS_BMC_IP)) {
				CatalinaToRack.failedLog(rack.rackID , "Scan Process/IP range check/RMC B IP is not in monitor range\n");
				rack.RMC_BS_Flag = true;
			}			
		}
		

		// Slot_IP is in slot order, so Slot_IP[i] pairs with slotInfo[RackMaximumNode - i - 1];
		// the slot's LAN addresses are only checked when its Slot_IP is set.
		for(int i=0; i<rack.Slot_IP.length; i++){	
			if(!rack.Slot_IP[i].equals("0.0.0.0")) {
				if(!isInRange(rack.Slot_IP[i])){
					CatalinaToRack.failedLog(rack.rackID , "Scan Process/IP range check/SLOT" + (i+1) + " IP is not in monitor range\n");					
					rack.Slot_Flag[i] = true;
				}	
				// Each of the four LANs is checked, and any bad one also flags the slot.
				for(int j=0; j<4; j++){
					if(!rack.slotInfo[rack.RackMaximumNode - i - 1].nodeIP[j].equals("0.0.0.0")){
						if(!isInRange(rack.slotInfo[rack.RackMaximumNode - i - 1].nodeIP[j])){
							CatalinaToRack.failedLog(rack.rackID , "Scan Process/IP range check/SLOT" + (i+1) + " LAN"+ (j+1)+" IP is not in monitor range\n");	
							rack.Slot_Flag[i] = true;
						}	
					}					
				}
			}			
		}
		
		if(rack.rackVersion.equals(RackType.OR20)){	
			for(int i=0; i<rack.CB_IP.length; i++){
				if(!rack.CB_IP[i].equals("0.0.0.0")) {
					if(!isInRange(rack.CB_IP[i])){
						CatalinaToRack.failedLog(rack.rackID , "Scan Process/IP range check/CB" + (i+1) + " IP is not in monitor range\n");
						rack.CB_Flag[i] = true;
					}
				}				
			}
		}
		else if(rack.rackVersion.equals(RackType.OR10)){
			
			if(!rack.RMC_AM_IP.equals("0.0.0.0")) {
				if(!isInRange(rack.RMC_AM_IP)){
					CatalinaToRack.failedLog(rack.rackID , "Scan Process/IP range check/RMC A OS IP is not in monitor range\n");
					rack.RMC_AM_Flag = true;
				}
			}
			
			if(!rack.RMC_BS_IP.equals("0.0.0.0")) {
				if(!isInRange(rack.RMC_BS_IP)){
					CatalinaToRack.failedLog(rack.rackID , "Scan Process/IP range check/RMC B OS IP is not in monitor range\n");
					rack.RMC_BS_Flag = true;
				}
			}
		}
	}
	
	
	/**
	 * Compares BigInteger forms of the address against IPMonitor's start and end; both bounds are
	 * inclusive, so an address equal to either end passes.
	 */
	private static boolean isInRange(String IP){
		
		BigInteger IPs1 = Define.IPMonitor.ipToBigInteger(Define.IPMonitor.IPAddressStart);
		BigInteger IPe1 = Define.IPMonitor.ipToBigInteger(Define.IPMonitor.IPAddressEnd);
		BigInteger IPs2 = Define.IPMonitor.ipToBigInteger(IP);
		
		if(IPs2.compareTo(IPs1) >=0 && IPs2.compareTo(IPe1) <= 0)
			return true;
		else
			return false;
	}
}
