/*
 * Drives BMC pre-update checks and firmware updates across racks, one UpdateBMCMain worker thread
 * per rack. A caller calls reinitial, picks racks with addAllRack or addRack, sets the selection
 * and the local IP, chooses doCompareProcess or doUpdateProcess, and then runs this on its own
 * thread. While it runs, a web page polls getProcessingMessageWeb and isCompleted, then reads
 * getResultTable. The compare pass fills rackUpdateMap, and the update pass reuses those workers,
 * so a compare must precede an update over the same rack set.
 */
package Gbt.server.bmc;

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

public class MultiRackUpdateBMCMain implements Runnable
{
	/**
	 * selectedRack holds rack positions as strings, or "255" first to mean every rack;
	 * selectedNode is passed through only for a single-rack update.
	 */
	private String[] selectedRack, selectedNode;
	private int[] selectedRackIndex;

	/**
	 * After addAllRack this is the very object held in MapProcess.rackMap, so the BMCUpdate flags
	 * set here are visible to every other holder of that map.
	 */
	HashMap<String, rackStructExt> rackStructMap = new HashMap<String, rackStructExt>();
	/**
	 * The update branch fetches workers from here without a null check and reinitialises them; a
	 * rack with no entry throws, and the catch in run marks the whole run critical.
	 */
	HashMap<String, UpdateBMCMain> rackUpdateMap = new HashMap<String, UpdateBMCMain>();

	private ArrayList<String> resultRackList;
	private ArrayList<String> processingMsgList;
	private String localIP = "";
	private String singleRackID = "";

	private String errMsg = "";
	private boolean updateFlag = false;
	private boolean compareFlag = false;
	private boolean singleRack = false;
	/**
	 * Starts true so an instance that has never run reads as finished; reinitial clears it before
	 * a run.
	 */
	private boolean complete = true;
	private boolean critical = false;
	private boolean conanMode = false;

	private String[] tableItem = { "Select", "Rack ID", "RMC Master IP", "RMC Slave IP", "Result" };
	public static String resultSplit = "#";
	/**
	 * Minutes to wait after starting each rack in a multi-rack update: 10 * 60000 = 600000 ms per
	 * rack.
	 */
	private int sleepTime = 10;

	public MultiRackUpdateBMCMain()
	{
		rackUpdateMap = new HashMap<String, UpdateBMCMain>();
		resultRackList = new ArrayList<String>();
		processingMsgList = new ArrayList<String>();
	}

	/**
	 * Resets flags and result lists but keeps the rack maps and selections, so the workers created
	 * by a compare pass survive into the update pass.
	 */
	public void reinitial()
	{
		complete = false;
		critical = false;
		updateFlag = false;
		compareFlag = false;
		singleRack = false;
		errMsg = "";

		resultRackList = new ArrayList<String>();
		processingMsgList = new ArrayList<String>();
	}

	public void clearRackMap()
	{
		rackStructMap = new HashMap<String, rackStructExt>();
		rackUpdateMap = new HashMap<String, UpdateBMCMain>();
	}

	public void addAllRack()
	{
		rackStructMap = MapProcess.rackMap;
		singleRack = false;
	}

	/**
	 * Only records the ID; the update loop looks it up in rackStructMap, so that map must already
	 * hold the rack.
	 */
	public void addRack(String rackID)
	{
		singleRack = true;
		singleRackID = rackID;
		System.out.println("[MultiRackUpdateBMCMain] single rack: " + rackID);
	}

	public void setSelectedRackIndex(String[] selected)
	{
		System.out.println("[MultiRackUpdateBMCMain] select: " + selected[0]);
		this.selectedRack = selected;
	}

	public void setSelectedNodeIndex(String[] selected)
	{
		System.out.println("[MultiRackUpdateBMCMain] select: " + selected[0]);
		this.selectedNode = selected;
	}

	public void setServerLocalIP(String IP)
	{
		localIP = IP;
	}

	public void doCompareProcess()
	{
		compareFlag = true;
		updateFlag = false;
	}

	public void doUpdateProcess()
	{
		compareFlag = false;
		updateFlag = true;
	}

	public boolean isCompleted()
	{
		return this.complete;
	}

	public boolean isCritical()
	{
		return this.critical;
	}

	/**
	 * Both buttons submit the same "action" parameter to formTarget. The rows come from
	 * resultRackList, which run fills only at the end of a branch.
	 */
	public String getResultTable(String formTarget)
	{
		String result = "";
		result += "<form action=\"./" + formTarget + "\" method=\"get\">";
		result += "<input type=\"submit\" name=\"action\" value=\"Pre-update\" /> ";
		result += "<input type=\"submit\" name=\"action\" value=\"Start Update\" /> ";
		result += ("<br><br>");
		result += ("Local IP address: <input type=\"text\" name=\"localIP\"> (enter it before press \"Start Update\")<br><br>");
		result += CreateUpdateRackBMCTable.getUpdateRackTableHead();
		result += CreateUpdateRackBMCTable.getUpdateRackTableContent(tableItem, resultRackList);
		result += CreateUpdateRackBMCTable.getUpdateRackTableTail();
		result += ("</form>");

		return result;
	}

	/**
	 * Returns an empty string when the rack has no worker yet, for example before any compare pass
	 * or after clearRackMap.
	 */
	public String getSingleRackResultTable(String formTarget, String rackID)
	{
		String result = "";
		UpdateBMCMain updateMain = rackUpdateMap.get(rackID);
		if (updateMain != null)
		{
			result += updateMain.getResultTable(formTarget, rackID);
		}
		return result;
	}

	public String getProcessingMessageWeb()
	{
		String processingMsg = "";

		if (processingMsgList.size() > 0)
		{
			for (String s : processingMsgList)
			{
				processingMsg += s + "<br>";
			}
			return processingMsg;
		}
		else
		{
			processingMsg = "Preparing.....<br>";
			return processingMsg;
		}
	}

	public String getErrMsg()
	{
		return errMsg;
	}
	
	/**
	 * Frees port 69 for the embedded TFTP server; conanMode makes the finally block of run restart
	 * the system daemon after an update run.
	 */
	public void closeExternalServerTFTP()
	{
		conanMode = true;
		new GbtSendLocalCommand("service tftpd-hpa stop");
	}

	@Override
	public void run()
	{
		TFTPServer ts = null;
		try
		{
			// Compare branch: each selected rack gets a compare-mode worker covering all nodes
			// ("255") and every slot's BMC IP, with 5 seconds between starts. Unselected racks get
			// an idle placeholder so that every key has an entry.
			if (compareFlag)
			{
				selectedRackIndex = getSelectedRackIndex(selectedRack, rackStructMap.size());

				System.out.println("[MultiRackUpdateBMCMain] Start rack pre-updating process...");
				processingMsgList = new ArrayList<String>();
				int index = 0;
				// index follows keySet iteration order, which is the order selectedRackIndex
				// positions refer to; that order holds only while the map is unchanged.
				for (Object key : rackStructMap.keySet())
				{
					if (selectedRackIndex[index] == 1)
					{
						rackStructExt rack = rackStructMap.get(key);
						UpdateBMCMain updateMain = new UpdateBMCMain();
						updateMain.reinitial();
						updateMain.doCompareProcess();
						updateMain.setSelectedNodeIndex(new String[] { "255" });
						for (SlotInfo slot : rack.slotInfo)
						{
							updateMain.addUpdateIP(slot.BMCIP);
						}
						new Thread(updateMain).start();
						rackUpdateMap.put(key.toString(), updateMain);
						processingMsgList.add(key + ": is starting....");
						Thread.sleep(5000);
					}
					else
					{
						UpdateBMCMain updateMain = new UpdateBMCMain();
						rackUpdateMap.put(key.toString(), updateMain);
					}
					index++;
				}

				boolean allComplete = false;
				System.out.println("[MultiRackUpdateBMCMain] Watting for all racks complete....");
				while (!allComplete)
				{
					allComplete = true;
					// A new list is assigned on each pass rather than clearing the old one, so
					// getProcessingMessageWeb, if it is iterating the previous list, does not see
					// it change underneath.
					processingMsgList = new ArrayList<String>();
					for (Object key : rackUpdateMap.keySet())
					{
						UpdateBMCMain updateMain = rackUpdateMap.get(key);
						if (!updateMain.isCompleted())
						{
							allComplete = false;
							processingMsgList.add(key + ": is matching....");
						}
						else
							processingMsgList.add(key + ": is complete.");
					}
					Thread.sleep(1000);
				}

				index = 0;
				for (Object key : rackStructMap.keySet())
				{
					String result = "";
					// Each row is rackID#masterIP#slaveIP#result, for example "R1#ipA#ipB#Ready";
					// the result is Fail when the worker reported critical and blank for
					// unselected racks.
					if (selectedRackIndex[index] == 1)
					{
						UpdateBMCMain updateMain = rackUpdateMap.get(key);
						if (!updateMain.isCritical())
						{
							result = "Ready";
						}
						else
							result = "Fail";

						rackStructExt rack = rackStructMap.get(key);
						resultRackList.add(rack.rackID + resultSplit + rack.RMC_AM_BMC_IP + resultSplit
								+ rack.RMC_BS_BMC_IP + resultSplit + result);
					}
					else
					{
						result = " ";
						rackStructExt rack = rackStructMap.get(key);
						resultRackList.add(rack.rackID + resultSplit + rack.RMC_AM_BMC_IP + resultSplit
								+ rack.RMC_BS_BMC_IP + resultSplit + result);
					}
					index++;
				}

				complete = true;
				return;
			}

			// Neither mode is set: racks are only listed, each with a blank result.
			if (!updateFlag)
			{
				System.out.println("[MultiRackUpdateBMCMain] Nothing to do, just list rack info.....");
				for (Object key : rackStructMap.keySet())
				{
					rackStructExt rack = rackStructMap.get(key);
					resultRackList.add(rack.rackID + resultSplit + rack.RMC_AM_BMC_IP + resultSplit + rack.RMC_BS_BMC_IP
							+ resultSplit + " ");
				}
				complete = true;
				return;
			}

			selectedRackIndex = getSelectedRackIndex(selectedRack, rackStructMap.size());
			processingMsgList = new ArrayList<String>();

			System.out.println("[MultiRackUpdateBMCMain] Enter rack updating process...");
			// The embedded TFTP server serves and accepts files under TFTPPath with a one-second
			// socket timeout; if port 69 is taken, the run ends critical without touching any
			// rack.
			if (SocketUtil.isPortAvailable(69))
			{
				String path = Define.UserDefine.TFTPPath;
				ts = new TFTPServer(new File(path), new File(path), TFTPServer.ServerMode.GET_AND_PUT);
				ts.setSocketTimeout(1000);

				System.out.println("[MultiRackUpdateBMCMain] TFTP server is running: " + path);

				selectedRackIndex = getSelectedRackIndex(selectedRack, rackStructMap.size());

				ArrayList<String> lockedRacks = new ArrayList<String>();
				int index = 0;
				for (Object key : rackStructMap.keySet())
				{
					if (!singleRack)
					{
						// A selected rack that is busy is skipped and the run is marked critical.
						// Every rack that does start is followed by the sleepTime pause before the
						// next one is considered.
						if (selectedRackIndex[index] == 1)
						{
							if (!checkIfRackFree(key.toString()))
							{
								critical = true;
							}
							else
							{
								UpdateBMCMain updateMain = rackUpdateMap.get(key);
								updateMain.reinitial();
								updateMain.lockTFTP();
								lockedRacks.add(key.toString());
								updateMain.doUpdateProcess();
								updateMain.setSelectedNodeIndex(new String[] { "255" });
								updateMain.setServerLocalIP(localIP);
								new Thread(updateMain).start();
								processingMsgList.add(key + ": is updating....");
								Thread.sleep(sleepTime * 60000);
							}
						}
					}
					else if (singleRackID.equals(key.toString()))
					{
						// Single-rack mode acts only on the matching key and uses the caller's
						// node selection; the loop breaks there whether or not the rack was free.
						if (!checkIfRackFree(key.toString()))
						{
							critical = true;
						}
						else
						{
							UpdateBMCMain updateMain = rackUpdateMap.get(key);
							updateMain.reinitial();
							updateMain.lockTFTP();
							lockedRacks.add(key.toString());
							updateMain.doUpdateProcess();
							updateMain.setSelectedNodeIndex(selectedNode);
							updateMain.setServerLocalIP(localIP);
							new Thread(updateMain).start();
							processingMsgList.add(key + ": is updating....");
						}
						break;
					}
					index++;
				}

				boolean allComplete = false;
				System.out.println("[MultiRackUpdateBMCMain] Watting for all racks complete....");
				while (!allComplete)
				{
					allComplete = true;
					processingMsgList = new ArrayList<String>();
					for (Object key : rackUpdateMap.keySet())
					{
						UpdateBMCMain updateMain = rackUpdateMap.get(key);
						if (!updateMain.isCompleted())
						{
							allComplete = false;
							processingMsgList.add(key + ": is updating....");
						}
						else
							processingMsgList.add(key + ": is complete");
					}
					Thread.sleep(1000);
				}

				index = 0;
				for (Object key : rackStructMap.keySet())
				{
					String result = "";
					if (selectedRackIndex[index] == 1)
					{
						UpdateBMCMain updateMain = rackUpdateMap.get(key);

						// A rack that was never locked, because it was busy, is reported as Fail.
						// Only racks locked by this run get BMCUpdate cleared, so another job's
						// claim stays in place.
						if (!lockedRacks.contains(key.toString()))
							result = "Fail";
						else if (!updateMain.hasFailNode())
						{
							result = "Success";
						}
						else
							result = "Fail";

						rackStructExt rack = rackStructMap.get(key);
						resultRackList.add(rack.rackID + resultSplit + rack.RMC_AM_BMC_IP + resultSplit
								+ rack.RMC_BS_BMC_IP + resultSplit + result);
						if (lockedRacks.contains(key.toString()))
							rack.BMCUpdate = false;
					}
					else
					{
						result = " ";
						rackStructExt rack = rackStructMap.get(key);
						resultRackList.add(rack.rackID + resultSplit + rack.RMC_AM_BMC_IP + resultSplit
								+ rack.RMC_BS_BMC_IP + resultSplit + result);
					}
					index++;
				}

				ts.shutdown();
				ts = null;
				complete = true;
			}
			else
			{
				System.out.println("[MultiRackUpdateBMCMain] TFTP server port 69 is not available! ");
				critical = true;
				complete = true;
			}
		}
		catch (Exception e)
		{
			critical = true;
			System.out.println("[MultiRackUpdateBMCMain] " + e.getMessage());
			e.printStackTrace();
		}
		finally
		{
			System.out.println("[MultiRackUpdateBMCMain] All process done!");
			// Covers exits by exception, when the server was not shut down in the normal path. The
			// system daemon is restarted only for update runs after closeExternalServerTFTP, and
			// complete is forced true so that pollers stop waiting.
			if (ts != null)
				ts.shutdown();
			if(conanMode && updateFlag){
				new GbtSendLocalCommand("service tftpd-hpa start");
			}
			complete = true;
		}
	}

	private int[] getSelectedRackIndex(String[] selectedRack, int size)
	{
		int[] rackIndex = new int[size];
		System.out.println("[MultiRackUpdateBMCMain] Size: " + size);

		// "255" in the first slot selects every rack. Otherwise each entry is a position:
		// ["0","2"] with size 4 gives [1,0,1,0]. A position at or above size throws, and run
		// catches that as critical.
		if (selectedRack[0].equals("255"))
		{
			for (int i = 0; i < rackIndex.length; i++)
				rackIndex[i] = 1;

			return rackIndex;
		}

		for (int i = 0; i < rackIndex.length; i++)
			rackIndex[i] = 0;

		for (int i = 0; i < selectedRack.length; i++)
		{
			rackIndex[Integer.parseInt(selectedRack[i])] = 1;
		}

		return rackIndex;
	}

	private boolean checkIfRackFree(String key)
	{
		rackStructExt rack = rackStructMap.get(key);
		// Claims the rack by setting BMCUpdate only when none of the four busy flags is set; the
		// update branch clears it again once results are in.
		if (!rack.BMCUpdate && !rack.BIOSUpdate && !rack.SingleUpdate && !rack.rackBusy)
		{
			rack.BMCUpdate = true;
			return true;
		}
		else
			errMsg = "Some rack is busy, skip update!";
		return false;
	}
}
