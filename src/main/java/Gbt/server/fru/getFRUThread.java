/*
 * Fetches and logs FRU data for the parts of one rack. Slot nodes, CB units and the two RMC BMCs
 * are each handled by starting a FruBean per usable address with a file ID under rackID/Node. The
 * method then polls every second until all report completion, printing progress to the rack
 * console through CatalinaToRack. The FCB inventory is instead read by running ipmitool fru over
 * SSH on an RMC and saving the raw output lines. The three FruBean methods swallow exceptions
 * silently; getFCBFRU sets critical instead.
 */
package Gbt.server.fru;

import Gbt.conan.Common.CatalinaToRack;
import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.openrack.rackStructExt;
import Gbt.server.ssh.SendSSH;

import java.util.ArrayList;

public class getFRUThread {
	
	/**
	 * Shared by the three polling methods and reset at the start of each.
	 */
	private boolean allComplete;
	private boolean writeFile = false;
	private boolean critical = false;
	public getFRUThread()
	{
		
	}
	
	public void getAllSlotFRU(rackStructExt rack){
		ArrayList<FruBean> list = new ArrayList<FruBean>();
		try {
			allComplete = false;
			FruBean fb;
			for (int i=0; i<rack.RackMaximumNode; i++)
			{
				if (rack.slotInfo[i].BMCIP == null ||
					 rack.slotInfo[i].BMCIP.equals("0.0.0.0")  )
				{
				}
				else
				{
					fb = new FruBean();
					fb.setAddress(rack.slotInfo[i].BMCIP);
					// The ID becomes the log path under NodeInfoPath, e.g. rack ID R1 and slot ID
					// 3 give R1/Node/3_FRU.log.
					fb.setID(rack.rackID + "/Node/" + rack.slotInfo[i].slotID);
					fb.setWriteFile();
					Thread nt = new Thread(fb);
					nt.start();
					list.add(fb);
					Thread.sleep(100);
				}
			}
			// Polls once a second; an empty list still prints one waiting message before the loop
			// ends.
			while (!allComplete)
			{
				CatalinaToRack.print(rack.rackID, "Watting for complete...");
				allComplete=true;
				for (int i=0; i<list.size(); i++)
				{
					fb = list.get(i);
					if (!fb.isCompleted())
						allComplete=false;
				}
				Thread.sleep(1000);
			}
			CatalinaToRack.print(rack.rackID, "Get all Slot FRU complete.");
		}catch (Exception e){
			
		}
	}
	
	public void getAllCBFRU(rackStructExt rack){
		ArrayList<FruBean> list = new ArrayList<FruBean>();
		try {
			allComplete = false;
			FruBean fb;
			for (int i=0; i<rack.CB_IP.length; i++)
			{
				// Entry i is logged as CB(i+1), so CB_IP[0] becomes CB1.
				if (rack.CB_IP[i].equals("0.0.0.0"))
				{
				}
				else
				{
					fb = new FruBean();
					fb.setAddress(rack.CB_IP[i]);
					fb.setID(rack.rackID + "/Node/CB" + (i+1));
					fb.setWriteFile();
					Thread nt = new Thread(fb);
					nt.start();
					list.add(fb);
					Thread.sleep(100);
				}
			}
			while (!allComplete)
			{
				CatalinaToRack.print(rack.rackID, "Watting for complete...");
				allComplete=true;
				for (int i=0; i<list.size(); i++)
				{
					fb = list.get(i);
					if (!fb.isCompleted())
						allComplete=false;
				}
				Thread.sleep(1000);
			}
			CatalinaToRack.print(rack.rackID, "Get all CB FRU complete.");
		}catch (Exception e){
			
		}
	}

	public void getAllRMCFRU(rackStructExt rack)
	{
		ArrayList<FruBean> list = new ArrayList<FruBean>();
		try {
			allComplete = false;
			FruBean fb;
			// The two RMC BMC addresses are handled one after the other with fixed IDs RMCA and
			// RMCB.
			if (rack.RMC_AM_BMC_IP == null || rack.RMC_AM_BMC_IP.equals("0.0.0.0"))
			{
			}
			else
			{
				fb = new FruBean();
      		fb.setAddress(rack.RMC_AM_BMC_IP);
      		fb.setID(rack.rackID + "/Node/RMCA");
      		fb.setWriteFile();
      		Thread nt = new Thread(fb, "get RMC A RFU");
      		nt.start();
      		list.add(fb);
      		Thread.sleep(100);
			}
			if (rack.RMC_BS_BMC_IP == null || rack.RMC_BS_BMC_IP.equals("0.0.0.0"))
			{
			}
			else
			{
				fb = new FruBean();
      		fb.setAddress(rack.RMC_BS_BMC_IP);
      		fb.setID(rack.rackID + "/Node/RMCB");
      		fb.setWriteFile();
      		Thread nt = new Thread(fb, "get RMC B FRU");
      		nt.start();
      		list.add(fb);
      		Thread.sleep(100);
			}
			while (!allComplete){
				CatalinaToRack.print(rack.rackID, "Watting for complete...");
				allComplete = true;
				for (FruBean j : list){
					if (!j.isCompleted())
						allComplete = false;
				}
				Thread.sleep(1000);
			}
			CatalinaToRack.print(rack.rackID, "Get all RMC FRU complete.");
		}catch (Exception e){
			
		}
	}
	
	public void getFCBFRU(rackStructExt rack) {
		ArrayList<String> records = new ArrayList<String>();
		try {
			String[] FRUlist;
			if (rack.RMC_AM_IP != null && (!rack.RMC_AM_IP.equals("0.0.0.0")))
			{
      		CatalinaToRack.print(rack.rackID, "Get FCB FRU from RMC A.");
      		SendSSH su = new SendSSH(rack.RMC_AM_IP, Define.UserDefine.SSHRoot, Define.UserDefine.SSHPassword);
             // The ipmitool output is split into lines; each line gets its newline back below so
             // the file keeps one output line per line.
             FRUlist = su.executeSSH("ipmitool -H 192.168.1.10 -U " + Define.UserDefine.username + " -P " + Define.UserDefine.password + " fru").split("\n");
			}
			else if (rack.RMC_BS_IP != null && (!rack.RMC_BS_IP.equals("0.0.0.0")))
         {           
      		CatalinaToRack.print(rack.rackID, "Get FCB FRU from RMC B.");
      		SendSSH su = new SendSSH(rack.RMC_BS_IP, Define.UserDefine.SSHRoot, Define.UserDefine.SSHPassword);
             FRUlist = su.executeSSH("ipmitool -H 192.168.1.10 -U " + Define.UserDefine.username + " -P " + Define.UserDefine.password + " fru").split("\n");
			}
			else{
      		CatalinaToRack.print(rack.rackID, "No valid RMC IP address to get FCB FRU.");
      		// Marks that no FCB data could be read; nothing in this class sets it back to false.
      		critical = true;
				return;
			}
			
			for (String temp : FRUlist){
				records.add(temp+"\n");
			}
			if (records.size()>0)
			{
				CatalinaToRack.print(rack.rackID, "Get FCB FRU complete.");
				// Unlike the FruBean logs, this file name has no _FRU.log suffix, e.g.
				// R1/Node/FCB_FRU under NodeInfoPath.
				GbtFileWrite gw = new GbtFileWrite(Define.UserDefine.NodeInfoPath+rack.rackID+"/Node/FCB_FRU", records, false);
				gw = null;
			}				
		}catch (Exception e){
			critical = true;
		}
	}
		
	public void setWriteFile(){
		writeFile=true;
	}
	

}
