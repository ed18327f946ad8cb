/*
 * Starts one IDFunctionThread per address with the same interval and waits until all have
 * completed, updating the inherited message with a done/total count every 100 ms and setting the
 * inherited status flag when finished.
 */
package Gbt.utility.Identify;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class IDFunctionBean extends FunctionBean implements Runnable{
	private ArrayList<IDFunctionThread> nodelist = new ArrayList<IDFunctionThread>();
	private int second;

	@Override
	public void run() {
		status = false;
		for(int i = 0; i < address.length; i++){
			IDFunctionThread mt = new IDFunctionThread(address[i], second);
			nodelist.add(mt);
			mt.start();
		}
		
		while(true){
			int count = 0;
			boolean allStatus = true;
			for(int i = 0; i < nodelist.size(); i++){
				allStatus &= nodelist.get(i).isCompleted();
				if(nodelist.get(i).isCompleted())
					count++;
			}
			message = "Process complete... (" + count + "/" + nodelist.size() + ")";
			try{Thread.sleep(100);}catch(Exception e){}
			if(allStatus)
				break;
		}
		status = true;
	}
	
	/**
	 * Must be called before run, since each worker receives the value when it is created.
	 */
	public void setSecond(int second){
		this.second = second;
	}
}
