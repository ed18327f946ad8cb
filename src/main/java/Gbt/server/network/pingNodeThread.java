/*
 * Scans an inclusive IPv4 range by starting one pingNode per address and polling their done flags.
 * normalPing makes one pass, skipping addresses in the ignore list or in
 * Define.IPMonitor.rmc10_matcheeMap, and returns those that answered. pingNodesUtilBootDone
 * instead rescans the whole range until the count found in a round equals a count expected from
 * the rack layout or timeoutSec passes. It records the outcome in allComplete and the rack's state
 * text, and optionally writes the found addresses to a log. Range ends become BigIntegers so the
 * walk is plain addition.
 */
package Gbt.server.network;

import Gbt.conan.nodes.JBODStorage;
import Gbt.server.Common.Define;
import Gbt.server.Common.Log;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStructExt;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/*
 * @Purpose Use multithread code pinging system to get IP address 
 */

public class pingNodeThread {
	ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();

	private String StartAddress;
	private String EndAddress;
	/**
	 * This is the cursor both scans advance. normalPing does not reset it, so a second call
	 * without setIPStart finds the range already passed and returns an empty list.
	 */
	private BigInteger address;
	private BigInteger endAddress;
	private int timeoutSec;
	private boolean done = false;
	private Set<String> IPList = new HashSet<String>();
	private boolean allComplete;
	private boolean writeLog;

	private ArrayList<String> IgnoreIPList;
	private ArrayList<String> resultList;

	public pingNodeThread(String s_ip, String e_ip, boolean write) {

		StartAddress = s_ip;
		EndAddress = e_ip;
		address = (BigInteger) Define.IPMonitor.ipToBigInteger(StartAddress);
		endAddress = (BigInteger) Define.IPMonitor.ipToBigInteger(EndAddress);
		timeoutSec = 360;
		done = false;
		writeLog = write;
	}

	public ArrayList<String> normalPing() {

		ArrayList<String> records = new ArrayList<String>();
		ArrayList<pingNode> threadList = new ArrayList<pingNode>();
		resultList = new ArrayList<String>();

		while (address.compareTo(endAddress) <= 0) {
			String IPAddress = Define.IPMonitor.BigIntegerToIp(address);
			// setIgnoreIP must be called before normalPing, as the list starts null.
			if (IgnoreIPList.contains(IPAddress) || Define.IPMonitor.rmc10_matcheeMap.containsKey(IPAddress)) {
				System.out.println("Ignore IP " + IPAddress);
				address = address.add(new BigInteger("1"));
				continue;
			}
			pingNode ping = new pingNode(IPAddress);
			// pingNode is itself a Thread, but it is run through a wrapper Thread; its flags are
			// still set on the pingNode object polled below.
			new Thread(ping).start();

			threadList.add(ping);

			address = address.add(new BigInteger("1"));
		}

		boolean AllDone = true;

		do {
			AllDone = true;
			// Rebuilt on every pass, so only the final pass, where all are done, decides the
			// result. That pass still sleeps one second before returning.
			records = new ArrayList<String>();
			for (pingNode r : threadList) {
				AllDone &= r.isDone();
				if (r.isDone() && r.isgotIP()) {
					records.add(r.getIPAddress());
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// do nothing
			}

		} while (!AllDone);

		done = true;
		return records;

	}

	public void pingNodesUtilBootDone(rackStructExt rack) {
		int findIPCount = 0;
		int completeNode = 0;
		allComplete = false;

		int totalIPCount = getTotalIPCount(rack);
		System.out.println("Total IP count need: " + totalIPCount);
		try {
			long startTime = System.currentTimeMillis();
			pingLoop: while (true) {
				// ping the whole range again on every round
				address = (BigInteger) Define.IPMonitor.ipToBigInteger(StartAddress);
				ArrayList<pingNode> pingList = new ArrayList<pingNode>();
				while (address.compareTo(endAddress) <= 0) {

					String IPAddress = Define.IPMonitor.BigIntegerToIp(address);
					pingNode pn = new pingNode(IPAddress);
					pn.start();

					pingList.add(pn);
					// The 50 ms gap between starts means a 256-address range takes about 12.8 s
					// just to launch.
					Thread.sleep(50);
					address = address.add(new BigInteger("1"));
				}

				// wait for pingNode complete
				System.out.println("Waitting for pingNode complete...");
				while (true) {
					completeNode = 0;
					for (pingNode pn : pingList) {
						if (pn.isDone()) {
							completeNode++;
						}
					}
					Thread.sleep(100);
					if (completeNode == pingList.size()) {
						// Counting waits a further 10 s after every probe reports done.
						Thread.sleep(10000);
						System.out.println("Ping node complete!");
						findIPCount = 0;
						for (pingNode pn : pingList) {
							if (pn.isgotIP()) {
								// IPList is a set, so addresses found in earlier rounds persist
								// once each. findIPCount counts only this round. Each entry
								// carries a newline for the log file.
								IPList.add(pn.getIPAddress() + "\n");
								findIPCount++;
							}
						}

						long endTime = System.currentTimeMillis();
						// For example, 125400 ms elapsed gives 125.4 s, which is compared with
						// timeoutSec (360 unless set).
						double processTime = (double) (endTime - startTime) / 1000;
						rack.RackState = "Process time: " + processTime + ", find " + findIPCount + " IP";
						Thread.sleep(1000);

						pingList = null;

						// not all IPs found yet, ping again
						if (findIPCount != totalIPCount && processTime < timeoutSec) {
							break;
						}
						if (processTime > timeoutSec && findIPCount != totalIPCount) {
							allComplete = false;
							break pingLoop;
						}
						allComplete = true;
						break pingLoop;
					}
				}

			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Reached after either loop exit and after an interrupt; an interrupt leaves allComplete
		// false.
		if (writeLog)
			writeIPtoLog(rack, new ArrayList<String>(IPList));

	}

	private int getTotalIPCount(rackStructExt rack) {
		int nodeCount = 0;
		int totalIPCount = 0;

		/* count the slots that have a BMC IP */
		for (int i = 0; i < rack.slotInfo.length; i++) {
			if (!rack.slotInfo[i].BMCIP.equals("0.0.0.0")) {
				nodeCount++;
			}
		}

		if (rack.rackVersion.equals(RackType.OR10)) {
			// For example, 10 nodes give 10*2+4 = 24 before ManagementCount is added.
			totalIPCount = nodeCount * 2 + 4;

		} else if (rack.rackVersion.equals(RackType.OR20)) {
			int cbCount = 6;
			if (rack.rackType.equals("25U"))
				cbCount = 3;

			// create JBOD storage object for getting JBOD count
			JBODStorage jbod = new JBODStorage(rack);

			// get JBOD count
			int JBODcount = jbod.getJbodCount();
			System.out.println("JBOD count = " + JBODcount);
			// For example, 10 nodes, 2 JBODs and a rack that is not 25U give 20-2+2+6 = 26. Other
			// rack versions contribute 0, leaving only ManagementCount.
			totalIPCount = nodeCount * 2 - JBODcount + 2 + cbCount;
		}

		return totalIPCount + Define.UserDefine.ManagementCount;
	}

	public void setIgnoreIP(ArrayList<String> ignoreIP) {
		IgnoreIPList = ignoreIP;
	}

	public void setTimeoutSec(int second) {
		timeoutSec = second;
	}

	/**
	 * This also moves the cursor, which resets where the next normalPing starts.
	 */
	public void setIPStart(String IP) {
		StartAddress = IP;
		address = (BigInteger) Define.IPMonitor.ipToBigInteger(StartAddress);
	}

	public void setIPEnd(String IP) {
		EndAddress = IP;
		endAddress = (BigInteger) Define.IPMonitor.ipToBigInteger(EndAddress);
	}

	public boolean isDone() {
		return done;
	}

	public boolean isallComplete() {
		return allComplete;
	}

	public ArrayList<String> resultList() {
		return resultList;
	}

	private void writeIPtoLog(rackStructExt rack, ArrayList<String> records) {
		GbtFileWrite gw = new GbtFileWrite(Define.UserDefine.LogPath + rack.rackID + "/Nodelist.log", records, false);

		// Only an exception reported as the text "IOException" is logged.
		if (gw.getException().equals("IOException")) {

			String message = "Create and open Nodelist.log failed!";
			Log.Log(1, message);
		}
	}
}
