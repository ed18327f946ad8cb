package Gbt.utility.Update.CPLD;

import Gbt.server.update.UpdateCommonFunction;
import Gbt.server.update.UpdateInterface;
import Gbt.server.update.UpdateNodeInfo;

import java.io.File;
import java.util.ArrayList;

/***
 *   <p>
 *   UpdateNodeCPLDThreadNew for console mode to update CPLD.
 *   </p> 
 */
public class UpdateNodeCPLDThreadNew extends UpdateCommonFunction implements UpdateInterface {

	private ArrayList<String> bmcIPList;
	private String searchFirmwarePath;
	private String CPLDType;
	protected String writeFilePath;

	/**
	 * @param bmcIPList node IP list (need to update)
	 * @param filePath  firmware package path
	 * @param localIP   local tftp server IP
	 * @param tftpPath  local tftp server path
	 * @param CPLDType  CPLD type to update
	 */
	public UpdateNodeCPLDThreadNew(ArrayList<String> bmcIPList, String filePath, String localIP, String tftpPath,
			String CPLDType) {

		this.bmcIPList = bmcIPList;
		this.searchFirmwarePath = filePath;
		this.localIP = localIP;
		this.tftpPath = tftpPath;
		this.CPLDType = CPLDType;

	}

	/**
	 * @param firmwareFileList The list of firmware which need to update for each
	 *                         node
	 */
	public void setFirmwareDirectly(ArrayList<String> firmwareFileList) {
		// This replaces any earlier package list. It must be called before preUpdate, which reads
		// packageList.
		packageList = new ArrayList<File>();

		for (String f : firmwareFileList) {
			// The path is built by plain string joining, so searchFirmwarePath must end with a
			// separator. For example, "./" plus "a.hex" gives "./a.hex".
			File pack = new File(f).isAbsolute() ? new File(f) : new File(searchFirmwarePath + f);
			packageList.add(pack);
		}
	}

	/**
	 * @param path write file path for save node update result when node update
	 * complete
	 */
	public void setWriteFilePath(String path) {
		this.writeFilePath = path;
	}

	/**
	 * @param taskID the node task ID
	 */
	@Override
	public void setTaskID(String taskID) {

		this.taskID = taskID;

	}

	/**
	 * 
	 * Initial n cpld firmware list and node list. Find suitable cpld firmware and
	 * node for update use.
	 * 
	 */
	@Override
	public void preUpdate() {

		firmwareInfoList = setAll_PSU_CPLD_Info(packageList);
		nodeInfoList = getAllNodeInfo(bmcIPList);

		// Nodes left without a matching firmware keep a null firmware info, and are printed below
		// as "No suitable firmware".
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
	 * 
	 * Update CPLD of all nodes.
	 * 
	 */
	@Override
	public void update() {
		// This relies on nodeInfoList built in preUpdate, so preUpdate must run before update and
		// afterUpdate.
		updateAllNodeCPLD(nodeInfoList, localIP, this.searchFirmwarePath, tftpPath, CPLDType);

	}

	/**
	 * 
	 * Start a thread for each node, wait until all nodes complete and print the
	 * results.
	 * 
	 */
	@Override
	public void afterUpdate() {

		for (UpdateNodeInfo node : nodeInfoList) {

			// Each node is its own Runnable. The threads are not kept or joined; progress is read
			// only through isComplete.
			Thread t = new Thread(node);
			t.start();
		}

		// progress
		boolean allComplete = false;
		// This polls once a second with no timeout. The loop ends only when every node reports
		// complete, and an interrupt just cuts one sleep short.
		while (!allComplete) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			// The flag is reset every round so one unfinished node keeps the loop going. An empty
			// node list exits after the first sleep.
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
	 * 
	 *         Get node information list
	 * 
	 */
	@Override
	public ArrayList<UpdateNodeInfo> getNodeInfo() {
		return nodeInfoList;
	}

}
