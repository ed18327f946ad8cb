/*
 * Starts one GetPSUInfoThread per address, each given the same slave address and log path. It then
 * polls them every 100 ms and publishes the done and total counts in message until all finish.
 * status is false while this runs and true afterwards, including after an interrupted first sleep.
 */
package Gbt.utility.PSU;

import Gbt.server.background.GetPSUInfoThread;
import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class PSUFunctionBean extends FunctionBean implements Runnable {
	private int SlaveAdd = 0xff; //ff is not a regular slave add., to sacn all of slave address.
	private ArrayList<GetPSUInfoThread> nodelist = new ArrayList<GetPSUInfoThread>();
	
	public PSUFunctionBean() {}
	
	public void setSlaveAdd(int Add) {
	    SlaveAdd = Add;
	}
	
	@Override
	public void run() {
		status = false;
		int i, count;
		
		try {
			Thread.sleep(100);
			
			for(i = 0 ; i < address.length ; i++ ) {
				GetPSUInfoThread gp = new GetPSUInfoThread(address[i], SlaveAdd, writeFilePath);
				Thread t = new Thread(gp);
				t.start();
				nodelist.add(gp);
			}	
			
			
			// With no addresses, nodelist is empty, allStatus stays true and the loop ends on its
			// first pass with the message ending in (0/0).
			while(true) {
				count = 0;
				boolean allStatus = true;
				for( i = 0 ; i < nodelist.size() ; i++ ) {
					// allStatus ANDs every thread's completion while count tallies the finished
					// ones. With 3 threads of which 2 are done, count is 2, allStatus is false,
					// and message reads "Process complete... (2/3)".
					allStatus &= nodelist.get(i).isCompleted();
					if( nodelist.get(i).isCompleted() ) {
						count++;
					}
				}			
				message = "Process complete... (" +count +"/" +nodelist.size() +")";				
				try	{ Thread.sleep(100); }
				catch ( Exception e ) {}
				if(allStatus) { 
					status = true;
					break;
				}				
			}			
						
		} catch (InterruptedException e) {
			 System.out.println("Occur interrupted exception in PowerFunctionBean");
		}
		status = true;
	}
}
