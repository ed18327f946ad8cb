/*
 * Turns the two RMC IP addresses and the rack type given on the command line into a node list
 * file. setParameter must be called before run, because checkArgc reads argc. checkArgc validates
 * the three arguments, sets the shared Define.IPMonitor discovery flags and adds the OR10 or OR20
 * header line. run then fills Define.IPMonitor.rackMap, by an IPMI scan for OR20 or by one rack
 * built from the two IPs for OR10. Each rack becomes slash-separated lines built with getNodeInfo,
 * which GbtFileWrite writes to GbtUtility.nodeListName.
 */
package Gbt.utility.AssignRMC;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStruct;
import Gbt.server.todormcpping.GbtRmcpPingThread;
import Gbt.server.todormcpping.GbtScanIpmiDevice;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

public class AssignRMCCommandLine implements GbtUtilityInterface {
	/**
	 * These lists are fields, so a second run on the same instance adds to what the first run
	 * left.
	 */
	private ArrayList<String> bmcIPList = new ArrayList<String>();
	private ArrayList<String> requestIPList = new ArrayList<String>();
	private String[] argc;

	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	public void run() {
		if (!checkArgc(argc)) {
			printHelpMessage();
			return;
		}
		requestIPList.add(argc[0]);
		requestIPList.add(argc[1]);

		ArrayList<String> ipInfo = new ArrayList<String>();
		ArrayList<String> ipIndex = new ArrayList<String>();

		try {
			// The flags tested here were set by checkArgc just above, so only one of the two
			// branches runs.
			if(Define.IPMonitor.discoverOR20) {
				GbtRmcpPingThread.newThreadPool();
				GbtScanIpmiDevice scanIP = new GbtScanIpmiDevice();
				scanIP.setRequetIP(requestIPList);
				scanIP.StartScanIpmiDevice();
				GbtRmcpPingThread.shutdownThreadPool();
			}
			else if (Define.IPMonitor.discoverOR10) {
				// OR10 stores a rack built from the two RMC IPs in the shared map; it is written
				// below with the other racks.
				Define.IPMonitor.rackMap.put(argc[0], createRack10Struct(argc[0], argc[1]));
			}
			
			for (String IP : Define.IPMonitor.rackMap.keySet()) {
				// ipIndex collects every IP already written, so a rack whose key is already listed
				// as a node IP of an earlier rack is skipped.
				if (!ipIndex.contains(IP)) {					
					rackStruct rack = Define.IPMonitor.rackMap.get(IP);
					// Example: an OR20 rack gives a line such as rackInfo/OR20/method/prefix,
					// where the last two fields come from the rack.
					String info = "rackInfo" + "/" + rack.rackVersion + "/" + rack.NAT64Method + "/" + rack.NAT64Prefix;
					ipInfo.add(info);
					ipIndex.add("rackInfo");
					// RMC_AM_IP
					info = getNodeInfo(rack.RMC_AM_IP);
					ipInfo.add(info);
					ipIndex.add(rack.RMC_AM_IP);
					// RMC_BS_IP
					info = getNodeInfo(rack.RMC_BS_IP);
					ipInfo.add(info);
					ipIndex.add(rack.RMC_BS_IP);
					// RMC_AM_BMC_IP
					info = getNodeInfo(rack.RMC_AM_BMC_IP);
					ipInfo.add(info);
					ipIndex.add(rack.RMC_AM_BMC_IP);
					// RMC_BS_BMC_IP
					info = getNodeInfo(rack.RMC_BS_BMC_IP);
					ipInfo.add(info);
					ipIndex.add(rack.RMC_BS_BMC_IP);
					// CB_IP
					if (rack.rackVersion.equals(RackType.OR20)) {
						ipInfo.add(Integer.toString(rack.CB_IP.length));
						ipIndex.add("CB_LENGTH");
						for (int i = 0; i < rack.CB_IP.length; i++) {
							info = getNodeInfo(rack.CB_IP[i]);
							info += "/" + rack.CB_IPv6[i] + "/" + rack.CB_IP64[i];
							ipInfo.add(info);
							ipIndex.add(rack.CB_IP[i]);
						}
					}
					// Slot_IP
					ipInfo.add(Integer.toString(rack.Slot_IP.length));
					ipIndex.add("SLOT_LENGTH");
					for (int i = 0; i < rack.Slot_IP.length; i++) {
						info = getNodeInfo(rack.Slot_IP[i]);
						info += "/" + rack.Slot_IPv6[i] + "/" + rack.Slot_IP64[i];
						ipInfo.add(info);
						ipIndex.add(rack.Slot_IP[i]);
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		System.out.println("Write BMC IP into BMC IP list file!");
		// When no rack was found, nothing is written, even though bmcIPList already holds the
		// header line.
		if (!ipIndex.isEmpty()) {
			for(String IP: ipInfo)
				bmcIPList.add(IP + "\n");
			new GbtFileWrite(GbtUtility.nodeListName, bmcIPList, false);
		} else {
			System.out.println("No IP can be record.");
		}
	}

	public void printHelpMessage() {
	}

	public String getCommandUsage() {
		return null;
	}

	/**
	 * Expects exactly three arguments: the RMC A IP, the RMC B IP and the type OR10 or OR20,
	 * matched without regard to case.
	 */
	private boolean checkArgc(String[] argc) {
		// Invalid argument length.
		if (argc.length != 3) {
			System.out.println("Invalid argument length.\n");
			return false;
		}
		// Invalid RMC A IP
		if (!validateIPAddress.isValidateIP(argc[0])) {
			System.out.println("Invalid RMC A IP: " + argc[0]);
			return false;
		}
		// Invalid RMC B IP
		if (!validateIPAddress.isValidateIP(argc[1])) {
			System.out.println("Invalid RMC B IP: " + argc[1]);
			return false;
		}
		// Invalid node type.
		if (argc[2].equalsIgnoreCase("OR10")) {
			Define.IPMonitor.discoverOR10 = true;
			Define.IPMonitor.discoverOR20 = false;
			Define.IPMonitor.discoverStandard = false;
			bmcIPList.add("OR10\n");
		} else if (argc[2].equalsIgnoreCase("OR20")) {
			Define.IPMonitor.discoverOR10 = false;
			Define.IPMonitor.discoverOR20 = true;
			Define.IPMonitor.discoverStandard = false;
			bmcIPList.add("OR20\n");
		} else {
			System.out.println("Invalid node type.");
			return false;
		}
		return true;
	}

	private String getNodeInfo(String IP) {
		boolean NMSupproted = false;
		String nodeType = "unknown";
		byte[] productID = new byte[] {0,0};
		if (Define.IPMonitor.bmc_NodeState.containsKey(IP)) {
			NodeState ns = Define.IPMonitor.bmc_NodeState.get(IP);
			NMSupproted = ns.isNMSupported();
			nodeType = ns.getType();
			productID = ns.getProductID();
		} else if (Define.IPMonitor.rmc10_NodeState.containsKey(IP)) {
			NodeState ns = Define.IPMonitor.rmc10_NodeState.get(IP);
			NMSupproted = ns.isNMSupported();
			nodeType = ns.getType();
			productID = ns.getProductID();
		}
		return IP + "/" + NMSupproted + "/" + nodeType + "/" + productID[0] + "/" + productID[1];
	}

	/**
	 * Fields other than the version and the two RMC IPs keep whatever init sets, and run reads
	 * these values when it writes the node lines.
	 */
	private rackStruct createRack10Struct(String rmcAIP, String rmcBIP) {
		rackStruct r = new rackStruct();
		r.rackVersion=RackType.OR10;
		r.init();
		r.RMC_AM_IP = rmcAIP;
		r.RMC_BS_IP = rmcBIP;
		return r;
	}
}
