/*
 * Collects system event logs from a rack's controllers by starting one GetSEL runnable per address
 * on its own thread, then polling each job's isComplete until all report done. The slot,
 * control-board and RMC methods read addresses from a rackStructExt and label each job with a
 * rack-relative ID, while getTargetIPSEL takes caller-supplied addresses. getFCBSEL instead runs
 * ipmitool over SSH and writes the output itself. filePath, set by setSavePath, is read each time
 * jobs are built, so it must be set before these calls.
 */
package Gbt.server.sel;

import Gbt.conan.Common.CatalinaToRack;
import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.openrack.rackStructExt;
import Gbt.server.ssh.SendSSH;

import java.util.ArrayList;

public class GetSELThreads {
	
	ArrayList<String> criticalIPList = new ArrayList<String>();
	/**
	 * Empty means the jobs keep GetSEL's own path; getFCBSEL prepends it to the file name as a raw
	 * string prefix.
	 */
	private String filePath = "";
	/**
	 * Instance field, so every polling loop run on the same object shares this flag.
	 */
	private boolean allComplete = false;
	
	public void setSavePath(String path){
		filePath = path;
	}
	
	public void getAllSlotSEL(rackStructExt rack){
		ArrayList<GetSEL> list = new ArrayList<GetSEL>();
		try{
			this.allComplete = false;
			for(int i = 0; i < rack.RackMaximumNode; i++){
				if(!rack.slotInfo[i].BMCIP.equals("0.0.0.0") && rack.slotInfo[i].BMCIP != null){
					GetSEL gs = new GetSEL(rack.slotInfo[i].BMCIP, 0);
					gs.setID(rack.rackID + "/Node/" + rack.slotInfo[i].slotID);
					if(!filePath.equals(""))
						gs.setPath(filePath);
					Thread nt = new Thread(gs, "getSEL:" + rack.slotInfo[i].BMCIP);
					nt.start();
					list.add(gs);
					Thread.sleep(100);
				}
			}
			while(!allComplete)
			{
				CatalinaToRack.print(rack.rackID, "[GetSELThread] Watting for complete...");
				// Set true, then cleared by any unfinished job, so the loop ends on the first pass
				// where all are complete; an empty list ends it after one pass.
				allComplete = true;
				for(GetSEL gs : list){
					if(!gs.isComplete())
						allComplete = false;
				}
				Thread.sleep(500);
			}
			CatalinaToRack.print(rack.rackID, "[GetSELThread] Get all slot SEL complete.");
		}catch(Exception e){
			// An exception, including an interrupt while sleeping, ends the wait here; threads
			// already started keep running.
			CatalinaToRack.print(rack.rackID, "[GetSELThread] Get SEL exception");
		}
	}
	
	public void getAllCBSEL(rackStructExt rack){
		ArrayList<GetSEL> list = new ArrayList<GetSEL>();
		try{
			this.allComplete = false;
			for(int i = 0; i < rack.CB_IP.length; i++){
				String IPAddress = rack.CB_IP[i];
				if(!IPAddress.equals("0.0.0.0")){
					GetSEL gs = new GetSEL(IPAddress, 0);
					// IDs are 1-based: CB_IP[0] becomes rackID/Node/CB1.
					gs.setID(rack.rackID + "/Node/CB" + (i+1));
					if(!filePath.equals(""))
						gs.setPath(filePath);
					Thread nt = new Thread(gs, "getSEL:" + IPAddress);
					nt.start();
					list.add(gs);
					Thread.sleep(100);
				}
			}
			while(!allComplete)
			{
				CatalinaToRack.print(rack.rackID, "[GetSELThread] Watting for complete...");
				allComplete = true;
				for(GetSEL gs : list){
					if(!gs.isComplete())
						allComplete = false;
					else
						CatalinaToRack.print(rack.rackID, "[GetSELThread] Get " + gs.getIP() + " SEL complete!");
				}
				Thread.sleep(500);
			}
			CatalinaToRack.print(rack.rackID, "[GetSELThread] Get all control board SEL complete.");
		}catch(Exception e){
			CatalinaToRack.print(rack.rackID, "[GetSELThread] Get SEL exception");
		}
	}
	
	/**
	 * Builds at most two jobs, RMCA and RMCB, and polls them once a second.
	 */
	public void getAllRMCSEL(rackStructExt rack){
		ArrayList<GetSEL> list = new ArrayList<GetSEL>();
		try{
			this.allComplete = false;
			if(!rack.RMC_AM_BMC_IP.equals("0.0.0.0") && rack.RMC_AM_BMC_IP != null){
				GetSEL gs = new GetSEL(rack.RMC_AM_BMC_IP, 0);
				gs.setID(rack.rackID + "/Node/RMCA");
				if(!filePath.equals(""))
					gs.setPath(filePath);
				Thread nt = new Thread(gs, "get RMC A SEL");
				nt.start();
				list.add(gs);
				Thread.sleep(100);
			}

			if(!rack.RMC_BS_BMC_IP.equals("0.0.0.0") && rack.RMC_BS_BMC_IP != null){
				GetSEL gs = new GetSEL(rack.RMC_BS_BMC_IP, 0);
				gs.setID(rack.rackID + "/Node/RMCB");
				if(!filePath.equals(""))
					gs.setPath(filePath);
				Thread nt = new Thread(gs, "get RMC B SEL");
				nt.start();
				list.add(gs);
				Thread.sleep(100);
			}
			while(!allComplete)
			{
				CatalinaToRack.print(rack.rackID, "[GetSELThread] Watting for complete...");
				allComplete = true;
				for(GetSEL gs : list){
					if(!gs.isComplete())
						allComplete = false;
				}
				Thread.sleep(1000);
			}
			CatalinaToRack.print(rack.rackID, "[GetSELThread] Get all RMC SEL complete.");
		}catch(Exception e){
			CatalinaToRack.print(rack.rackID, "[GetSELThread] Get SEL exception");
		}
	}
	
	public void getFCBSEL(rackStructExt rack){
		ArrayList<String> records = new ArrayList<String>();
		try{
			if(!rack.RMC_AM_IP.equals("0.0.0.0") && rack.RMC_AM_IP != null){
				SendSSH su = new SendSSH(rack.RMC_AM_IP,Define.UserDefine.SSHRoot,Define.UserDefine.SSHPassword);
				String[] SELlist = su.executeSSH("ipmitool -H 192.168.1.10 -U " + Define.UserDefine.username + " -P " + Define.UserDefine.password + " sel list").split("\n");
				for(String temp : SELlist){
					// split dropped the line breaks, so each one is put back before writing.
					records.add(temp + "\n");
				}
				new GbtFileWrite(filePath+rack.rackID+"/Node/FCB_SEL",records,false);
			}else if (!rack.RMC_BS_IP.equals("0.0.0.0") && rack.RMC_BS_IP != null){
				SendSSH su = new SendSSH(rack.RMC_BS_IP,Define.UserDefine.SSHRoot,Define.UserDefine.SSHPassword);
				String[] SELlist = su.executeSSH("ipmitool -H 192.168.1.10 -U " + Define.UserDefine.username + " -P " + Define.UserDefine.password + " sel list").split("\n");
				for(String temp : SELlist){
					records.add(temp + "\n");
				}
				new GbtFileWrite(filePath+rack.rackID+"/Node/FCB_SEL",records,false);
			}
		}catch(Exception e){
			CatalinaToRack.print(rack.rackID, "[GetSELThread] Get SEL exception");
		}
	}
	
	public void getTargetIPSEL(ArrayList<String> targetIPList, String writeFilePath){
		ArrayList<GetSEL> list = new ArrayList<GetSEL>();
		try{
			for(String IPInfo : targetIPList){
				String IP = "";
				String ID = "";
				if(IPInfo.split("/").length > 2){
					String[] IPInfosplit = IPInfo.split("/");
					IP = IPInfosplit[0];
					ID = IPInfosplit[1]+"_"+IPInfosplit[2];
				}else{
					IP = IPInfo;
					ID = IPInfo;
				}
				GetSEL gs = new GetSEL(IP, 65535);
				gs.setPath(writeFilePath);
				gs.setID(ID);
				Thread nt = new Thread(gs, "getSEL:" + IP);
				nt.start();
				list.add(gs);
				Thread.sleep(500);
			}
			while(!allComplete)
			{
				System.out.println("[GetSELThread] Watting for complete...");
				allComplete = true;
				for(GetSEL gs : list){
					if(!gs.isComplete())
						allComplete = false;
					else
						System.out.println("[GetSELThread] Get " + gs.getIP() + " SEL complete!");
				}
				Thread.sleep(1000);
			}
			System.out.println("[GetSELThread] Get all IP SEL complete.");
		}catch(Exception e){
			System.out.println("[GetSELThread] Get SEL exception");
			e.printStackTrace();
		}
	}
	
}
