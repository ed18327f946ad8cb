/*
 * Runs an Open Rack 1.0 firmware update on a worker thread. It takes the package set by
 * setFileName, or else finds a .zip or .tgz in the upload folder. It extracts the package into a
 * folder named after it, unless that folder already exists, and then hands the rack and package
 * name to GRack10Update for the RMC or fan-board target. Callers set the rack, file and target
 * before run, and poll isStart and isCompleted; done is set true on each early return as well as
 * at the end.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.zip.DecompressFile;

import java.io.File;

public class OpenRack10updateThread implements Runnable {
	
	private String rackSN = "";
	private rackStruct selectedRack = new rackStruct();
	
	private boolean updateRMC = false;
	private boolean updateFanBoard = false;
	private boolean start = false;
	private boolean done = false;
	private String assignedFileName = "";

	public OpenRack10updateThread(String rackSN){
		this.done = false;
		this.rackSN = rackSN;
		this.start = false;
	}
	
	public void setStatus(boolean status){
		this.done = status;
	}
	
	public void setFileName(String file){
		this.assignedFileName = file;
	}
	
	public void setRack(rackStruct rack){
		selectedRack = rack;
	}
	
	/**
	 * The two target setters are mutually exclusive, so the last one called decides which target
	 * run updates.
	 */
	public void doUpdateRMC(){
		updateRMC = true;
		updateFanBoard = false;
	}
	
	public void doUpdateFanBoard(){
		updateRMC = false;
		updateFanBoard = true;
	}
	
	public String getRackSN(){
		return this.rackSN;
	}
	
	public boolean isCompleted(){
		return this.done;
	}
	
	public boolean isStart(){
		return this.start;
	}

	@Override
	public void run() {

		this.start = true;   
		File folder = new File(Define.UserDefine.OR10UpdateFileUploadPath);
		String ZipFileName = "N/A";
		
		// With no assigned name, the first entry whose name contains ".zip" or ".tgz" is used, in
		// whatever order the file system lists them.
		if (assignedFileName.equals("")){
			for (final File fileEntry : folder.listFiles()){
				if (fileEntry.getName().contains(".zip") || fileEntry.getName().contains(".tgz")){
					ZipFileName = fileEntry.getName();
					break;
				}
			}
		}
		else{
				
			ZipFileName = assignedFileName;
			File f = new File(Define.UserDefine.OR10UpdateFileUploadPath + ZipFileName);
			
			// Only substring checks are made, so a name such as "fw.zip.old" is accepted.
			if( !ZipFileName.contains(".zip") && !ZipFileName.contains(".tgz")){
				System.out.println("[OpenRack10updateThread] Utility only accept tgz or zip package, End process!");
				this.done = true;
				return;
			}
			
			if ( !f.exists() ){
				System.out.println("[OpenRack10updateThread] Package is not exist, End process!");
				this.done = true;
				return;
			}

		}
		
		// "N/A" survives only when the folder scan found no package.
		if (ZipFileName.equals("N/A")){
			System.out.println("[OpenRack10updateThread] Firmware package not found");
			this.done = true;
			return;
		}

		System.out.println("[OpenRack10updateThread] Finding package:" + ZipFileName);
	
		// The extraction folder is the package name without ".zip" or ".tgz", e.g. "fw.zip" gives upload
		// path + "fw/". It is stored in a shared static field.
		Define.UserDefine.OR10UpdateFilePath = Define.UserDefine.OR10UpdateFileUploadPath + ZipFileName.replaceAll(".zip", "").replaceAll(".tgz", "") + "/";
		
		File OR10UpdateFile = new File(Define.UserDefine.OR10UpdateFilePath);
		
		// An existing extraction folder is reused as is, so a package uploaded again under the
		// same name is not extracted again.
		if (!OR10UpdateFile.exists()) {
			DecompressFile df = new DecompressFile();
			df.deCompressedFile(Define.UserDefine.OR10UpdateFileUploadPath + ZipFileName);
		}
		else{
			System.out.println("[OpenRack10updateThread] Package folder is exist, skip unzip!");
		}

		// If neither target was chosen, nothing is updated but done still becomes true.
		if ( this.updateRMC ){
			GRack10Update rack10Update = new GRack10Update(
					selectedRack,
					GRack10Update.updateTarget_RMC,ZipFileName);
			rack10Update.run();
		}
		else if ( this.updateFanBoard ){
			GRack10Update rack10Update = new GRack10Update(
					selectedRack,
					GRack10Update.updateTarget_FanBoard, ZipFileName);
			rack10Update.run();
		}
		
		this.done = true;
		
		return;
	}
}
