/*
 * Runnable that fetches one controller's SEL: it waits for exclusive use of the address through a
 * static busy list shared by all instances, reads the log with GetSELInfo, and hands the entry
 * walk and file output to SaveSELDB. Callers set the address and options, call reinitial, start
 * the thread, and poll isCompleted, isError and isTimeout. getSELRecords holds the decoded entries
 * once the run is complete.
 */
package Gbt.server.sel;

import Gbt.server.Common.Define;
import Gbt.server.exception.ErrorHandle;
import Gbt.server.file.GbtFileWrite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class SELPageBean implements Runnable {

	public static final String[] tableitem = { "Source", "TimeStamp",
		"Description", "Event Type", "Sensor type" };
	
	/**
	 * Addresses currently being read, shared across all instances; every access locks the list
	 * itself.
	 */
	private static List<String> busyIPList = new ArrayList<String>();
	private String Address = null;
	/**
	 * Starts true, so a bean that never ran reads as complete; reinitial clears it before a new
	 * run.
	 */
	private boolean complete = true;
	private boolean error = false;
	private boolean writeFile = false;
	private int maxEntries = 0;
	private String writePath = Define.UserDefine.SELPath;
	private ArrayList<SELData> selRecords = new ArrayList<SELData>();
	private static int waitTimeout = 60; //60 sec
	private boolean timeout = false;
	
	public void reinitial(){
		this.complete = false;
		this.error = false;
		this.writeFile = false;
		this.timeout = false;
	}
	
	public void setAddress(String ip){
		this.Address = ip;
	}
	
	public void setMaxEntries(int max){
		this.maxEntries = max;
	}
	
	public void setWriteFile(boolean write){
		this.writeFile = write;
	}
	
	public void setWriteFilePath(String path){
		this.writePath = path;
	}
	
	public List<SELData> getSELRecords(){
		return selRecords;
	}
	
	public synchronized boolean isCompleted(){
		return this.complete;
	}
	
	public synchronized boolean isError(){
		return this.error;
	}
	
	public boolean isTimeout(){
		return this.timeout;
	}
	
	public void clearSEL(){
		ClearSELThreads cSEL = new ClearSELThreads();
		List<String> targetIP = new ArrayList<String>();
		targetIP.add(Address);
		cSEL.clearTargetSEL(targetIP);
	}
	
	@Override
	public void run() {
		this.selRecords = new ArrayList<SELData>();
		int waitTime = 0;
		try{
			// Tries to reserve every 2 s; after 30 failed tries waitTime reaches 60 and the fetch
			// is abandoned.
			while(waitTime < waitTimeout && !this.reserveTarget(Address)){
				Thread.sleep(2000);
				waitTime += 2;
			}
			if(waitTime >= waitTimeout){
				timeout = true;
				throw new TimeoutException("Wait BMC timeout!");
			}
			GetSELInfo gsl = new GetSELInfo(Address);
			try{
				gsl.setSession();
				gsl.run();
			} catch(Exception e){
				throw e;
			} finally{
				gsl.closeSession();
			}
			if(gsl.getEntriesCount()>0){
				SaveSELDB ss = new SaveSELDB(Address);
				if(writeFile){
					ss.setWriteFile(true);
					ss.setWritePath(writePath);
				}else{
					ss.setWriteFile(false);
				}
				ss.setMaxEntries(maxEntries);
				ss.UpdateSELFile();
				ss.WriteSelFile();
				complete = true;
				selRecords = (ArrayList<SELData>) ss.getSELRecords();
				removeTargetFromBusyList(Address);
			}else{
				System.out.println("[SELPageBean] " + Address + " doesn't have valid SEL entry.");
				ArrayList<String> empty = new ArrayList<String>();
				empty.add("No valid entry");
				complete = true;
				// With no entries, the log file still gets a single No valid entry line.
				new GbtFileWrite(writePath+Address+"_SEL.log",empty,false);
				removeTargetFromBusyList(Address);
			}
		} catch(Exception e){
			System.out.println("[SELPageBean] Get " + Address + " SEL occurs exception: " + e.getMessage());
			ArrayList<String> empty = new ArrayList<String>();
			empty.add("Get Sel failed.");
			new GbtFileWrite(writePath+Address+"_SEL.log",empty,false);
			ErrorHandle.LogToFile(getClass().getName(), "[Exception] Get SEL fail... IP(" + Address + ")", 1);
			// On timeout this bean never reserved the address, so removing it would release
			// another bean's reservation.
			if(!timeout)
				removeTargetFromBusyList(Address);
			error = true;
		}
		complete = true;
	}
	
	private boolean reserveTarget(String IP){
		// Check and add happen under one lock, so two beans cannot both reserve the same address.
		synchronized(busyIPList){
			if(checkIsTargetBusy(IP))
				return false;
			addTargetIntoBusyList(IP);
			return true;
		}
	}
	
	private boolean checkIsTargetBusy(String IP){
		boolean exist = false;
		synchronized(busyIPList){
			for(int i = 0; i < busyIPList.size(); i++){
				if(busyIPList.get(i).equals(IP)){
					exist = true;
					break;
				}
			}
		}
		return exist;
	}

	private void addTargetIntoBusyList(String IP) {
		synchronized(busyIPList){
			busyIPList.add(IP);
		}
	}
	
	private void removeTargetFromBusyList(String IP){
		synchronized(busyIPList){
			// remove(Object) drops only the first match, and reserveTarget never adds an address
			// twice.
			busyIPList.remove(IP);
		}
	}

}
