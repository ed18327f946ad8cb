/*
 * Starts one GRackMgrUnlock thread per IP in the given set, all at once, then polls each second
 * until every one reports complete. Only completion is checked; isSuccess is never read, so this
 * thread ends the same way whether the unlocks worked or not.
 */
package Gbt.server.openrack;

import java.util.ArrayList;
import java.util.HashSet;

public class GRackMgrUnlockThread extends Thread{
	private HashSet<String> unlockList = new HashSet<>();
		
	public GRackMgrUnlockThread(HashSet<String> list)
	{
		this.unlockList = list;
	}
	
	@Override
	public void run() 
	{	
		ArrayList<GRackMgrUnlock> unlockThread = new ArrayList<GRackMgrUnlock>();
		
		for (String IP : unlockList) {
			GRackMgrUnlock unlockRack = new GRackMgrUnlock(IP);
			unlockRack.start();			
			unlockThread.add(unlockRack);
		}	

	//wait for complete		
		boolean allComplete = false;
		// The sleep comes after each check, so this loop takes at least one second even when the
		// set is empty.
		do
		{
			allComplete = true;
			
			for (GRackMgrUnlock unlockRack : unlockThread)			
				if (unlockRack.isComplete() == false)			
					allComplete = false;			
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}	
		}while(allComplete == false);		
	}	
}
