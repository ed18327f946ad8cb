package Gbt.server.openrack;

import Gbt.conan.process.MapProcess;
import Gbt.server.Common.Define;
import Gbt.server.Common.updateState;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.todormcpping.validateIPAddress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;

/*Input: array of rack struct, update target and type, frimware directory source
 *Output:none 
 *
 *This class is used to update the frimware for all match rack:
 *init each rack, send frimware and trigger update, then check the frimware,
 *collecting the racks that failed.
 */

public class GRackMgrUpdate extends Thread{
	private boolean done;
	private boolean success;
	private HashMap<String, rackStruct> rackMap;	
	private HashSet<String> failedSet; 
	private String directoryPathName;
	private String updateTarget;
	private String updateType;
	

	
	/**
	 * rackMap is keyed by rack ID, and failedSet collects the IDs of racks that fail any stage.
	 * Paths are built by plain concatenation, so dpName must end with a separator.
	 */
	public GRackMgrUpdate(HashMap<String, rackStruct> r, String uTarget, String uType, String dpName,ArrayList<updateState> usList)
	{
		this.rackMap = r;		
		this.updateTarget = uTarget;
		this.updateType = uType;		
		this.directoryPathName = dpName;		
		this.failedSet = new HashSet<String>();
	}
	
	@Override
	public void run() 
	{
		done = false;
		success = true;
		boolean IPv6Method = false;
		
		// Only the "RMC" target is handled. Any other target ends at once with done true and
		// success still true.
		if (updateTarget.equals("RMC") == false)
		{
			done = true;
			return;
		}
							
	//create init rack list		
		HashMap<String, updateState> statusMap = new HashMap<String, updateState>();
		HashMap<String, Timer> timerMap = new HashMap<String, Timer>();
		ArrayList<GRackMgrRackInit> initRackList = new ArrayList<GRackMgrRackInit>();
		
	//create a temp script file, deleted after all init done
		ArrayList<String> content = new ArrayList<String>();
		File file;	
		content.add("#!/bin/sh");
		content.add("\nreboot");
		// For example, a dpName of "/fw/" gives "/fw/temp". The file is written before any init
		// thread starts and deleted only after every init has completed.
		String path = directoryPathName + "temp";
		new GbtFileWrite(path, content, false);															

	//start an init thread for each free rack
		for(String rackID:rackMap.keySet()) {
		
			// checkIfRackFree always returns true, so every rack in rackMap is taken.
			if (checkIfRackFree(rackID) == false)
				continue;
			
			// Marks the rack busy in the shared MapProcess.rackMap. The flag is cleared for every
			// rack ID at the end of run, including racks that failed.
			setUpdateFlagToRack(rackID, true);
			
			rackStruct rack = rackMap.get(rackID);	
			// One rack whose base IP is IPv6 without NAT64 is enough to trigger a rescan after
			// init and again after update.
			if (validateIPAddress.isIPv6(rack.RMC_BS_IP) && rack.NAT64Method == false)
				IPv6Method = true;
			
			updateState status = new updateState(rackID);
			statusMap.put(rackID, status);
			
			GRackMgrRackInit initRack = new GRackMgrRackInit(rack, updateTarget, updateType, directoryPathName, status);																		
			
			initRackList.add(initRack);
			initRack.start();	

			// In command-line mode each updateState is run every 5 seconds, starting at once. The
			// timer is kept per rack so it can be cancelled when the rack fails or finishes.
			if (Define.UserDefine.commandLineMode)
			{
				Timer timer = new Timer();
				timer.schedule(status, 0, 5000);	
				timerMap.put(rackID, timer);
			}
		}
			
	//loop until all init rack is completed
		boolean allCompleted = true;
		// Polls once a second until every init thread reports completion. Interrupts are ignored.
		do
		{	
			allCompleted = true;					
			for (GRackMgrRackInit initRack : initRackList)			
				if (initRack.isCompleted() == false)			
					allCompleted = false;
					
		//wait for each rack init 		
			try 
			{
				Thread.sleep(1000);
			} catch (InterruptedException e) {}		
			
		}while(allCompleted == false);
	//now all init rack complete, failed rack will be removed
		for (GRackMgrRackInit initRack : initRackList)
		{
			// Racks that fail here go into failedSet and are skipped by the update and check
			// stages.
			if (initRack.isfailed())
			{	
				failedSet.add(initRack.getRackID());
				if (Define.UserDefine.commandLineMode)
				{
					initRack.getUpdateState().cancel();
					Timer timer;
					timer = timerMap.get(initRack.getRackID());
					timer.cancel();
					timer.purge();
				}
			}
		}
				
	//delete temp file after all init done	
		file = new File(path);
		file.delete();	
				
		if (IPv6Method)
		{
			System.out.println("[GRackMgrUpdate] Rack init done, updatete via IPv6, scan IP to reconnect rack.");
			// Addresses may change after init, so racks are matched again by scanning. Racks no
			// longer found are counted as failed.
			GRackMgrRematchRack match = new GRackMgrRematchRack(this.rackMap);
	    	match.rematch();    	
	    	if (match.isMissRack()) 
	    	{
	    		HashSet<String> missRackSet = match.getMissRackSet();
	    		for (String missRackID:missRackSet)
	    		{
	    			failedSet.add(missRackID);
	    			
	    			if (Define.UserDefine.commandLineMode)
    				{
    					statusMap.get(missRackID).cancel();
    					Timer timer = timerMap.get(missRackID);
    					timer.cancel();
    					timer.purge();
    				}
	    		}
	    			
	    	}
		}
		

		
	//create update list 
		ArrayList<GRackMgrUpdateThread> updateRackList = new ArrayList<GRackMgrUpdateThread>();
		
	//each updateRack send a frimware to BS and issue update command
		for(String rackID:rackMap.keySet()) {
			
			// Only racks that passed init and the rescan get an update thread.
			if (failedSet.contains(rackID))
				continue;
		
			GRackMgrUpdateThread updateRack = new GRackMgrUpdateThread(rackMap.get(rackID), this.updateTarget, this.updateType, this.directoryPathName , statusMap.get(rackID));
			updateRackList.add(updateRack);
			updateRack.start();			
		}	

	//wait for complete
		do
		{
			allCompleted = true;
			
			for (GRackMgrUpdateThread updateRack : updateRackList)			
				if (updateRack.isCompleted() == false)			
					allCompleted = false;			
			
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}	
			
		}while(allCompleted == false);
		
		
	//now all updaterack complete
		for (GRackMgrUpdateThread updateRack : updateRackList)
		{
			if (updateRack.isfailed())
			{			
				failedSet.add(updateRack.getRackID());
				
				if (Define.UserDefine.commandLineMode)
				{
					updateRack.getUpdateState().cancel();
					Timer timer;
					timer = timerMap.get(updateRack.getRackID());
					timer.cancel();
					timer.purge();
				}
				
			}								
		}	
		
		if (IPv6Method)
		{
			System.out.println("[GRackMgrUpdate] Update done, update via IPv6, scan IP to reconnect rack.");
			GRackMgrRematchRack match = new GRackMgrRematchRack(this.rackMap);
	    	match.rematch();    	
	    	if (match.isMissRack()) 
	    	{
	    		HashSet<String> missRackSet = match.getMissRackSet();
	    		for (String missRackID:missRackSet)
	    		{
	    			failedSet.add(missRackID);
	    			
	    			if (Define.UserDefine.commandLineMode)
    				{
    					statusMap.get(missRackID).cancel();
    					Timer timer = timerMap.get(missRackID);
    					timer.cancel();
    					timer.purge();
    				}
	    		}	    			
	    	}
		}
		
		ArrayList<GRackMgrCheckFW> checkFWList = new ArrayList<GRackMgrCheckFW>();
		
	//create a CheckfW Thread for each rack
		for(String rackID:rackMap.keySet()) {
			
			// Racks that failed init, update or rescan are not checked.
			if (failedSet.contains(rackID))
				continue;
			
			GRackMgrCheckFW checkFW = new GRackMgrCheckFW(rackMap.get(rackID), this.updateTarget, this.updateType, this.directoryPathName, statusMap.get(rackID));	
			checkFWList.add(checkFW);
			checkFW.start();	
		}
		
	//check complete
		do
		{	
			allCompleted = true;					
			for (GRackMgrCheckFW checkFW : checkFWList)			
				if (checkFW.isCompleted() == false)			
					allCompleted = false;
					
		//wait for each rack check 			
			try 
			{
				Thread.sleep(1000);
			} catch (InterruptedException e) {}				
		}while(allCompleted == false);
	
	//now all CheckFWRack complete, failed rack will be removed
		for (GRackMgrCheckFW checkFW : checkFWList)
		{
			if (checkFW.isfailed())		
				failedSet.add(checkFW.getRackID());		
			

			// This is the last stage, so timers are cancelled for every checked rack, whether it
			// failed or not.
			if (Define.UserDefine.commandLineMode)
			{
				Timer timer;
				timer = timerMap.get(checkFW.getRackID());	
				checkFW.getUpdateState().cancel();
				timer.cancel();
				timer.purge();
			}
		}


	//clear rackBusy flag of all racks	
		for(String rackID:rackMap.keySet())				
			setUpdateFlagToRack(rackID, false);
					
		done = true;
	}

	
	/**
	 * Returns the live set, not a copy.
	 */
	public HashSet<String> getFiledSet()
	{
		return this.failedSet;
	}
	
	public boolean isSuccess()
	{
		return this.success;
	}
	
	public boolean isCompleted()
	{
		return this.done;
	}	
	
	private boolean checkIfRackFree(String key)
	{
		return true;
	}
	
	/**
	 * Only racks present in MapProcess.rackMap are touched. Unknown IDs are ignored.
	 */
	private void setUpdateFlagToRack(String key, boolean lock)
	{
		if (MapProcess.rackMap.containsKey(key))
		{
			rackStruct rack = MapProcess.rackMap.get(key);
			rack.rackBusy = lock;
		}
	}
}
