/*
 * Starts one LoadDefaultandSettoBMC worker per target address, all reading basePath plus
 * default.conf. It then waits until every worker reports complete before setting its own done
 * flag.
 */
package Gbt.server.loaddefault;

import Gbt.server.Common.Define.UserDefine;

import java.util.ArrayList;

public class LoadDefaultandSettoBMCThread extends Thread {
	
	private ArrayList<String> targetServerList = new ArrayList<String>();
	private ArrayList<LoadDefaultandSettoBMC> loadDefaultList = new ArrayList<LoadDefaultandSettoBMC>();
	private boolean done;
	
	public LoadDefaultandSettoBMCThread(ArrayList<String> list) {
		targetServerList = list;
		done = false;
	}
	
	public void run() {
		// call load default thread
		for (String IP : targetServerList) {
			LoadDefaultandSettoBMC load = new LoadDefaultandSettoBMC(IP, UserDefine.basePath+"default.conf");
			load.start();
			loadDefaultList.add(load);
		}
		
		// Polls without sleeping; an empty target list completes on the first pass.
		while (true) {
			boolean allComplete = true;
			for (LoadDefaultandSettoBMC load : loadDefaultList) {
				if (!load.isComplete())
					allComplete = false;
			}
			
			if (allComplete) {
				done = true;
				break;
			}
		}
	}
	
	public boolean isComplete() {
		return done;
	}
}
