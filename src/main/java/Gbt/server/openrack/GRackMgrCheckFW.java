/*
 * Worker thread that, after a BMC firmware update on the RMC platform, verifies every node now
 * reports the Version from config.ini. It records the outcome in the shared rackStruct:
 * currentStage becomes 6 while checking, 7 on success and 8 on mismatch or error, and updateFailed
 * receives the failing ids. For any other update type or platform it does no checking. Callers
 * poll isCompleted and isfailed.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.updateState;

import java.io.File;
import java.util.HashMap;

import org.ini4j.Wini;

public class GRackMgrCheckFW extends Thread {
	private boolean done;
	private boolean failed;
	private String directoryPathName;
	private rackStruct rack;
	private String updateType;
	private updateState status;
	private String id;
	private String platform;
	private HashMap<Short, String> failedMap = new HashMap<Short, String>();
	
	public GRackMgrCheckFW(rackStruct r, String uTarget, String uType, String dpName, updateState s) {
		this.rack = r;
		this.platform = uTarget;
		this.updateType = uType;
		this.directoryPathName = dpName;
		this.id = rack.rackID;
		this.status = s;
		this.failed = false;
	}
	/**
	 * done turns true only after status.run() and the optional time write finish, so isCompleted()
	 * covers the final status output too.
	 */
	@Override
	public void run() {	
		this.done = false;
		checkFirmware();
		this.status.run();
		if(Define.UserDefine.commandLineMode)this.status.writeExecuteTime();
		System.out.println("Check done");
		this.done = true;
	}
	
	private void checkFirmware() {
		short hostId = 9;
		String hostname = null;
		String expectVersion = "";
		hostname = rack.RMC_BS_IP;
		// hostId 9 matches the "S:" slot in the status line built by GRackBroadcastRackActivity.
		if(updateType.equals("BMC") && platform.equals("RMC")){
			try {
				File iniFile = new File(directoryPathName + "config.ini");
				System.out.println("[GRackMgrUpdateThread] config.ini file: " + iniFile.getPath() + ", absolute path: " + iniFile.getAbsolutePath());
				Wini ini = new Wini(iniFile);
				// This string is compared verbatim with each node's reported version string, so
				// its format must match what nodes report.
				expectVersion = ini.get(platform,"Version");
				GRackBroadcastRackActivity GRack = new GRackBroadcastRackActivity(this.id, status, this.platform, rack.totalUpdatePlatform, hostname, hostId, directoryPathName);
				rack.currentStage = 6;
				HashMap<Short, String> failedVersionMap = GRack.CheckFWVersion(expectVersion);
				if(!failedVersionMap.isEmpty()){
					status.appendStatus(", node id ");
					for(short id : failedVersionMap.keySet())status.appendStatus(id + " ");
					status.appendStatus("updated failed");
					rack.currentStage = 8;
					this.failed = true;
				}
				else{
					status.appendStatus( ", All node has updated to " + expectVersion);
					rack.currentStage = 7;
				}
				
				rack.updateFailed = failedVersionMap;	
				
			} catch (Exception e) {
				this.status.setStatus("[" + this.id + "]" + " [GRackMgrUpdateThread] update BMC firmware exception: " + e);
				// Key 0 holds the exception text; failedMap is this object's own map, so repeated
				// runs would accumulate entries.
				failedMap.put((short)0, "Update BMC firmware exception: " + e);
				rack.updateFailed = failedMap;
				rack.currentStage = 8;
				this.failed = true;
			}
		}
	}
	 public boolean isCompleted(){
		return this.done;
	}	
	public boolean isfailed(){
		return this.failed;
	}	
	public String getRackID(){
		return this.rack.rackID;
	}
	public updateState getUpdateState() {
		return this.status;
	}	
}
