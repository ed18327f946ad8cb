/*
 * Reads BMC addresses from ./bmcIPList, reads sensor records from each BMC through SdrBean, and
 * writes one "ip/name/value/lower/upper" line per sensor into ./sdrList. Each address gets a
 * NodeState registered in Define.IPMonitor.bmc_NodeState before its read. Readings and thresholds
 * pass through stringToNumerical before they are joined.
 */
package Gbt.utility.ScanSDR;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.file.GbtFileRead;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.sdr.SdrBean;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanSDRDevice{

	/**
	 * Collects lines from every BMC in scan order; it is written to disk once, after the last BMC.
	 */
	private static ArrayList<String> SDRList = new ArrayList<String>();
	private static ArrayList<String> BMCIPArray = new ArrayList<String>();
	
	public static void main(String[] args) throws Exception {

		Define.UserDefine.loadProperties();
			
		GbtFileRead read = new GbtFileRead("./bmcIPList");
		BMCIPArray = (ArrayList<String>) read.getReadList();
		read = null;
		
		// A null list from the reader is taken to mean the file is missing, so nothing is scanned
		// or written.
		if (BMCIPArray == null) {			
			System.out.println("bmcIPList: No such file or directory");
			System.out.println("Command: ./addSNMP.sh <Start IP address> <End IP address>\n");			
			return;
		}
		System.out.println("Read BMC IP list file!");
		// start to scan BMC IP list
		for (int i = 0; i < BMCIPArray.size(); i++) {
			
			SdrBean sb = new SdrBean();
			NodeState ns = new NodeState(BMCIPArray.get(i));
			// The node state is keyed by its own IP address.
			Define.IPMonitor.bmc_NodeState.put(ns.getIPAddress(), ns);
			
			sb.setAddress(ns.getIPAddress());
			sb.setSDRtype("SDR"); // full sensor records, the ones read below; a null type fails the read
			sb.run();
			
			// Only a completed, error-free read produces lines, so a failing BMC contributes
			// nothing to the output.
			if (sb.isCompleted() && !sb.isError()) {
				
				// Each setNextSensorType call moves the bean to the next group of records, which
				// the following isNext loop drains; three groups are read this way per BMC.
				sb.setNextSensorType();
				while (sb.isNext()) {
					
					SDRList.add(BMCIPArray.get(i) + "/" + sb.getSensorName() + "/"
							+ stringToNumerical(sb.getDataValue()) + "/"
							+ stringToNumerical(sb.getSensorLowerCriticalThreshold()) + "/"
							+ stringToNumerical(sb.getSensorUpperCriticalThreshold()) + "\n"
					);
					
					try {
						// Waits 100 ms between records; an interrupt is ignored and the scan
						// continues.
						Thread.sleep(100);
					} catch (InterruptedException e) {}
				}
				sb.setNextSensorType();
				while (sb.isNext()) {
					
					SDRList.add(BMCIPArray.get(i) + "/" + sb.getSensorName() + "/"
							+ stringToNumerical(sb.getDataValue()) + "/"
							+ stringToNumerical(sb.getSensorLowerCriticalThreshold()) + "/"
							+ stringToNumerical(sb.getSensorUpperCriticalThreshold()) + "\n"
					);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {}
				}
				sb.setNextSensorType();
				while (sb.isNext()) {
					
					SDRList.add(BMCIPArray.get(i) + "/" + sb.getSensorName() + "/"
							+ stringToNumerical(sb.getDataValue()) + "/"
							+ stringToNumerical(sb.getSensorLowerCriticalThreshold()) + "/"
							+ stringToNumerical(sb.getSensorUpperCriticalThreshold()) + "\n"
					);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {}
				}
			}
		} 
		System.out.println("Write SDR list into file!");
		new GbtFileWrite("./sdrList", SDRList ,false);
	}
	
	/**
	 * Returns "NA" for "N/A"; otherwise it joins every "digits.digits" match, e.g. "12.50 Volts"
	 * gives "12.50", while "45 degrees" has no decimal point and gives "". A null input throws
	 * NullPointerException at equals.
	 */
	private static String stringToNumerical(String str) {
		
		String result = "";
		if (str.equals("N/A")) {
			return "NA";
		}
		
		Pattern p = Pattern.compile("[0-9]+\\.[0-9]+");
		Matcher m = p.matcher(str);
		
		while (m.find()) {
			result += m.group();
		}
		
		return result;
	}
}
