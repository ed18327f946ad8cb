/*
 * For one rack, reads config.ini from the firmware directory, checks that the image file exists
 * and that its checksum matches the expected value, and sends it by TFTP to the rack's RMC_BS_IP.
 * It then runs three broadcast activities and a done step, and waits 90 seconds for the node to
 * reboot. Progress is written to the shared updateState and to rack.currentStage, and any failure
 * sets stage 8 and failed. run sets done last, so a caller polling isCompleted can then read
 * isfailed and getRackID.
 */
package Gbt.server.openrack;

import Gbt.server.Common.updateState;
import Gbt.server.checksum.GIGABYTEChecksum;
import Gbt.server.exception.firmwareUpdateFailedException;
import Gbt.server.tftp.TFTPclient;

import java.io.File;
import java.util.HashMap;

import org.ini4j.Wini;

public class GRackMgrUpdateThread extends Thread{
	private boolean done;
	private boolean failed;
	private rackStruct rack; 
	private String platform;
	private String updateType;
	private String directoryPathName;
	private String id;
	private updateState status;
	
	/**
	 * The only key ever put is hostId 0x9. The whole map is assigned to rack.updateFailed so the
	 * rack carries the failure reason.
	 */
	private HashMap<Short, String> failedMap = new HashMap<Short, String>();
	
	public GRackMgrUpdateThread(rackStruct r, String uTarget, String uType, String dpName, updateState statusPointer)
	{
		this.rack = r;
		this.platform = uTarget;
		this.updateType = uType;
		this.directoryPathName = dpName;
		this.id = rack.rackID;
		this.status = statusPointer;		

		this.failed = false;
	}
	
	@Override
	public void run() 
	{
		done = false;
		updateFrimware();		
		// The updateState's run is called directly on this thread, once, after the update ends,
		// whether it failed or not.
		status.run();
		System.out.println("Update done");
		done = true;
	}
	
	private void updateFrimware() 
	{
		String image = "NULL";
		String expectVersions = "NULL";
		String hostname = "0.0.0.0";
		short  hostId = 0x9;
						
		// The defaults above are always overwritten, so the host is the rack's RMC_BS_IP with id
		// 0x9.
		hostname = rack.RMC_BS_IP;
		hostId = 0x9;
	
		// Any other type and target pair leaves failed false and the stage untouched, so the
		// thread ends as a success without sending anything.
		if (updateType.equals("BMC") && platform.equals("RMC"))
		{	
			rack.currentStage = 0;
			try {
				
				File iniFile = new File(directoryPathName + "config.ini");
				System.out.println("[GRackMgrUpdateThread] config.ini file: " + iniFile.getPath() + ", absolute path: " + iniFile.getAbsolutePath());
			
				Wini ini = new Wini(iniFile);
				image  = ini.get(platform, "Filename");
							
				// With a directory of "/fw/" and a Filename of "a.bin", this gives
				// "/fw/images/RMC/a.bin".
				String imageLocation = directoryPathName + "images/" + platform + "/" + image;
				File imageFile = new File(imageLocation);
				System.out.println("[GRackMgrUpdateThread] Image file: " + imageFile.getPath() + ", absolute path: " + imageFile.getAbsolutePath());
				
				if (imageFile.exists() == false)
				{
					status.setStatus("[" + id +"] " + imageLocation + " , no such file.");
					System.out.println(imageLocation + " , no such file.");
					
					rack.currentStage = 8;
					failed = true;
					return;
				}
				
				// Spaces are removed, the first four characters are dropped, and the rest is
				// parsed as hex. For example, "0000 1A2B" becomes "1A2B", which is 6699. A missing
				// key or a shorter string throws, and the catch below handles it.
				int expectChecksum = Integer.parseInt(ini.get("RMC", "Checksum").replaceAll(" ", "").substring(4),16);	
				GIGABYTEChecksum ImageChecksum = new GIGABYTEChecksum(imageLocation);
				if (ImageChecksum.getValue() != expectChecksum)
				{
					status.setStatus("[" + id +"] " + imageLocation + " , checksum mismatch.");
					System.out.println(imageLocation + " , checksum mismatch.");
					
					rack.currentStage = 8;
					failed = true;
					return;
				}
										
				expectVersions = ini.get(platform, "Version");
				
				status.setStatus("[" + id +"] Start update " + platform + " " + updateType + " frimware to " + expectVersions);
				
			//upload image to host via tftp
				TFTPclient tftpc = new TFTPclient();
				tftpc.sendFiletoTFTP(hostname, imageLocation, image);
				
				status.setStatus("[" + id +"] Upload " + image + " to host(" + hostname + ") completed, start update firmware.");		
			} 
			catch (Exception e) 
			{
				// This catch covers the ini read, missing keys, the checksum parse and the TFTP
				// send, and records the exception under hostId.
				status.setStatus("[" + id +"]" + " [GRackMgrUpdateThread] file init exception: " + e);		
				failedMap.put(hostId,"file init exception: " + e);
				rack.updateFailed = failedMap;	
						
				rack.currentStage = 8;
				failed = true;
				return;
			}	
			
			GRackBroadcastRackActivity GRack = new GRackBroadcastRackActivity(id, status, platform, rack.totalUpdatePlatform, hostname, hostId, directoryPathName);		
			
			// Each stage number is set before its step runs, so while the steps run the stage
			// shows which step is in progress. A failure overwrites it with 8.
			try
			{				
				rack.currentStage = 1;
				GRack.broadcastActivity((byte)0);				
				rack.currentStage = 2;
				GRack.broadcastActivity((byte)10);				
				rack.currentStage = 3;
				GRack.broadcastActivity((byte)12);
				rack.currentStage = 4;
				GRack.SetRackActDone(hostname);
		    	rack.currentStage = 5;				
				status.setStatus("[" + id +"] Wait 90 sec for node reboot.");
				// The 90000 ms wait is 90 seconds. An interrupt falls into the generic catch and
				// marks the rack failed.
				Thread.sleep(90000);
			}
			catch(firmwareUpdateFailedException e)
			{
				// Here the per-host failures come from the broadcast object's own map instead of
				// failedMap.
				rack.updateFailed = GRack.getUpdateFailedMap();				
				
				rack.currentStage = 8;
				failed = true;
				return;
			}
			catch(Exception e)
			{
				status.setStatus("[" + id +"]" + " [GRackMgrUpdateThread] update BMC firmware exception: " + e);		
				failedMap.put(hostId,"Update BMC firmware exception: " +  e);
				rack.updateFailed = failedMap;		
				
				rack.currentStage = 8;
				failed = true;
				return;
			}			
		} 					
	}
	
//check if this thread completed
	public boolean isCompleted()
	{
		return this.done;
	}

//check if this task failed	
	public boolean isfailed()
	{
		return this.failed;
	}
	
//rack id of this task	
	public String getRackID()
	{
		return rack.rackID;
	}		

	public updateState getUpdateState()
	{
		return this.status;
	}	
}
