/*
 * Applies or removes a power limit on many nodes in the background and exposes progress for
 * polling. run starts one PowerLimitListener thread per address, then once a second counts
 * finished threads into the progress message until every thread is done; isCompleted stays false
 * for that whole span.
 */
package Gbt.server.NodeManager;

import java.io.Serializable;
import java.util.ArrayList;

public class PowerLimitBean implements Runnable,Serializable {

	    private String[] address;
    		private String message="";
    		private int Value;
    		private int Option;
    		private boolean status=true;
    		private boolean flag;

    		public void setAddress(String[] ip){
    			this.address=ip;
    		}

    		public void setValue(int value){
    			this.Value=value;
    		}

    		public void setOption(int option){
    			this.Option=option;
    		}

    		public void setStatus(boolean data){
    			this.status=data;
    		}

    		public void setFlag(boolean data){
    			this.flag=data;
    		}

    		public String getProgress(){
    			return this.message;
    		}

    		public synchronized boolean isCompleted(){
    			return status;
    		}

    		public synchronized boolean isError(){
    			return flag;
    		}

    		@Override
    		public void run() {
    			ArrayList<PowerLimitListener> nodelist=new ArrayList<PowerLimitListener>();
    			status=false;
    			try{
    				// setAddress must have been called before run; a null array throws here,
    				// uncaught, leaving status false.
    				Thread.sleep(100);
    				for(int i=0;i<address.length;i++)
    				{
    					PowerLimitListener pt=new PowerLimitListener(address[i],Value,Option);
    					nodelist.add(pt);
    					pt.start();
    				}
    				boolean allStatus;
    				do{
    					int count=0;
    					allStatus=true;
    					for(int i=0;i<nodelist.size();i++){
    						allStatus &= nodelist.get(i).isCompleted();
    						if(nodelist.get(i).isCompleted())
    							count++;
    					}
    					// With three nodes of which two are done, the message reads (2/3) and the
    					// loop runs again; an empty address array ends after one pass with (0/0).
    					message="Process complete... ("+count+"/"+nodelist.size()+")";
    					try{
    						// Interrupts during this wait are swallowed and polling continues;
    						// only an interrupt in the first 100 ms sleep reaches the outer catch.
    						Thread.sleep(1000);
    					}catch(Exception e){

    					}
    				}while(!allStatus);

    			}catch(InterruptedException e){
    				System.out.println("Occur interrupted exception in PowerLimitBean");
    			}
    			// Reached after an interrupt as well, so isCompleted turns true either way.
    			status=true;
    		}
}
