/*
 * Sends a boot-option request to many nodes in parallel: run starts a BootOptionThread per
 * address, then polls them once a second and updates a progress message until all finish. Callers
 * set address and option first, run it on a thread, and poll isCompleted and getProgress.
 */
package Gbt.server.BootDev;

import java.io.Serializable;
import java.util.ArrayList;

public class BootOptionBean implements Runnable, Serializable{

	private String[] address;
	
	private String message = "";

	private byte option;

	private boolean status = true;
	
	public void setAddress(String[] ip){
		address = ip;
	}

	public void setOption(byte option){
		this.option = option;
	}
	
	public void setStatus(boolean data){
		status = data;
	}
	
	public String getProgress(){
		return message;
	}

	public synchronized boolean isCompleted(){
		return status;
	}

	@Override
	public void run(){
		
		ArrayList<BootOptionThread> nodelist = new ArrayList<BootOptionThread>();
		
		boolean allStatus;
		int count;

		// status is false only while run is working, so isCompleted is true before the first run
		// and again after run ends, even when it was interrupted.
		status = false;

		try{
			Thread.sleep(100);

			for(int i=0; i < address.length; i++){
				BootOptionThread bt = new BootOptionThread(address[i], option);
				nodelist.add(bt);
				bt.start();
			}

			do{
				count = 0;
				allStatus = true;

				for(int i=0; i < nodelist.size(); i++){
					
					allStatus &= nodelist.get(i).isCompleted();

					if(nodelist.get(i).isCompleted()) count++;
				}

				// For example, with three threads of which two are done, this reads "Process
				// complete... (2/3)"; an empty address array gives "(0/0)" and leaves the loop
				// after one pass.
				message = "Process complete..." + " ("+count+"/"+nodelist.size()+")";

				try{Thread.sleep(1000);}catch(Exception e){}

			}while(!allStatus);

		}catch(InterruptedException e){

			System.out.println("Occur interrupted exception in BootOptionBean");

		}

		status = true;
	}
}
