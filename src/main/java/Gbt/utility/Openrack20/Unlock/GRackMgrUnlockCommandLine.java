/*
 * Command-line tool that scans an IP range for OR20 racks and unlocks their rack managers. The
 * constructor loads properties, checks the two range arguments and writes the range and discovery
 * flags into the shared Define settings. unlock() depends on those settings: it runs the scan,
 * reads racks back from Define.IPMonitor.rackMap, lists them and passes the collected RMC IPs to
 * GRackMgrUnlockThread. Each failure prints a message and exits the JVM with status 0.
 */
package Gbt.utility.Openrack20.Unlock;

import Gbt.server.Common.Define;
import Gbt.server.openrack.GRackMgrUnlockThread;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStruct;
import Gbt.server.todormcpping.GbtRmcpPingThread;
import Gbt.server.todormcpping.GbtScanIpmiDevice;
import Gbt.server.todormcpping.validateIPAddress;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;

public class GRackMgrUnlockCommandLine {
	public GRackMgrUnlockCommandLine(String[] argc) {
		if (!Define.UserDefine.loadProperties()) {
			System.out.println("Load system properties failed.");
			System.exit(0);
		}
		if (!checkArgc(argc)) {
			printHelpMessage();
			System.exit(0);
		}
		Define.UserDefine.commandLineMode = true;
		// Each bound goes to a BigInteger and back, so the stored range is the text BigIntegerToIp
		// produces rather than the argument as typed.
		BigInteger bInteger = Define.IPMonitor.ipToBigInteger(argc[0]);
		Define.IPMonitor.IPAddressStart = Define.IPMonitor.BigIntegerToIp(bInteger);
		bInteger = Define.IPMonitor.ipToBigInteger(argc[1]);
		Define.IPMonitor.IPAddressEnd = Define.IPMonitor.BigIntegerToIp(bInteger);
		// Of the three discovery flags, only OR20 is switched on.
		Define.IPMonitor.discoverOR10 = false;
		Define.IPMonitor.discoverOR20 = true;
		Define.IPMonitor.discoverStandard = false;
	}
	public void unlock(){
		HashMap<String, rackStruct> rack20Map = new HashMap<String, rackStruct>();
		HashSet<String> IPSet = new HashSet<String>();
		GbtScanIpmiDevice scanIP = new GbtScanIpmiDevice();
		try {
			scanIP.StartScanIpmiDevice();
		}
		catch(Exception e) {
			System.out.println("Scan IP failed. ");
			System.exit(0);
		}
		finally {
			// Reached after a scan that returned normally, so the ping pool is stopped before the
			// rack map is read.
			GbtRmcpPingThread.shutdownThreadPool();
		}
		try {
			if (!Define.IPMonitor.rackMap.isEmpty()) {
				int count = 1; 
				for (String IP: Define.IPMonitor.rackMap.keySet()) {
					if (IPSet.contains(IP))
						continue;
					rackStruct rack = Define.IPMonitor.rackMap.get(IP);
					// A non-OR10 rack has its rackID overwritten with Rack1, Rack2, ... in visit
					// order. The RMC IPs below are added for OR10 racks too.
					if (!rack.rackVersion.equals(RackType.OR10)) {
						rack.rackID = "Rack" + count;
						rack20Map.put(rack.rackID, rack);
						count++;
					}
					if (!rack.RMC_AM_IP.equals("0.0.0.0")) {
						IPSet.add(rack.RMC_AM_IP);
					}
					if (!rack.RMC_BS_IP.equals("0.0.0.0")) {
						IPSet.add(rack.RMC_BS_IP);
					}
				}
			}
			if (rack20Map.isEmpty()) {
				System.out.println("Available rack not found.");
				System.exit(0);
			}
			System.out.println("Get Rack:");
			if(!rack20Map.isEmpty()) {
				for (String IP: rack20Map.keySet()) {
					rackStruct rack = rack20Map.get(IP);
					System.out.println(rack.rackID + ": RMC master IP: " + rack.RMC_AM_IP + ", RMC slave IP: " + rack.RMC_BS_IP);
				}
			}
			// run() is called directly, so it returns on this thread before "Unlock done." prints.
			GRackMgrUnlockThread unlockThread = new GRackMgrUnlockThread(IPSet);
			unlockThread.run();
			System.out.println("Unlock done.");
		}
		catch (Exception e) {
			System.out.println("Unlock failed. " + e);
			System.exit(0);
		}
		
	}
	private boolean checkArgc(String[] argc) {
		// Exactly two arguments are needed. Each must pass isValidateIP and also be IPv4 or IPv6;
		// otherwise the failing bound is printed and false is returned.
		if(argc.length != 2){
			System.out.println("Invalid argument length.");
			return false;
		}
		if (validateIPAddress.isValidateIP(argc[0])) {
			if (validateIPAddress.isIPv4(argc[0])||validateIPAddress.isIPv6(argc[0])) {
				//ok
			}
			else {
				System.out.println("Invalid IPRange(Start): "+argc[0]);
				return false;
			}
		}
		else {
			System.out.println("Invalid IPRange(Start): "+argc[0]);
			return false;
		}
		if (validateIPAddress.isValidateIP(argc[1])) {
			if (validateIPAddress.isIPv4(argc[1])||validateIPAddress.isIPv6(argc[1])) {
				//ok
			}
			else {
				System.out.println("Invalid IPRange(End): "+argc[1]);
				return false;
			}
		}
		else {
			System.out.println("Invalid IPRange(End): "+argc[1]);
			return false;
		}
		
		return true;
	}
	private void printHelpMessage(){
		System.out.println("usage: java -jar GbtUtility.jar unlock [IPRangeStart] [IPRangeEnd]\n");
		System.out.println("    [IPRangeStart]: Utility will scan rack with a scope from this parameter to end.");
		System.out.println("    [IPRangeEnd]  : Utility will scan rack with a scope from start to this parameter.");
	}
	public static void main(String[] argc){
		GRackMgrUnlockCommandLine unlock = new GRackMgrUnlockCommandLine(argc);
		unlock.unlock();
	}
}
