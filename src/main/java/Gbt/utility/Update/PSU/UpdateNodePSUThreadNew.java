package Gbt.utility.Update.PSU;

import Gbt.server.update.UpdateCommonFunction;
import Gbt.server.update.UpdateInterface;
import Gbt.server.update.UpdateNodeInfo;

import java.io.File;
import java.util.ArrayList;

/***
 *   <p>
 *   UpdateNodePSUThreadNew for console mode to update PSU.
 *   </p> 
 */
public class UpdateNodePSUThreadNew extends UpdateCommonFunction implements UpdateInterface {
	private ArrayList<String> bmcIPList;
	private String searchFirmwarePath;
	protected String writeFilePath;

	/**
	 * @param bmcIPList node IP list (need to update)
	 * @param filePath  firmware package path
	 * @param localIP   local tftp server IP
	 * @param tftpPath  local tftp server path
	 */
	public UpdateNodePSUThreadNew(ArrayList<String> bmcIPList, String filePath, String localIP, String tftpPath) {
		this.bmcIPList = bmcIPList;
		this.searchFirmwarePath = filePath;
		this.localIP = localIP;
		this.tftpPath = tftpPath;
	}

	/**
	 * @param firmwareFileList The list of firmware which need to update for each
	 *                         node
	 */
	public void setFirmwareDirectly(ArrayList<String> firmwareFileList) {
		// This replaces any earlier list. Call it before preUpdate, which turns packageList into
		// firmware info.
		packageList = new ArrayList<File>();

		for (String f : firmwareFileList) {
			// searchFirmwarePath is joined directly with each name, so it needs a trailing
			// separator. For example, "./" and "p.hex" give "./p.hex".
			File pack = new File(f).isAbsolute() ? new File(f) : new File(searchFirmwarePath + f);
			packageList.add(pack);
		}
	}

	/**
	 * @param path write file path for save node update result when node update complete
	 */
	public void setWriteFilePath(String path) {
		this.writeFilePath = path;
	}
	
	/**
	 * @param taskID   the node task ID
	 */
	@Override
	public void setTaskID(String taskID) {

		this.taskID = taskID;

	}
	
	/**
	 * Initial PSU firmware list and node list. Find suitable PSU firmware and
	 * node for update use.
	 * 
	 */
	@Override
	public void preUpdate() {
		firmwareInfoList = setAll_PSU_CPLD_Info(packageList);
		nodeInfoList = getAllNodeInfo(bmcIPList);

		// Unmatched nodes keep a null firmware info and print as "No suitable firmware".
		findfindSuitable_PSU_CPLD_Firmware(nodeInfoList, firmwareInfoList);

		for (UpdateNodeInfo node : nodeInfoList) {
			System.out.print(node.getBMCIP() + " / ");
			System.out.print(node.getBMCVersion() + " / ");
			System.out.print(node.getBoardProduct() + " / ");
			System.out.print((node.getFirmwareInfo() == null) ? "No suitable firmware / "
					: node.getFirmwareInfo().getFirmwareName() + " / ");

			System.out.print(node.getUpdateResult());
			System.out.print("\n");
		}
	}

	/**
	 * Update PSU of all nodes.
	 * 
	 */
	@Override
	public void update() {
		// This uses the node list from preUpdate, so the order must be preUpdate, update, then
		// afterUpdate.
		updateAllNodePSU(nodeInfoList, localIP, this.searchFirmwarePath, tftpPath);

	}

	/**
	 * Start a thread for each node, wait until all nodes complete and print the results.
	 * 
	 */
	@Override
	public void afterUpdate() {

		for (UpdateNodeInfo node : nodeInfoList) {
			// Threads are not stored or joined; completion is seen only through each node's
			// isComplete.
			Thread t = new Thread(node);
			t.start();

		}

		// progress
		boolean allComplete = false;
		// There is no timeout. Waiting continues, one second per round, until every node is
		// complete, and interrupts are ignored.
		while (!allComplete) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// This is reset each round. With no nodes the loop leaves after one sleep.
			allComplete = true;
			for (UpdateNodeInfo node : nodeInfoList) {
				if (!node.isComplete()) {
					allComplete = false;
				}
			}
		}

		for (UpdateNodeInfo node : nodeInfoList) {
			System.out.print(node.getBMCIP() + " / ");
			System.out.print(node.getBMCVersion() + " / ");
			System.out.print(node.getBoardProduct() + " / ");
			System.out.print((node.getFirmwareInfo() == null) ? "No suitable firmware / "
					: node.getFirmwareInfo().getFirmwareName() + " / ");

			System.out.print(node.getUpdateResult());
			System.out.print("\n");
		}
	}

	/**
	 * Get node information list
	 * 
	 */
	@Override
	public ArrayList<UpdateNodeInfo> getNodeInfo() {
		return nodeInfoList;
	}
}
