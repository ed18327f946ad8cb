/*
 * Runs a BMC firmware update across a map of racks on a worker thread. It picks a .zip from the
 * BMC upload folder, extracts it, stores the extraction path in a shared static field, and passes
 * the rack map with a fresh state list to GRackMgrUpdate. done starts true, run only sets it true,
 * and setStatus can clear it.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.Common.updateState;
import Gbt.server.zip.DecompressFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class OpenRack20updateBean implements Runnable {

	private ArrayList<updateState> updateStateList = new ArrayList<updateState>();
	private boolean done = true;
	private boolean conanMode = false;
	private HashMap<String, rackStruct> rackMap;

	public OpenRack20updateBean() {
		this.done = true;
	}
	
	public void setStatus(boolean status){
		this.done = status;
	}
	
	public void setRackMap(HashMap<String, rackStruct> rm){
		this.rackMap = rm;
	}
	
	public HashMap<String, rackStruct> getRackMap(){
		return this.rackMap;
	}
	
	public ArrayList<updateState>  getStatus(){
		return this.updateStateList;
	}

	public boolean isCompleted() {
		return this.done;
	}
	
	/**
	 * Stops the local tftpd-hpa service and sets conanMode, so run starts the service again once
	 * the update finishes.
	 */
	public void closeExternalServerTFTP(){
		conanMode = true;
		new GbtSendLocalCommand("service tftpd-hpa stop");
	}

	@Override
	public void run() {
		// Each run replaces the list, so a list fetched earlier through getStatus no longer
		// receives updates.
		updateStateList = new ArrayList<updateState>();

		File folder = new File(Define.UserDefine.BMCFirmwareUploadPath);
		String ZipFileName = "N/A";
		// There is no break here, so the last .zip in listing order wins.
		for (final File fileEntry : folder.listFiles()) {
			if (fileEntry.getName().contains(".zip")) {
				ZipFileName = fileEntry.getName();
			}
		}
		
		DecompressFile df = new DecompressFile();
		df.deCompressedFile(Define.UserDefine.BMCFirmwareUploadPath + ZipFileName);
		
		Define.UserDefine.OR20UpdateFilePath = Define.UserDefine.BMCFirmwareUploadPath + ZipFileName.replaceAll(".zip", "") + "/";

		GRackMgrUpdate GRackUpdate = new GRackMgrUpdate(
				rackMap, 
				"RMC", 
				"BMC", 
				Define.UserDefine.BMCFirmwareUploadPath, 
				updateStateList);
		
		GRackUpdate.run();
		
		if (conanMode){
			new GbtSendLocalCommand("service tftpd-hpa start");
		}

		this.done = true;

	}
}
