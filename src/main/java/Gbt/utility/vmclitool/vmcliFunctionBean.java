/*
 * Starts one vmcliFunctionThread per address and polls them until every one reports completion,
 * keeping the inherited message and status fields up to date for the caller that polls this bean.
 * setCommandMode and, for mount, setArgsMap must be called before run, since each thread is given
 * the mode and option map when it is built.
 */
package Gbt.utility.vmclitool;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;
import java.util.HashMap;

public class vmcliFunctionBean extends FunctionBean implements Runnable{
	
	private ArrayList<vmcliFunctionThread> nodelist=new ArrayList<vmcliFunctionThread>();
	private String mode;
	private HashMap<String,String> reFormatMap=new HashMap<String,String>();
	

	
	public void run(){
		status=false;
		//below is run the for loop to create a vmcli thread for each address
		for(int i=0;i<address.length;i++){
			// All threads receive the same reFormatMap instance.
			vmcliFunctionThread rft=new vmcliFunctionThread(address[i],writeFilePath,mode,reFormatMap);
			nodelist.add(rft);
			rft.start();
		}
		//try to get the thread is complete or not
		boolean allStatus =false;
		int successCount=0;
		do{
			int nodecount=0;
			successCount=0;
			allStatus=true;
			for(int i=0;i<nodelist.size();i++){
				// allStatus stays true only if every thread is complete on this pass.
				allStatus&=nodelist.get(i).isCompleted();
				if(nodelist.get(i).isCompleted())
					nodecount=nodecount+1;
				if(nodelist.get(i).isSuccess())
					successCount=successCount+1;
			}
			message="Process complete...("+nodecount+"/"+nodelist.size()+")";
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}while(!allStatus);
		message="Total Success : "+successCount+"\t"+"Fail : "+(nodelist.size()-successCount);
		status=true;
	}

	public void setCommandMode(String mode) {
		this.mode=mode;
	}

	public void setArgsMap(HashMap<String, String> ArgsMap) {
		for(String key:ArgsMap.keySet()){
			if(key.equals("port")){
				reFormatMap.put("-o", ArgsMap.get(key));
			}
			else{
				// Other options become a dash plus their first letter, so removable gives "-r",
				// floppy "-f" and cdrom "-c".
				reFormatMap.put("-"+key.substring(0, 1), ArgsMap.get(key));
			}
		}
	}
}
