/*
 * Sends the same request to every address, each on its own NTPFunctionThread. It then polls every
 * 200 ms, publishing "Process complete... (n/total)" in message until all threads report done, and
 * finishes with a success count. status is false during the run and set true only after the final
 * message.
 */
package Gbt.utility.NTP;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class NTPFunctionBean extends FunctionBean implements Runnable {

	private ArrayList<NTPFunctionThread> nodelist = new ArrayList<NTPFunctionThread>();
	private byte netFn;
	private byte cmd;
	private byte[] requestData;
	
	@Override
	public void run() {
		status = false;
		
		for(int i = 0; i < address.length; i++){
			NTPFunctionThread ntpft = new NTPFunctionThread(address[i], netFn, cmd, requestData, writeFilePath);
			nodelist.add(ntpft);
			ntpft.start();
		}
		
		int successCount = 0;
		boolean allStatus = false;
        // Both counts are rebuilt from zero on each pass, and allStatus is the AND of every
        // thread's done flag. With an empty address array the loop runs once and ends with "Total
        // 0/0 update success.".
        do {
            int count = 0;
            successCount = 0;
            allStatus = true;
            for(int i = 0; i < nodelist.size(); i++){
                allStatus &= nodelist.get(i).isCompleted();
                if(nodelist.get(i).isCompleted()){
                    count++;
                }
                if(nodelist.get(i).isSuccess()){
                    successCount++;
                }
            }
            
            message = "Process complete... (" + count + "/" + nodelist.size() + ")";
            
            try {
                Thread.sleep(200);
            } catch(Exception e){}
        }while(!allStatus);
        message = "Total " + successCount + "/" + nodelist.size() + " update success.";
        status = true;

	}
	
	public void setNetFn(byte netFn){
		this.netFn = netFn;
	}
	
	public void setCmd(byte cmd){
		this.cmd = cmd;
	}
	
	/**
	 * The array is stored without copying, and the same one is passed to every thread.
	 */
	public void setRequestData(byte[] requestData){
		this.requestData = requestData;
		
	}
}
