/*
 * Static helpers around the shared Define.IPMonitor state. setNodeState parses node-list lines
 * into the bmc_NodeState and rackMap maps, and it replaces both maps on each call. getIPList and
 * getCurrentRackMap read those maps back. setIPRange and updateNodelist prepare or rerun a scan.
 */
package Gbt.utility.Common;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStruct;
import Gbt.utility.ScanBMC.ScanCommandLine;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class CommonFunction {

	public static void setIPRange(String ip1, String ip2) {

		BigInteger IP1 = Define.IPMonitor.ipToBigInteger(ip1);
		BigInteger IP2 = Define.IPMonitor.ipToBigInteger(ip2);
		Define.IPMonitor.IPAddressStart = Define.IPMonitor.BigIntegerToIp(IP1);
		Define.IPMonitor.IPAddressEnd = Define.IPMonitor.BigIntegerToIp(IP2);

		if (IP1.compareTo(IP2) == 1) {
			String tempIP = Define.IPMonitor.IPAddressStart;
			Define.IPMonitor.IPAddressStart = Define.IPMonitor.IPAddressEnd;
			Define.IPMonitor.IPAddressEnd = tempIP;
		}
	}
	
	/**
	 * The first element is a header that picks the line format; an empty list throws
	 * IndexOutOfBoundsException at get(0).
	 */
	public static void setNodeState(ArrayList<String> srclist) {
		
		Define.IPMonitor.bmc_NodeState = new HashMap<String, NodeState>();
		Define.IPMonitor.rackMap = new HashMap<String, rackStruct>();
		
		rackStruct rack;
		
		// The header is matched exactly, so a header of "Standard" with a capital S falls through
		// to the checks below.
		if (srclist.get(0).equals("standard") || srclist.get(0).equals("Single IP mode")) {
			for (int i = 1; i < srclist.size(); i++) {
				String[] tempSplit = srclist.get(i).split("/");
				PutIntoNodeState(tempSplit);
			}

		} else if (srclist.get(0).contains("OR")) {
			// Only lines starting with rackInfo begin a rack; each one is followed, in a fixed
			// order, by the AM RMC, BS RMC, AM BMC and BS BMC lines. OR20 and OR25 racks then have
			// a count line and that many CB lines, and every rack ends with a count line and its
			// slot lines. The ++i reads consume those lines, so the outer loop resumes after the
			// rack's block.
			for (int i = 1; i < srclist.size(); i++) {

				String[] split = srclist.get(i).split("/");
				if (split[0].contains("rackInfo")) {
					rack = new rackStruct(); 
					rack.rackVersion = split[1];
					rack.NAT64Method = split[2].equalsIgnoreCase("true");
					// NAT64Prefix is only set when the rackInfo line has a fourth field.
					if (split.length == 4) {
						rack.NAT64Prefix = split[3];
					}
					rack.init();

					split = srclist.get(++i).split("/");
					rack.RMC_AM_IP = split[0];
					PutIntoNodeState(split);

					split = srclist.get(++i).split("/");
					rack.RMC_BS_IP = split[0];
					PutIntoNodeState(split);

					split = srclist.get(++i).split("/");
					rack.RMC_AM_BMC_IP = split[0];
					PutIntoNodeState(split);

					split = srclist.get(++i).split("/");
					rack.RMC_BS_BMC_IP = split[0];
					PutIntoNodeState(split);

					if (rack.rackVersion.equals(RackType.OR20)
							|| rack.rackVersion.equals(RackType.OR25)) {
						String length = srclist.get(++i);
						for (int j = 0; j < Integer.parseInt(length); j++) {
							split = srclist.get(++i).split("/");
							rack.CB_IP[j] = split[0];
							// CB and slot lines need at least seven slash-separated fields,
							// because fields 5 and 6 hold the IPv6 and IP64 addresses.
							rack.CB_IPv6[j] = split[5];
							rack.CB_IP64[j] = split[6];
							PutIntoNodeState(split);
						}
					}

					String length = srclist.get(++i);
					for (int j = 0; j < Integer.parseInt(length); j++) {
						split = srclist.get(++i).split("/");
						rack.Slot_IP[j] = split[0];
						rack.Slot_IPv6[j] = split[5];
						rack.Slot_IP64[j] = split[6];
						PutIntoNodeState(split);
					}

					// The same rack object is stored under both RMC addresses, so a lookup by
					// either address finds it; getCurrentRackMap removes this duplication.
					Define.IPMonitor.rackMap.put(rack.RMC_AM_IP, rack);
					Define.IPMonitor.rackMap.put(rack.RMC_BS_IP, rack);
				}
			}
		} else if (srclist.get(0).contains("CMC")) {
			// In this format no entries go into bmc_NodeState, so getIPList then returns an empty
			// array. Only lines with more than three fields whose type contains CMC create a full
			// rack of 84 nodes, and that rack has the CMC address as both RMC IPs.
			for (int i = 1; i < srclist.size(); i++) {
				String[] split = srclist.get(i).split("/");
				if (split.length > 3){
					if (split[2].contains("CMC")) {
						String CMCIP = split[0];
						rack = new rackStruct();
						rack.rackVersion = RackType.StandardwithCMC;
						rack.rackType = "full"; 
						rack.RackMaximumNode = 84;
						rack.init();
						rack.RMC_AM_IP = CMCIP;
						rack.RMC_BS_IP = CMCIP;
						Define.IPMonitor.rackMap.put(rack.RMC_AM_IP, rack);
					}
				}
			}
		}
	}
	
	/**
	 * Only nodes typed "Standard" or "ORNode" are returned, in HashMap iteration order rather than
	 * node-list order.
	 */
	public static String[] getIPList() {

		ArrayList<String> nodelist = new ArrayList<String>();

		for (String IP: Define.IPMonitor.bmc_NodeState.keySet()) {

			NodeState ns = Define.IPMonitor.bmc_NodeState.get(IP);
			if (ns.getType().equals("Standard") || ns.getType().equals("ORNode")) {
				nodelist.add(IP);
			}
		}

		String[] ipAddress = new String[nodelist.size()];
		for (int i = 0; i < ipAddress.length; i++) {
			ipAddress[i] = nodelist.get(i);
		}

		return ipAddress;
	}
	
	public static void updateNodelist(String[] argc) {

		if(argc.length > 0) {
			String comparetarget = argc[argc.length - 1];
			if (comparetarget.equals("Standard") || comparetarget.contains("OR")) {
				int index = argc.length - 3;
				String[] utilityargc = new String[3];
				for (int i = 0; i < utilityargc.length; i++) {
					utilityargc[i] = argc[i + index];
				}
				
				ScanCommandLine scan = new ScanCommandLine();
				scan.setParameter(utilityargc);
				scan.run();
			}
		}
	}

	/**
	 * Rekeys racks by generated IDs: the first key seen for a rack gets RackN, and both of its RMC
	 * addresses are marked so that its second key is skipped. Numbering follows the map's
	 * iteration order, and rackID is written into the shared rackStruct objects.
	 */
	public static HashMap<String, rackStruct> getCurrentRackMap() {

		int count = 1; 
		HashSet<String> IPSet = new HashSet<String>();

		HashMap<String, rackStruct> rackMap = new HashMap<String, rackStruct>();
		rackStruct rack;

		if (!Define.IPMonitor.rackMap.isEmpty()) {
			for (String IP: Define.IPMonitor.rackMap.keySet()) {
				if (!IPSet.contains(IP)) {
					rack = Define.IPMonitor.rackMap.get(IP); 
					rack.rackID = "Rack" + count; 
					rackMap.put(rack.rackID, rack); 
					IPSet.add(rack.RMC_AM_IP); 
					IPSet.add(rack.RMC_BS_IP); 
					count++; 
				}
			}
		}

		// Only OR10 and OR20 racks are printed; racks of other versions are still in the returned
		// map.
		System.out.println("Get Rack:");
		System.out.println("Racklution-ST:");
		for (String IP: rackMap.keySet()) {
			rack = rackMap.get(IP); 
			if (rack.rackVersion.equals(RackType.OR10)) {
				System.out.println(rack.rackID + ": RMC master IP: " + rack.RMC_AM_IP +
						", RMC slave IP: " + rack.RMC_BS_IP);
			}
		}

		System.out.println("----------------------------------------");
		System.out.println("Racklution-EX:");
		for (String IP: rackMap.keySet()) {
			rack = rackMap.get(IP); 
			if (rack.rackVersion.equals(RackType.OR20)) {
				System.out.println(rack.rackID + ": RMC master IP: " + rack.RMC_AM_IP +
						", RMC slave IP: " + rack.RMC_BS_IP);
			}
		}

		System.out.println("----------------------------------------");

		return rackMap;
	}
	
	/**
	 * A line needs at least five slash-separated fields: IP, NM flag, type and two product-ID
	 * bytes. Byte.parseByte throws for non-numeric values or values outside -128 to 127, and a
	 * repeated IP overwrites the earlier entry.
	 */
	private static void PutIntoNodeState(String[] split) {

		NodeState ns = new NodeState(split[0]); 
		byte[] productID = {Byte.parseByte(split[3]),Byte.parseByte(split[4])};
		
		ns.setNMSupported(split[1].equals("true"));
		ns.setType(split[2]);
		ns.setProductID(productID);
		
		Define.IPMonitor.bmc_NodeState.put(ns.getIPAddress(), ns);
	}
}
