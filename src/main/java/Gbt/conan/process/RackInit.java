/*
 * Initializes one rack on its own thread. It reads the MAC addresses of the rack's two RMCs, finds
 * the matching barcode setting to name and configure the rack, and registers it in
 * MapProcess.rackMap. It then queries every CB IP (OR20 only) and every slot IP in parallel to
 * fill MACs, node IPs and flags before running the CheckRack checks. The MAC reads must come
 * before the barcode search, which matches on them. MapProcess polls isCompleted until run ends.
 */
package Gbt.conan.process;

import Gbt.conan.Common.CheckConfiguration;
import Gbt.conan.Common.CheckRack;
import Gbt.conan.Common.GetRMCMAC;
import Gbt.server.Common.CheckMACAddress;
import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileRead;
import Gbt.server.file.SortFilesTool;
import Gbt.server.network.Get3NetMAC;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStructExt;

import java.io.File;
import java.util.ArrayList;

class RackInit extends Thread {
	private rackStructExt rack;
	private int count;
	private volatile boolean status = true;
	private boolean success = true;
	
	public RackInit(rackStructExt rack, int count) {
		this.rack = rack;
		this.count = count;
	}
	
	@Override
	public synchronized void start() {
		// The flag is cleared before the thread launches, so a poller never sees the initial true
		// before run begins.
		status = false;
		super.start();
	}
	
	public boolean isCompleted() {
		return status;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	@Override
	public void run() {
		status = false;
		try {
			if (!rack.RMC_AM_IP.equals("0.0.0.0") && !rack.RMC_BS_IP.equals("0.0.0.0")) {
				try {
					GetRMCMAC mac = new GetRMCMAC(rack, "RMCA");
					mac.run();
					rack.RMC_AM_BMC_MAC = mac.getBMCMACAddress();
					
					if (rack.rackVersion.equals(RackType.OR10)) {
						rack.RMC_AM_MAC = mac.getNodeMACAddress();
					} else {
						rack.RMC_AM_MAC = rack.RMC_AM_BMC_MAC;
					}
					
					rack.RMC_AM_Flag = !mac.isGbtMAC();

					mac = new GetRMCMAC(rack, "RMCB");
					mac.run();
					rack.RMC_BS_BMC_MAC = mac.getBMCMACAddress();

					if (rack.rackVersion.equals(RackType.OR10)) {
						rack.RMC_BS_MAC = mac.getNodeMACAddress();
					} else {
						rack.RMC_BS_MAC = rack.RMC_BS_BMC_MAC;
					}
					
					rack.RMC_BS_Flag = !mac.isGbtMAC();
				} catch (Exception e) {
					// A MAC failure only sets RackState. The rack continues with whatever MACs
					// were set, so the barcode match may fall back to an Unknown ID.
					rack.RackState = "Get RMC MAC address fail";
				}
				BarcodeSettingToRack(rack, count++);
				rack.initExt();
				// The map key is the rackID set by the barcode search, so racks with no matching
				// setting share the Unknown prefix and differ only by count.
				MapProcess.rackMap.put(rack.rackID, rack);

				if (rack.rackVersion.equals(RackType.OR20)) {
					ArrayList<Get3NetMAC> nodelist = new ArrayList<Get3NetMAC>();
					ArrayList<Integer> indexlist = new ArrayList<Integer>();

					for (int i = 0; i < rack.CB_IP.length; ++i) {
						if (!rack.CB_IP[i].equals("0.0.0.0")) {
							Get3NetMAC mac = new Get3NetMAC(rack.CB_IP[i]);
							nodelist.add(mac);
							indexlist.add(i);
							mac.start();
						}
					}

					while (true) {
						boolean allStatus = true;
						try {
							Thread.sleep(1000);
							for (int i = 0; i < nodelist.size(); ++i) {
								allStatus = allStatus & nodelist.get(i).isCompleted();
							}
						} catch (Exception e) {

						}
						if (allStatus) {
							break;
						}
					}

					for (int i = 0; i < nodelist.size(); ++i) {
						try {
							rack.CB_MAC[indexlist.get(i)] = CheckConfiguration
									.convertString(nodelist.get(i).getBMCMACAddress());
							rack.CB_Flag[indexlist.get(i)] = !CheckMACAddress.isGbtMAC(nodelist.get(i));
						} catch (Exception e) {
							rack.RackState = "Get CB MAC address fail";
						}
					}
				}

				ArrayList<Get3NetMAC> nodelist = new ArrayList<Get3NetMAC>();
				ArrayList<Integer> indexlist = new ArrayList<Integer>();

				for (int i = 0; i < rack.Slot_IP.length; ++i) {
					if (!rack.Slot_IP[i].equals("0.0.0.0")) {
						Get3NetMAC mac = new Get3NetMAC(rack.Slot_IP[i]);
						nodelist.add(mac);
						indexlist.add(i);
						mac.start();
					}
				}

				while (true) {
					boolean allStatus = true;
					try {
						Thread.sleep(1000);
						for (int i = 0; i < nodelist.size(); ++i) {
							allStatus = allStatus & nodelist.get(i).isCompleted();
						}
					} catch (Exception e) {

					}
					if (allStatus) {
						break;
					}
				}

				for (int i = 0; i < nodelist.size(); ++i) {
					try {
						// Slot_IP order is reversed into slotInfo: with RackMaximumNode 30,
						// Slot_IP[0] fills slotInfo[29] and Slot_IP[29] fills slotInfo[0].
						int index = rack.RackMaximumNode - indexlist.get(i) - 1;
						rack.slotInfo[index].BMCIP = rack.Slot_IP[indexlist.get(i)];
						rack.slotInfo[index].BMCMAC = CheckConfiguration
								.convertString(nodelist.get(i).getBMCMACAddress());
						rack.slotInfo[index].nodeMAC[0] = CheckConfiguration
								.convertString(nodelist.get(i).getLAN1MACAddress());
						rack.slotInfo[index].nodeMAC[1] = CheckConfiguration
								.convertString(nodelist.get(i).getLAN2MACAddress());
						rack.slotInfo[index].nodeIP[0] = CheckConfiguration.getIP(rack.slotInfo[index].nodeMAC[0]);
						rack.slotInfo[index].nodeIP[1] = CheckConfiguration.getIP(rack.slotInfo[index].nodeMAC[1]);
						// Only a response longer than 22 carries LAN3 and LAN4 MACs; otherwise
						// those entries are left unchanged.
						if (nodelist.get(i).getResponseLength() > 22) {
							rack.slotInfo[index].nodeMAC[2] = CheckConfiguration
									.convertString(nodelist.get(i).getLAN3MACAddress());
							rack.slotInfo[index].nodeMAC[3] = CheckConfiguration
									.convertString(nodelist.get(i).getLAN4MACAddress());
							rack.slotInfo[index].nodeIP[2] = CheckConfiguration.getIP(rack.slotInfo[index].nodeMAC[2]);
							rack.slotInfo[index].nodeIP[3] = CheckConfiguration.getIP(rack.slotInfo[index].nodeMAC[3]);
						}
						rack.Slot_Flag[indexlist.get(i)] = !CheckMACAddress.isGbtMAC(nodelist.get(i));
					} catch (Exception e) {
						// A per-slot failure overwrites RackState, and the loop moves on to the
						// next slot.
						rack.RackState = "Get SLOT MAC address fail";
					}
				}

				CheckRack.GbtMACChecking(rack);
				CheckRack.RMCIPChecking(rack);
				CheckRack.MACChecking(rack);
				CheckRack.RangeChecking(rack);
			}
			
		} catch (Exception e) {
			rack.RackState = "Rack init fail";
			success = false;
		}
		
		status = true;
	}
	
	private void BarcodeSettingToRack(rackStructExt rack, int count) {
		ArrayList<File> file = new ArrayList<File>();
		ArrayList<String> list;
		String[] tempString, RMCA, RMCB;
		SortFilesTool sortfile;
		GbtFileRead src;
		sortfile = new SortFilesTool();
		file = sortfile.sort(3, Define.UserDefine.LogPath, true);

		// The fallback ID is set first, so it stays Unknown plus the thread count when no setting
		// matches.
		rack.rackID = "Unknown" + count;

		// look for the rack setting whose RMC MAC addresses match this rack
		for (int i = file.size() - 1; i >= 0; --i) {
			src = new GbtFileRead(Define.UserDefine.LogPath + file.get(i).getName() + "/barcodeSetting.log");
			list = (ArrayList<String>) src.getReadList();
			src = null;
			int index = 0;

			// Finds the first line containing 'Default RMC'. If there is none, index ends at
			// list.size(), the get below throws, and run reports Rack init fail.
			while (true) {
				if (!list.get(index).contains("Default RMC")) {
					++index;
					if (index >= list.size()) {
						break;
					}
				} else {
					break;
				}
			}

			// The two lines after the marker hold the A and B RMC MACs, each as the second
			// '/'-separated field.
			tempString = list.get(index + 1).split("/");
			RMCA = tempString[1].split("/");
			tempString = list.get(index + 2).split("/");
			RMCB = tempString[1].split("/");

			// There is no break after a match. The loop runs from the last file to the first, so
			// the lowest-index matching setting is the one left in the rack.
			if (RMCA[0].equalsIgnoreCase(rack.RMC_AM_BMC_MAC) && RMCB[0].equalsIgnoreCase(rack.RMC_BS_BMC_MAC)) {
				tempString = list.get(1).split(":");
				rack.rackID = tempString[1];
				// The last six lines give the PSU type and count, ping timeout, image download
				// timeout, upper and bottom rack counts and stress time, each read from its
				// '/'-separated fields.
				tempString = list.get(list.size() - 6).split("/");
				rack.PSUType = tempString[0];
				rack.PSUCount = Integer.parseInt(tempString[1]);
				tempString = list.get(list.size() - 5).split("/");
				rack.PingNodeTimeout = Integer.parseInt(tempString[1]);
				tempString = list.get(list.size() - 4).split("/");
				rack.ImageDownloadTimeout = Integer.parseInt(tempString[1]);
				tempString = list.get(list.size() - 3).split("/");
				rack.UpperRackCount = Integer.parseInt(tempString[1]);
				tempString = list.get(list.size() - 2).split("/");
				rack.ButtomRackCount = Integer.parseInt(tempString[1]);
				tempString = list.get(list.size() - 1).split("/");
				rack.StressTime = Integer.parseInt(tempString[1]);

				// A missing RackConfig line gives null and the substring throws, so init ends as
				// failed. Otherwise configFile is the text after the last '/'.
				String rackConfigLine = findKeywordLine(list, "RackConfig");
				rack.configFile = rackConfigLine.substring((rackConfigLine.lastIndexOf("/") + 1),
						rackConfigLine.length());

			}

		}
	}
	
	private String findKeywordLine(ArrayList<String> list, String keyword) {
		for (String line : list) {
			if (line.contains(keyword)) {
				return line;
			}
		}

		return null;
	}
}
