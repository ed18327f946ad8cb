/*
 * Drives a BIOS update through the UpdateInterface steps, delegating the work to inherited
 * UpdateCommonFunction helpers and sharing their packageList, firmwareInfoList and nodeInfoList.
 * preUpdate must run first. It gathers the packages: searched under searchFirmwarePath unless
 * setFirmwareDirectly supplied them. It also reads their release notes, queries each BMC and pairs
 * each node with firmware. update then flashes the nodes, and afterUpdate powers them on and
 * prints a per-node summary.
 */
package Gbt.server.bios;

import Gbt.server.Common.Define;
import Gbt.server.update.UpdateCommonFunction;
import Gbt.server.update.UpdateInterface;
import Gbt.server.update.UpdateNodeInfo;

import java.io.File;
import java.util.ArrayList;

public class UpdateBIOSThreadNew extends UpdateCommonFunction implements
		UpdateInterface {

	private ArrayList<String> bmcIPList;
	/**
	 * Make sure that you have enough privilege to access this file path
	 */
	private String searchFirmwarePath;
	private boolean useSpecificFirmware = false;
	/**
	 * Force flag passed on when searching the suitable firmware
	 */
	private boolean force = false;

	public UpdateBIOSThreadNew(ArrayList<String> bmcIPList,
			String filePath, String localIP, String tftpPath) {
		this.bmcIPList = bmcIPList;
		this.searchFirmwarePath = filePath;
		this.localIP = localIP;
		this.tftpPath = tftpPath;
		// taskID stays empty until setTaskID is called.
		this.taskID = "";
	}

	/**
	 * Call before preUpdate so it skips the directory search and uses only these packages.
	 */
	public void setFirmwareDirectly(ArrayList<String> firmwareFileList) {
		this.useSpecificFirmware = true;
		this.packageList = new ArrayList<File>();
		for (String f : firmwareFileList) {
			// Absolute paths are kept as given; relative ones are appended to searchFirmwarePath
			// by concatenation. Example: "bios.zip" with "/fw/" gives "/fw/bios.zip".
			File pack = new File(f).isAbsolute() ? new File(f) : new File(this.searchFirmwarePath + f);
			this.packageList.add(pack);
		}
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	@Override
	public void preUpdate() {

		// 2.Read all release note info
		if (!this.useSpecificFirmware) {
			this.packageList = this.getAllFirmwarePackage(this.searchFirmwarePath);
		}
		// Release notes are read from the packages before the nodes are queried, because matching
		// needs both lists.
		this.firmwareInfoList = this.readAllBIOSReleaseNoteInfo(this.packageList);
		// 3.Get all node info
		this.nodeInfoList = this.getAllNodeInfo(this.bmcIPList);
		// 4.Compare all read/write modules and find the suitable firmware
		this.findSuitableBIOSFirmware(this.nodeInfoList, this.firmwareInfoList, this.force);
		
		// 5.Output temp result for debugging
		for (UpdateNodeInfo node : this.nodeInfoList) {
			System.out.print(node.getBMCIP() + " / ");
			System.out.print(node.getBMCVersion() + " / ");
			System.out.print(node.getBoardProduct() + " / ");
			// A null firmware info means no package matched this node.
			if(node.getFirmwareInfo() == null){
				System.out.print("No suitable firmware" + " / ");
			}else{
				System.out.print(node.getFirmwareInfo().getFirmwareName() + " / ");
			}
			System.out.print(node.getUpdateResult());
			System.out.print("\n");
		}

	}

	@Override
	public void update() {
		// Works on the nodeInfoList filled by preUpdate, so it does nothing useful before
		// preUpdate.
		this.updateAllNodeBIOS(this.nodeInfoList, this.localIP, this.searchFirmwarePath,
				this.tftpPath);

	}

	@Override
	public void afterUpdate() {

		// 7.Power on all node
		this.powerOnAllNode(this.nodeInfoList);

		// 8.Output temp result for debugging
		for (UpdateNodeInfo node : this.nodeInfoList) {
			System.out.print(node.getBMCIP() + " / ");
			System.out.print(node.getBMCVersion() + " / ");
			System.out.print(node.getBoardProduct() + " / ");
			if(node.getFirmwareInfo() == null){
				System.out.print("No suitable firmware" + " / ");
			}else{
				System.out.print(node.getFirmwareInfo().getFirmwareName() + " / ");
			}
			System.out.print(node.getUpdateResult());
			System.out.print("\n");
		}

	}

	@Override
	public ArrayList<UpdateNodeInfo> getNodeInfo() {
		return this.nodeInfoList;
	}
	
	@Override
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public static void main(String[] s) {
		Define.UserDefine.loadProperties();
		ArrayList<String> bmcIP = new ArrayList<String>();
		bmcIP.add("10.1.27.104");
		String filePath = "D:\\BIOS\\test";
		UpdateBIOSThreadNew n = new UpdateBIOSThreadNew(bmcIP, filePath, "", "D:\\tftpboot");
		// Only preUpdate's matching result is printed before update is started.
		n.preUpdate();
		System.out.println("-----------------------------");
		for(UpdateNodeInfo node:n.getNodeInfo()){
			System.out.println(node.getBMCIP());
			System.out.println(node.getBMCVersion());
			System.out.println(node.getBoardProduct());
			if(node.getFirmwareInfo() != null){
				System.out.println(node.getFirmwareInfo().getFirmwareName() + " " + node.getFirmwareInfo().getChecksum());
			}
		}
		n.update();
	}
}
