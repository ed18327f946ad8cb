/*
 * Holds one rack's controller addresses and its per-slot and per-CB address tables, and init sizes
 * those tables according to rackVersion. Callers set rackVersion, plus rackType or RackMaximumNode
 * where they apply, before calling init. getSlotList and getCBList then pick the IPv4, IPv6 or
 * NAT64 table from the form of RMC_AM_IP and from NAT64Method.
 */
package Gbt.server.openrack;

import Gbt.server.Common.RandomString;
import Gbt.server.todormcpping.validateIPAddress;

import java.util.HashMap;

public class rackStruct {
	public boolean NAT64Method=false;
	public boolean presence=true;
	public int presenceCount=0;
	/**
	 * Each instance gets a fresh random six-character ID; rackStructExt uses it to name its
	 * per-rack CB list file.
	 */
	public String rackID=new RandomString(6).nextString();
	public String rackVersion="N/A";
	public String rackType="N/A";
	public String RMC_AM_IP="0.0.0.0";
	public String RMC_BS_IP="0.0.0.0";
	public String RMC_AM_BMC_IP="0.0.0.0";
	public String RMC_BS_BMC_IP="0.0.0.0";
	public String[] CB_IP;
	public String[] CB_IPv6;
	public String[] CB_IP64;
	public String[] CB_MAC;
	public String[] Slot_IP;
	public String[] Slot_IPv6;
	public String[] Slot_IP64;
	public String NAT64Prefix="";
	public SlotInfo[] slotInfo;
	/**
	 * Only the OR25 and StandardwithCMC branches read or change this before sizing, but slotInfo
	 * is sized by it for every version.
	 */
	public int RackMaximumNode = 84;
	public boolean rackBusy=false;
	public HashMap<Short,String> updateFailed= new HashMap<Short,String>();
	public int currentStage=0;
	public int totalUpdatePlatform=0;
	public String updatestate="";
	
	public void init(){
		if(rackVersion.equals(RackType.OR10)){
			Slot_IP=new String[80];
			Slot_IPv6=new String[80];
			Slot_IP64=new String[80];
			for(int i=0 ; i< 80;i++){
				Slot_IP[i]="0.0.0.0";
				Slot_IPv6[i]="::";
				Slot_IP64[i]="::";
			}
		}else if(rackVersion.equals(RackType.OR20)){
			Slot_IP=new String[84];
			Slot_IPv6=new String[84];
			Slot_IP64=new String[84];
			CB_IP=new String[6];
			CB_IPv6=new String[6];
			CB_IP64=new String[6];
			for(int i=0; i< 84;i++){
				Slot_IP[i]="0.0.0.0";
				Slot_IPv6[i]="::";
				Slot_IP64[i]="::";
			}
			for(int i=0;i<6;i++){
				CB_IP[i]="0.0.0.0";
				CB_IPv6[i]="::";
				CB_IP64[i]="::";
			}
		}else if(rackVersion.equals(RackType.OR25)){
			Slot_IP=new String[84];
			Slot_IPv6=new String[84];
			Slot_IP64=new String[84];
			CB_MAC = new String[6];
			CB_IP=new String[6];
			CB_IPv6=new String[6];
			CB_IP64=new String[6];
			// A rackType other than "half" or "full" leaves RackMaximumNode at its previous value,
			// 84 by default.
			if(rackType.equalsIgnoreCase("half"))
				RackMaximumNode = 42;
			else if(rackType.equalsIgnoreCase("full"))
				RackMaximumNode = 84;
			for(int i=0;i<6;i++){
				CB_IP[i]="0.0.0.0";
				CB_IPv6[i]="::";
				CB_IP64[i]="::";
				CB_MAC[i]="00:00:00:00:00:00";
			}
		}else if(rackVersion.equals(RackType.StandardwithCMC)){
			// Here the address tables are allocated but not filled, so their entries stay null,
			// and no CB tables are made; an unrecognised rackVersion allocates no address tables
			// at all.
			Slot_IP=new String[RackMaximumNode];
			Slot_IPv6=new String[RackMaximumNode];
			Slot_IP64=new String[RackMaximumNode];
			
		}
		// Slot IDs run upward, from "1" at index 0 to RackMaximumNode at the last index.
		slotInfo = new SlotInfo[RackMaximumNode];
		for(int i=0;i<RackMaximumNode;i++){
			slotInfo[i]=new SlotInfo();
			slotInfo[i].init(Integer.toString(i+1));
			slotInfo[i].setnumberofIP(4);
		}
	}
	
	/**
	 * An IPv6 AM address with NAT64 gives the NAT64 table, an IPv6 address without it gives the
	 * IPv6 table, and anything else gives IPv4. init makes no CB tables for OR10 or
	 * StandardwithCMC, so for them this returns null.
	 */
	public String[] getCBList(){
		if(validateIPAddress.isIPv6(RMC_AM_IP))
			if(NAT64Method)
				return CB_IP64;
			else
				return CB_IPv6;
		else
			return CB_IP;
	}
	
	public String[] getSlotList(){
		if(validateIPAddress.isIPv6(RMC_AM_IP))
			if(NAT64Method)
				return Slot_IP64;
			else
				return Slot_IPv6;
		else
			return Slot_IP;
	}
}
