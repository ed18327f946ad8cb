/*
 * Runs BIOS pre-update checks and BIOS updates across racks. Each rack gets one UpdateBIOSMain
 * worker on its own thread, and each rack's outcome becomes a '#'-joined row for an HTML table.
 * Callers set state with reinitial, addAllRack or addRack, the selection setters and
 * doCompareProcess or doUpdateProcess, then run this on a thread and poll isCompleted,
 * getProcessingMessageWeb and getResultTable. The compare run creates a worker in rackUpdateMap
 * for every rack, and the update run fetches workers from that map, so an update needs an earlier
 * compare run over the same racks. During an update this class hosts its own TFTP server on port
 * 69 and claims racks through their BIOSUpdate flag.
 */
package Gbt.server.bios;

import Gbt.conan.process.MapProcess;
import Gbt.conan.searchdevice.SlotInfo;
import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.Common.SocketUtil;
import Gbt.server.openrack.rackStructExt;
import Gbt.server.tftp.TFTPServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MultiRackUpdateBIOSMain implements Runnable {

	/**
	 * Either a single "255", which selects every rack, or positions in the iteration order of
	 * rackStructMap's keys.
	 */
	private String[] selectedRack;
	private String[] selectedNode;
	/**
	 * Built in run from selectedRack: one slot per rack, where 1 marks a selected position.
	 */
	private int[] selectedRackIndex;

	/**
	 * Keyed by rack ID; rackUpdateMap uses the same keys and holds the worker for each rack.
	 */
	HashMap<String, rackStructExt> rackStructMap = new HashMap<String, rackStructExt>();
	HashMap<String, UpdateBIOSMain> rackUpdateMap = new HashMap<String, UpdateBIOSMain>();

	/**
	 * Rows of the form rackID#masterIP#slaveIP#result, which getResultTable renders.
	 */
	private ArrayList<String> resultRackList;
	/**
	 * Rebuilt on every polling pass, so getProcessingMessageWeb shows only the latest status of
	 * each rack.
	 */
	private ArrayList<String> processingMsgList;

	private String localIP = "";
	private String singleRackID = "";
	private String errMsg = "";
	private boolean updateFlag = false;
	private boolean compareFlag = false;
	private boolean singleRack = false;
	/**
	 * Starts true so an instance that has never run reads as finished; reinitial clears it until
	 * run ends.
	 */
	private boolean complete = true;
	private boolean critical = false;
	/**
	 * Set by closeExternalServerTFTP; it makes run restart the system TFTP service after an update
	 * run.
	 */
	private boolean conanMode = false;
	private String[] tableItem = { "Select", "Rack ID", "RMC Master IP", "RMC Slave IP", "Result" };
	
	public static String resultSplit = "#";

	/**
	 * Pause, in minutes, between starting one rack update and the next.
	 */
	private int sleepTime = 10;

	public MultiRackUpdateBIOSMain() {
		rackUpdateMap = new HashMap<String, UpdateBIOSMain>();
		resultRackList = new ArrayList<String>();
		processingMsgList = new ArrayList<String>();
	}

	/**
	 * Resets flags and result lists but keeps both maps, so workers created by a compare run
	 * survive into the update run.
	 */
	public void reinitial() {
		this.complete = false;
		this.critical = false;
		this.updateFlag = false;
		this.compareFlag = false;
		this.singleRack = false;
		errMsg = "";
		resultRackList = new ArrayList<String>();
		processingMsgList = new ArrayList<String>();
	}

	public void clearRackMap() {
		this.rackStructMap = new HashMap<String, rackStructExt>();
		this.rackUpdateMap = new HashMap<String, UpdateBIOSMain>();
	}

	/**
	 * Assigns the MapProcess map object itself, so the BIOSUpdate flags set later are written onto
	 * those same rack objects.
	 */
	public void addAllRack() {
		this.rackStructMap = MapProcess.rackMap;
		this.singleRack = false;
	}

	/**
	 * Only records the ID; the rack must already be in rackStructMap (for example via addAllRack)
	 * for the update loop to find it.
	 */
	public void addRack(String rackID) {
		singleRack = true;
		singleRackID = rackID;

		System.out.println("[MultiRackUpdateBIOSMain] single rack: " + rackID);
	}

	/**
	 * Logs selected[0], so an empty array throws here.
	 */
	public void setSelectedRackIndex(String[] selected) {
		System.out.println("[MultiRackUpdateBIOSMain] select: " + selected[0]);
		this.selectedRack = selected;
	}

	public void setSelectedNodeIndex(String[] selected) {
		System.out.println("[MultiRackUpdateBIOSMain] select: " + selected[0]);
		this.selectedNode = selected;
	}

	public void setServerLocalIP(String IP) {
		this.localIP = IP;
	}

	public void doCompareProcess() {
		this.compareFlag = true;
		this.updateFlag = false;
	}

	public void doUpdateProcess() {
		this.compareFlag = false;
		this.updateFlag = true;
	}

	public boolean isCompleted() {
		return this.complete;
	}

	public boolean isCritical() {
		return this.critical;
	}

	/**
	 * Wraps the rack table in a GET form with two action buttons and a localIP text field; the
	 * rows come from resultRackList.
	 */
	public String getResultTable(String formTarget) {

		String result = "";
		result += "<form action=\"./" + formTarget + "\" method=\"get\">";

		result += "<input type=\"submit\" name=\"action\" value=\"Pre-update\" /> ";
		result += "<input type=\"submit\" name=\"action\" value=\"Start Update\" /> ";

		result += "<br><br>";

		result += "Local IP address: <input type=\"text\" name=\"localIP\"> (enter it before press \"Start Update\")<br><br>";

		result += CreateUpdateRackBIOSTable.getUpdateRackTableHead();
		result += CreateUpdateRackBIOSTable.getUpdateRackTableContent(tableItem, resultRackList);
		result += CreateUpdateRackBIOSTable.getUpdateRackTableTail();

		result += "</form>";
		return result;
	}

	/**
	 * Returns an empty string when no worker exists for the rack.
	 */
	public String getSingleRackResultTable(String formTarget, String rackID) {
		String result = "";
		UpdateBIOSMain updateMain = this.rackUpdateMap.get(rackID);
		if (updateMain != null) {
			result += updateMain.getResultTable(formTarget, rackID);
		}
		return result;
	}

	public String getProcessingMessageWeb() {
		String processingMsg = "";
		if (processingMsgList.size() > 0) {
			for (String s : processingMsgList) {
				processingMsg += s + "<br>";
			}
		} else {
			processingMsg = "Preparing.....<br>";
		}
		return processingMsg;
	}

	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * Stops the system tftpd-hpa service so port 69 can be free for this class's own TFTP server.
	 */
	public void closeExternalServerTFTP() {
		conanMode = true;
		new GbtSendLocalCommand("service tftpd-hpa stop");
	}

	@Override
	public void run() {

		TFTPServer ts = null;
		try {

			// Compare branch: starts a compare worker for each selected rack, waits for all of
			// them, then records Ready or Fail.
			if (compareFlag) {
				selectedRackIndex = getSelectedRackIndex(selectedRack, rackStructMap.size());
				System.out.println("[MultiRackUpdateBIOSMain] Start rack pre-updating process...");
				processingMsgList = new ArrayList<String>();
				
				int index = 0;
				// index follows the key iteration order and so lines up with the positions in
				// selectedRackIndex.
				for (Object key : rackStructMap.keySet()) {
					if (selectedRackIndex[index] == 1) {
						rackStructExt rack = rackStructMap.get(key);
						UpdateBIOSMain updateMain = new UpdateBIOSMain();
						updateMain.reinitial();
						updateMain.doCompareProcess();
						updateMain.setSelectedNodeIndex(new String[] { "255" });
						
						for (SlotInfo slot : rack.slotInfo) {
							updateMain.addUpdateIP(slot.BMCIP);
						}
						new Thread(updateMain).start();
						
						rackUpdateMap.put(key.toString(), updateMain);
						processingMsgList.add(key + ": is starting....");
						
						// Staggers compare starts by 5 seconds per selected rack.
						Thread.sleep(1000 * 5);
						
					}else{
						// An unselected rack still gets an empty worker, so the wait loop and
						// later lookups find an entry for every key.
						UpdateBIOSMain updateMain = new UpdateBIOSMain();
						rackUpdateMap.put(key.toString(), updateMain);
					}
					index++;
				}
				
				
				boolean allComplete = false;
				System.out.println("[MultiRackUpdateBIOSMain] Watting for all racks complete....");
				// Polls once per second with no timeout, until every worker reports completion.
				while (!allComplete) {
					allComplete = true;
					processingMsgList = new ArrayList<String>();
					for (Object key : rackUpdateMap.keySet()) {
						UpdateBIOSMain updateMain = rackUpdateMap.get(key);
						if (!updateMain.isCompleted()) {
							allComplete = false;
							processingMsgList.add(key + ": is matching....");
						} else {
							processingMsgList.add(key + ": is complete.");
						}
					}
					Thread.sleep(1000);
				}
				
				index = 0;
				for (Object key : rackStructMap.keySet()) {
					String result = "";
					if (selectedRackIndex[index] == 1) {
						UpdateBIOSMain updateMain = rackUpdateMap.get(key);
						if (!updateMain.isCritical()) {
							result = "Ready";
						} else {
							result = "Fail";
						}
						rackStructExt rack = rackStructMap.get(key);
						resultRackList.add(rack.rackID + resultSplit + rack.RMC_AM_BMC_IP + resultSplit + rack.RMC_BS_BMC_IP + resultSplit + result);
					} else {
						result = " ";
						rackStructExt rack = rackStructMap.get(key);
						resultRackList.add(rack.rackID + resultSplit + rack.RMC_AM_BMC_IP + resultSplit + rack.RMC_BS_BMC_IP + resultSplit + result);
					}
					index++;
				}
				this.complete = true;
				return;
			}

			// With neither flag set, only lists the racks, each with a blank result.
			if (!updateFlag) {
				System.out.println("[MultiRackUpdateBIOSMain] Nothing to do, just list rack info.....");
				for (Object key : rackStructMap.keySet()) {
					rackStructExt rack = rackStructMap.get(key);
					resultRackList.add(rack.rackID + resultSplit + rack.RMC_AM_BMC_IP + resultSplit + rack.RMC_BS_BMC_IP + resultSplit + " ");
				}
				this.complete = true;
				return;
			}

			selectedRackIndex = getSelectedRackIndex(selectedRack, rackStructMap.size());

			processingMsgList = new ArrayList<String>();
			System.out.println("[MultiRackUpdateBIOSMain] Enter rack updating process...");
			

			ts = null;
			// The built-in TFTP server needs port 69; if it is taken, the run ends as critical,
			// and the finally block still runs.
			if (SocketUtil.isPortAvailable(69)) {
				String path = Define.UserDefine.TFTPPath;
				ts = new TFTPServer(new File(path), new File(path), TFTPServer.ServerMode.GET_AND_PUT);
				ts.setSocketTimeout(1000);
				System.out.println("[MultiRackUpdateBIOSMain] TFTP server is running: " + path);

			} else {
				System.out.println("[MultiRackUpdateBIOSMain] TFTP server port 69 is not available! ");
				this.critical = true;
				this.complete = true;
				return;
			}
			
			
			
			selectedRackIndex = getSelectedRackIndex(selectedRack, rackStructMap.size());
			int index = 0;
			ArrayList<String> startedRacks = new ArrayList<String>();
			for (Object key : rackStructMap.keySet()) {

				if (!singleRack) {
					if (selectedRackIndex[index] == 1) {

						// checkIfRackFree also claims the rack; a busy rack stops the loop, so
						// selected racks after it are never started and are reported as Fail.
						if (!checkIfRackFree(key.toString())) {
							this.critical = true;
							break;
						}
						startedRacks.add(key.toString());

						UpdateBIOSMain updateMain = rackUpdateMap.get(key);
						updateMain.reinitial();
						updateMain.lockTFTP();
						updateMain.doUpdateProcess();
						updateMain.setSelectedNodeIndex(new String[] { "255" });
						updateMain.setServerLocalIP(localIP);

						new Thread(updateMain).start();
						processingMsgList.add(key + ": is updating....");

						// give each rack time before starting the next one
						Thread.sleep(1000 * 60 * sleepTime);
					}
					index++;
				} else {
					// In single-rack mode, every key other than singleRackID is skipped, and at
					// most one worker starts.
					if (!singleRackID.equals(key.toString())) {
						index++;
						continue;
					}

					if (!checkIfRackFree(key.toString())) {
						this.critical = true;
						break;
					}
					startedRacks.add(key.toString());

					UpdateBIOSMain updateMain = rackUpdateMap.get(key);
					updateMain.reinitial();
					updateMain.lockTFTP();
					updateMain.doUpdateProcess();
					// Unlike the all-racks path, this uses the caller's node selection instead of
					// "255".
					updateMain.setSelectedNodeIndex(selectedNode);
					updateMain.setServerLocalIP(localIP);

					new Thread(updateMain).start();
					processingMsgList.add(key + ": is updating....");
					break;
				}
			}
			
			
			boolean allComplete = false;
			System.out.println("[MultiRackUpdateBIOSMain] Watting for all racks complete....");
			while (!allComplete) {
				allComplete = true;
				processingMsgList = new ArrayList<String>();
				for (Object key : rackUpdateMap.keySet()) {
					UpdateBIOSMain updateMain = rackUpdateMap.get(key);
					if (!updateMain.isCompleted()) {
						allComplete = false;
						processingMsgList.add(key + ": is updating....");
					} else {
						processingMsgList.add(key + ": is complete");
					}
				}
				Thread.sleep(1000);
			}
			
			
			index = 0;
			for (Object key : rackStructMap.keySet()) {
				String result = "";
				if (selectedRackIndex[index] == 1) {
					UpdateBIOSMain updateMain = rackUpdateMap.get(key);
					// A selected rack that was never started is Fail; a started rack is Success
					// only if its worker reports no failed node.
					if (!startedRacks.contains(key.toString())) {
						result = "Fail";
					} else if (!updateMain.hasFailNode()) {
						result = "Success";
					} else {
						result = "Fail";
					}
					rackStructExt rack = rackStructMap.get(key);
					resultRackList.add(rack.rackID + resultSplit + rack.RMC_AM_BMC_IP + resultSplit + rack.RMC_BS_BMC_IP + resultSplit + result);
					if (startedRacks.contains(key.toString())) {
						// Releases the claim made in checkIfRackFree, only for racks that were
						// actually started.
						rack.BIOSUpdate = false;
					}

				} else {
					result = " ";
					rackStructExt rack = rackStructMap.get(key);
					resultRackList.add(rack.rackID + resultSplit + rack.RMC_AM_BMC_IP + resultSplit + rack.RMC_BS_BMC_IP + resultSplit + result);
				}
				index++;

			}

			// Setting ts to null afterwards keeps the finally block from shutting the server down
			// a second time.
			ts.shutdown();
			ts = null;
			this.complete = true;

		} catch (Exception e) {
			// Any exception marks the run critical; the finally block still sets complete so
			// pollers stop waiting.
			this.critical = true;
			System.out.println("[MultiRackUpdateBIOSMain] " + e.getMessage());
			e.printStackTrace();
		} finally {

			System.out.println("[MultiRackUpdateBIOSMain] All process done!");

			if (ts != null) {
				ts.shutdown();
			}

			// The system TFTP service is restarted only if it was stopped through
			// closeExternalServerTFTP and this was an update run.
			if (conanMode && updateFlag) {
				new GbtSendLocalCommand("service tftpd-hpa start");
			}

			this.complete = true;
		}
	}

	/**
	 * Example: selectedRack ["0","2"] with size 3 gives [1,0,1]; ["255"] gives all ones. A
	 * position at or beyond size throws.
	 */
	private int[] getSelectedRackIndex(String[] selectedRack, int size) {

		int[] rackIndex = new int[size];

		System.out.println("[MultiRackUpdateBIOSMain] Size: " + size);

		if (selectedRack[0].equals("255")) {

			for (int i = 0; i < rackIndex.length; i++) {
				rackIndex[i] = 1;
			}

		} else {

			for (int i = 0; i < rackIndex.length; i++) {
				rackIndex[i] = 0;
			}
			for (int i = 0; i < selectedRack.length; i++) {
				rackIndex[Integer.parseInt(selectedRack[i])] = 1;
			}
		}

		return rackIndex;
	}

	/**
	 * A rack is free only when none of its four busy flags is set; a free rack is claimed at once
	 * by setting BIOSUpdate.
	 */
	private boolean checkIfRackFree(String key) {

		rackStructExt rack = rackStructMap.get(key);

		if (!rack.BMCUpdate && !rack.BIOSUpdate && !rack.SingleUpdate && !rack.rackBusy) {
			rack.BIOSUpdate = true;
		} else {
			errMsg = "Some rack is busy, skip update!";
			return false;
		}

		return true;
	}
}
