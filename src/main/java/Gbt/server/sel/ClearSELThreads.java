package Gbt.server.sel;

import Gbt.conan.Common.CatalinaToRack;
import Gbt.server.Common.Define;
import Gbt.server.openrack.rackStructExt;
import Gbt.server.ssh.SendSSH;

import java.util.ArrayList;
import java.util.List;

public class ClearSELThreads {
	ArrayList<String> validIPList = new ArrayList<String>();
	/**
	 * Filled by clearAllSlotSEL and clearAllCBSEL and never emptied, so results from several calls
	 * pile up and repeated addresses appear more than once.
	 */
	ArrayList<String> notClearIPList = new ArrayList<String>();
	/**
	 * Exit condition of every wait loop; a loop entered while it is still true from an earlier
	 * call ends without checking its own workers.
	 */
	private boolean allComplete = false;
	
	/**
	 * Starts a worker for each slot from 0 to RackMaximumNode-1 that has a BMC address, 300 ms
	 * apart so the sessions are staggered, then polls every 500 ms. Any exception, including an
	 * interrupt during a sleep, ends the method with a log line, and failed addresses are then not
	 * collected for this rack.
	 */
	public void clearAllSlotSEL(rackStructExt rack){
		ArrayList<ClearSEL> list = new ArrayList<ClearSEL>();
		ClearSEL cs;
		Thread nt;	
		
		try{
			for(int i = 0; i < rack.RackMaximumNode; i++){
				if(rack.slotInfo[i].BMCIP != null && !rack.slotInfo[i].BMCIP.equals("0.0.0.0")){
					cs = new ClearSEL(rack.slotInfo[i].BMCIP);
					nt = new Thread(cs, "ClearSEL:"+rack.slotInfo[i].BMCIP);	
					nt.start();
					// Workers are kept so their isComplete and isClear flags can be read later;
					// the threads themselves are never joined.
					list.add(cs);
					Thread.sleep(300);
				}
			}

			while(!allComplete){
				CatalinaToRack.print(rack.rackID, "[ClearSELThread] Watting for complete...");
				// Assume done, then let any unfinished worker set it back to false; with no
				// workers the first pass ends the loop.
				allComplete = true;
				for(int i = 0; i < list.size(); i++){
					cs = list.get(i);
					if(cs.isComplete() == false){
						allComplete = false;
					}
				}
				Thread.sleep(500);
			}
			
			CatalinaToRack.print(rack.rackID, "[ClearSELThread] Clear all slot SEL complete.");
			//Collect IPs that failed to clear
			for(int i = 0; i < list.size(); i++){
				cs = list.get(i);
				if(cs.isClear() == false){
					notClearIPList.add(cs.getIP());
				}		
			}
			Thread.sleep(500);
		}catch(Exception e){
			CatalinaToRack.print(rack.rackID, "[ClearSELThread] Clear SEL exception");
		}
	
	}
	
	/**
	 * Same flow as clearAllSlotSEL over every CB_IP entry, with 500 ms between starts and a 1 s
	 * poll. Entries are not null-checked, so a null entry throws into the catch while workers
	 * already started keep running unpolled.
	 */
	public void clearAllCBSEL(rackStructExt rack){
		ArrayList<ClearSEL> list = new ArrayList<ClearSEL>();
		ClearSEL cs;
		Thread nt;
		
		try{
			for(int i = 0; i < rack.CB_IP.length; i++){
				
				String IPAddress = rack.CB_IP[i];
				if(!IPAddress.equals("0.0.0.0")){
					cs = new ClearSEL(IPAddress);				
					nt = new Thread(cs, "CB"+i+" ClearSEL:"+IPAddress);		
					nt.start();
					list.add(cs);
					Thread.sleep(500);
				}
			}
			while(!allComplete){
				CatalinaToRack.print(rack.rackID, "[ClearSELThread] Watting for complete...");
				allComplete = true;
				for(int i = 0; i < list.size(); i++){
					cs = list.get(i);
					if(cs.isComplete() == false){
						allComplete = false;
					}
				}
				Thread.sleep(1000);
			}
			
			CatalinaToRack.print(rack.rackID, "[ClearSELThread] Clear all CB SEL complete.");
			//Collect IPs that failed to clear
			for(int i = 0; i < list.size(); i++){
				cs = list.get(i);
				if(cs.isClear() == false){
					notClearIPList.add(cs.getIP());
				}		
			}
			Thread.sleep(1000);
		}catch(Exception e){
			CatalinaToRack.print(rack.rackID, "[ClearSELThread] Clear SEL exception");
		}
	}
	
	/**
	 * Clears up to two RMC BMC logs, A side then B side, each on its own thread, and waits for
	 * both; unlike the other bulk methods it does not record failed addresses.
	 */
	public void clearAllRMCSEL(rackStructExt rack){
		ArrayList<ClearSEL> list = new ArrayList<ClearSEL>();
		ClearSEL gs;
		Thread nt;
		
		try{
			// Reset here so the loop below polls these workers even if an earlier call left the
			// flag true.
			allComplete = false;
			if(rack.RMC_AM_BMC_IP != null && !rack.RMC_AM_BMC_IP.equals("0.0.0.0")){
				gs = new ClearSEL(rack.RMC_AM_BMC_IP);				
				nt = new Thread(gs, "[ClearSELThread] Clear RMC A SEL");		
				nt.start();
				list.add(gs);
				Thread.sleep(100);
			}
			if(rack.RMC_BS_BMC_IP != null && !rack.RMC_BS_BMC_IP.equals("0.0.0.0")){
				gs = new ClearSEL(rack.RMC_BS_BMC_IP);			
				nt = new Thread(gs, "[ClearSELThread] Clear RMC B SEL");
				nt.start();
				list.add(gs);
				Thread.sleep(100);
			}
			
			while(!allComplete){
				CatalinaToRack.print(rack.rackID, "[ClearSELThread] Watting for complete...");
				allComplete = true;
				for(ClearSEL clear: list){
					if(clear.isComplete() == false){
						allComplete = false;
					}
				}
				Thread.sleep(1000);
			}
			
			CatalinaToRack.print(rack.rackID, "[ClearSELThread] Clear all RMC SEL complete.");
		}catch(Exception e){
			CatalinaToRack.print(rack.rackID, "[ClearSELThread] Clear SEL exception");
		}
	
	}
	
	public void clearFCBSEL(rackStructExt rack){
		try{
			if(rack.RMC_AM_IP != null && !rack.RMC_AM_IP.equals("0.0.0.0")){			
				SendSSH su = new SendSSH(rack.RMC_AM_IP, Define.UserDefine.SSHRoot, Define.UserDefine.SSHPassword);	
				String Result = su.executeSSH("ipmitool -H 192.168.1.10 -U " + Define.UserDefine.username+ " -P " 
														+Define.UserDefine.password+ " sel clear");
				
				CatalinaToRack.print(rack.rackID , Result);
				Thread.sleep(2000);
			}else if(rack.RMC_BS_IP != null && !rack.RMC_BS_IP.equals("0.0.0.0")){
				SendSSH su = new SendSSH(rack.RMC_BS_IP, Define.UserDefine.SSHRoot, Define.UserDefine.SSHPassword);	
				String Result = su.executeSSH("ipmitool -H 192.168.1.10 -U " + Define.UserDefine.username+ " -P " 
														+Define.UserDefine.password+ " sel clear");
				
				CatalinaToRack.print(rack.rackID , Result);
				Thread.sleep(2000);
			}
		}catch(Exception e){
				CatalinaToRack.print(rack.rackID, "[ClearSELThread] Clear SEL exception");
		}
						
	}
	
	/**
	 * Clears the given addresses with the slot timings (300 ms between starts, 500 ms poll) but
	 * logs to standard output and collects no failed addresses; a null list throws into the catch.
	 */
	public void clearTargetSEL(List<String> targetIP){
		ArrayList<ClearSEL> list = new ArrayList<ClearSEL>();
		ClearSEL cs;
		Thread nt;
		try{
			for(int i = 0; i < targetIP.size(); i++){
				
				String ip = targetIP.get(i);
				if(ip != null && !ip.equals("0.0.0.0")){
					cs = new ClearSEL(ip);
					nt = new Thread(cs, "ClearSEL:"+ip);
					nt.start();
					list.add(cs);
					Thread.sleep(300);
				}
			}
			while(!allComplete){
				allComplete = true;
				for(int i = 0; i < list.size(); i++){
					cs = list.get(i);
					if(cs.isComplete() == false){
						allComplete = false;
					}
				}
				Thread.sleep(500);
			}
			
			System.out.println("[ClearSELThread] Clear all selected BMC SEL complete.");
			Thread.sleep(500);
		}catch(Exception e){
			System.out.println("[ClearSELThread] Clear SEL exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the field itself, so callers see later additions and their changes reach this
	 * instance.
	 */
	public ArrayList<String> getnotClearIPList(){
		return this.notClearIPList;
	}
}
