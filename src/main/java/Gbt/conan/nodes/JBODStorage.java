/*
 * Tracks which rack slots hold JBOD storage and checks node disk counts over SSH. writeJbodLog
 * runs a node-model script, sets each slot's nodeType in the rack and saves the lines naming a
 * known enclosure model to JBOD_Slot_ID_list.log. The constructor loads that file into JBODlist,
 * so only a new instance sees a freshly written list. getJbodCount, isJBOD and getIgnoreIP answer
 * from that list for T250-S3R lines only, while isMatch rereads a separate contrast file on each
 * call.
 */
package Gbt.conan.nodes;

import Gbt.conan.Common.CatalinaToRack;
import Gbt.conan.Common.CheckConfiguration;
import Gbt.conan.searchdevice.SlotInfo;
import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.file.GbtFileRead;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.openrack.rackStructExt;
import Gbt.server.ssh.RunSSH;

import java.util.ArrayList;

public class JBODStorage {
	/**
	 * Stays empty when the file cannot be read, and may be null if the reader returns no list,
	 * which the methods below check for.
	 */
	ArrayList<String> JBODlist = new ArrayList<String>();
	private rackStructExt rack;
	private String[] JBODProductName = { "T17l-138", "T250-S3R",  "GS-CCZS/GS-CCZST/GS-S482-28B"};
	public JBODStorage(rackStructExt rack) {
		this.rack = rack;
		GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + rack.rackID + "/JBOD_Slot_ID_list.log");
		if (!gr.isError()) {
			JBODlist = (ArrayList<String>) gr.getReadList();
		}
	}
	public void writeJbodLog() {
		// The first script argument is 1 for a 47U rack and 0 for any other rack type.
		GbtSendLocalCommand localcommand = new GbtSendLocalCommand(Define.UserDefine.OR20ScriptsPath + "getNodeModel.sh " + (rack.rackType.equals("47U") ? "1" : "0") + " " +rack.rackID );
		String[] result = localcommand.getInputStream().split("\n");
		ArrayList<String> JbodList = new ArrayList<String>();
		
		for(int i = 0 ; i < result.length ; ++i) {
			if (!result[i].contains("Can't get")) {
				CatalinaToRack.print(rack.rackID, "result " + i + " " + result[i]);
				for (String JBODProduct : JBODProductName) {
					if (result[i].contains(JBODProduct)) {
						JbodList.add(result[i] + "\n");
						break;
					}
				}

				String[] Nodetype = result[i].split(" ");

				// first field is the slot ID; the slot number follows a 4-character prefix
				int Index = Integer.parseInt(Nodetype[0].substring(4));
				// Slots map in reverse order: with RackMaximumNode 30, slot number 5 writes
				// slotInfo[25]. The fourth space-separated field is the node type.
				rack.slotInfo[rack.RackMaximumNode - Index].nodeType = Nodetype[3];
			}
		}
		// JBODlist in this instance is not refreshed here; it keeps what the constructor read.
		new GbtFileWrite(Define.UserDefine.LogPath + rack.rackID + "/JBOD_Slot_ID_list.log", JbodList, false);
	}
	
	public int getJbodCount(){
		int count = 0; 
		
		if (JBODlist != null) {
			for (String d : JBODlist) {
				CatalinaToRack.print(rack.rackID, "JBOD list = " + d);
				if (d.contains("T250-S3R"))
					count++;
			}

			return count;
		} else {
			return count;
		}
	}

	public boolean isJBOD(String slotID) {
		boolean gotJBOD = false;

		if (JBODlist != null) {
			for (String d : JBODlist) {
				String[] temp = d.split(" ");
				// The model may appear anywhere in the line, but slotID must equal the line's
				// first space-separated field exactly.
				if (d.contains("T250-S3R") && temp[0].equals(slotID)) {
					CatalinaToRack.print(rack.rackID, "JBOD list = " + d);
					gotJBOD = true;
					break;
				}
			}
			
			return gotJBOD;
		} else {
			return gotJBOD;
		}
	}
	
	public ArrayList<String> getIgnoreIP() {
		ArrayList<String> IgnoreIPList = new ArrayList<String>();
		
		if (JBODlist != null) {
			for (int i = 0; i < JBODlist.size(); i++) {
				if (JBODlist.get(i).contains("T250-S3R")) {
					String strTemp = JBODlist.get(i).substring(0, JBODlist.get(i).indexOf(" "));
					// Uses the same four-character prefix and reverse slot mapping as
					// writeJbodLog, and collects the BMC IP of each T250-S3R slot.
					int JBODIndex = Integer.parseInt(strTemp.substring(4));
					CatalinaToRack.print(rack.rackID, "Ignor index = " + JBODIndex);
					IgnoreIPList.add(rack.slotInfo[rack.RackMaximumNode - JBODIndex].BMCIP);
				}
			}

			return IgnoreIPList;
		} else {
			return IgnoreIPList;
		}
	}
	
	/**
	 * Returns true when any line's text before its first '>' equals slotID; an unreadable file
	 * gives false.
	 */
	public boolean isMatch(String slotID) {
		GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + rack.rackID + "/JBOD_contrast_list.log");
		ArrayList<String> JBODRelation =  new ArrayList<String>();
		boolean gotJBOD = false;
		
		if(!gr.isError()) {
			JBODRelation = (ArrayList<String>)gr.getReadList();
			if (JBODRelation != null) {

				for (String d : JBODRelation) {
					String[] temp = d.split(">");
					if (temp[0].equals(slotID)) {
						gotJBOD = true;
						break;
					}
				}

				return gotJBOD;
				
			} else {
				return gotJBOD;
			}
		}
		return gotJBOD;
	}
	/**
	 * A slot expecting disks must have an OS IP and report exactly that count, or an Exception
	 * stops the whole check at that slot. A slot expecting none is only measured and takes the
	 * count found as its hdd.
	 */
	public void checkHDDAccount() throws Exception {
		String message = "";
		CatalinaToRack.print(rack.rackID, "Init Stage 2/" + "CheckHDDAccount/" + "Start check HDD!");
		for (SlotInfo slot : rack.slotInfo) {

			if (slot.hdd > 0) {
				String nodeIP = CheckConfiguration.getNodeIP(slot);
				if (nodeIP == null) {
					message = "Init Stage 2/" + "CheckHDDAccount/" + slot.slotID + " doesn't have valid OS IP!";
					CatalinaToRack.print(rack.rackID, message);
					throw new Exception(message);

				} else {
					RunSSH ssh = new RunSSH(nodeIP, Define.UserDefine.SSHNode, Define.UserDefine.SSHNodePassword, Define.UserDefine.SSHTime);
					int HDDCount = getHDDCount(nodeIP, ssh);

					// A failed SSH query yields -1, which never equals a positive expected count.
					if (slot.hdd != HDDCount) {
						message = "Init Stage 2/" + "CheckHDDAccount/" + slot.slotID + " HDD count:" + HDDCount
								+ " does not equal to " + slot.hdd + " !";
						CatalinaToRack.print(rack.rackID, message);
						throw new Exception(message);
					} else {
						message = "Init Stage 2/" + "CheckHDDAccount/" + slot.slotID + " HDD count:" + HDDCount
								+ " is checked!";
						CatalinaToRack.print(rack.rackID, message);
					}
				}

			} else {
				String nodeIP = CheckConfiguration.getNodeIP(slot);
				if(nodeIP != null) {
					RunSSH ssh = new RunSSH(nodeIP, Define.UserDefine.SSHNode, Define.UserDefine.SSHNodePassword, Define.UserDefine.SSHTime);
					int HDDCount = getHDDCount(nodeIP, ssh);
					slot.hdd = HDDCount;
				}
			}
		}

		CatalinaToRack.print(rack.rackID, "Init Stage 2/" + "CheckHDDAccount/" + "End check HDD!");
	}

	/**
	 * From lsblk NAME lines, 'sda' and 'sdb' count as 2 while 'sda1' is skipped; any exception
	 * gives -1.
	 */
	private int getHDDCount(String IP, RunSSH ssh) {
		ArrayList<String> HDDList = new ArrayList<String>();
		try {
			String result = ssh.executeTask("lsblk -o NAME");
			String[] check = result.split("\n");
			for (String r : check) {
				// count whole "sd" disks, skipping numbered partitions
				if (r.contains("sd")) {
					if (!r.matches(".*\\d.*")) {
						HDDList.add(r);
					}
				}
			}
		} catch (Exception e) {
			return -1;
		}
		return HDDList.size();
	}

}
