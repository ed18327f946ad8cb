/*
 * Fetches FRU summaries for a list of node IPs in parallel and collects them as FRUData rows. run
 * starts one FruBean thread per address with file logging to writeFilePath, polls until every bean
 * reports completion while updating a progress message, then copies each bean's address and
 * product fields into allFruRecords in input order. Callers set the addresses and path, call
 * reinitial, start run on a thread, and poll isCompleted, isError and getProgress.
 */
package Gbt.server.fru;

import java.util.ArrayList;
import java.util.List;

public class GroupFruBean implements Runnable {
	/**
    * Member node IP list
    */
   private String[] MemberIP;
   /**
    * process message
    */
   private String message = "";
   /**
    * process complete
    */
   private boolean complete = true;
   
   private boolean error = false;
   /**
    * All node FRU records
    */
   private ArrayList<FRUData> allFruRecords = new ArrayList<FRUData>();

   private String writeFilePath;
		
	/**
    * re-initial this object
    */
   public void reinitial() {
   	complete = false;
   	error = false;
   }
   
   public void setAddress(String[] ip)
   {
      this.MemberIP=ip;
   }

   /**
    * Returns the list itself, which run replaces at its start and fills only after every bean has
    * finished.
    */
   public List<FRUData> getFRURecords() {
       return allFruRecords;
   }
   
   /**
    * Get process
    * @return message
    */
   public String getProgress() {
       return message;
   }

   /**
    * If getting FRU data is complete
    * @return True: complete, False: process 
    */
   public synchronized boolean isCompleted() {
       return complete;
   }
   
   /**
    * If error is happened then return true
    */
   public synchronized boolean isError(){
   	return error;
   }
   
	/**
    * Set write file path
    */
	
	public void setWriteFilePath(String writeFilePath){
		this.writeFilePath = writeFilePath ;
	}
   
	public void run()
	{
		 
		 allFruRecords = new ArrayList<FRUData>();
		 ArrayList<FruBean> FRUBeanList = new ArrayList<FruBean>();
		 try {
			    for (String IP : MemberIP)
		      {
		      	FruBean fb = new FruBean(writeFilePath);
		      	fb.setAddress(IP);
					new Thread(fb).start();
					FRUBeanList.add(fb);
					Thread.sleep(200);
		      }
			    
			    boolean allComplete = false;
					while (!allComplete)
					{
						int count = 0;
						allComplete=true;
						for (FruBean f : FRUBeanList)
						{
							if (f.isCompleted() == false)
								allComplete = false;
							else
								count++;
						}
						// Counts finished beans, e.g. 3 of 5 done gives "Process complete...
						// (3/5)"; an empty IP list ends the loop after one pass with (0/0).
						message = "Process complete... (" + count + "/" + FRUBeanList.size() + ")";
						Thread.sleep(100);
					}

					for(FruBean f : FRUBeanList)
					{
						String IP = f.getAddress();
						String ManufacturerName = f.getManufacturerName();
						String ProductName = f.getProductName();
						String SerialNumber = f.getProductSerialNumber();
						String AssetTag = f.getAssetTag();
						FRUData fd = new FRUData(IP, ManufacturerName, ProductName, SerialNumber, AssetTag);
						this.allFruRecords.add(fd);
					}
		 } catch (Exception e) {
				System.out.println("[GroupFruBean] exception :"+ e.getMessage());
				error = true;
			}
		 complete = true;
	}
}
