/*
 * Fans out one IPSrcFunctionThread per address and waits for all of them, publishing a running
 * count in the inherited message field and setting the inherited status flag only after every
 * worker has finished.
 */
package Gbt.utility.IPSrc;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class IPSrcFunctionBean extends FunctionBean implements Runnable{
	private int option;
	private byte value;
	private ArrayList<IPSrcFunctionThread> nodelist = new ArrayList<IPSrcFunctionThread>();
	
	public void setOption(int option){
		this.option = option;
	}
	
	public void setValue(byte value){
		this.value = value;
	}
	
	@Override
	public void run() {
		status = false;
		for(int i = 0; i < address.length; i++){
			IPSrcFunctionThread ipsrc = new IPSrcFunctionThread(address[i], option, value, writeFilePath);
			nodelist.add(ipsrc);
			ipsrc.start();
		}
		
		while(true){
			int count = 0;
			boolean allStatus = true;
			for(int i = 0; i < nodelist.size(); i++){
				// Completion is checked every 50 ms; e.g. with 3 workers of which 2 are done,
				// message reads "(2/3)" and the loop goes on.
				allStatus &= nodelist.get(i).isCompleted();
				if(nodelist.get(i).isCompleted())
					count++;
			}
			message = "Process complete... (" + count + "/" + nodelist.size() + ")";

			try{Thread.sleep(50);}catch(Exception e){}
			if(allStatus)
				break;
		}
		status = true;
	}
}
