/*
 * Starts one BMCUtilFunctionThread per address, each paired with the core at the same index. It
 * then polls all threads every 100 ms, keeping message as a live "done/total" count. When every
 * thread is done, it reports the success and failure totals and sets status true.
 */
package Gbt.utility.BMCUtils;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class BMCUtilFunctionBean extends FunctionBean implements Runnable {
	private ArrayList<BMCUtilFunctionThread> nodelist = new ArrayList<>();
	private ArrayList<BMCUtilCore> CoreMap = new ArrayList<>();

	@Override
	public void run() {
		// status stays false until every thread has finished; it is set true only at the very end.
		status = false;
		for (int i = 0; i < address.length; i++) {
			// Relies on CoreMap holding at least address.length entries, in address order.
			BMCUtilFunctionThread rft = new BMCUtilFunctionThread(address[i], writeFilePath, CoreMap.get(i));
			nodelist.add(rft);
			rft.start();
		}
		boolean allStatus;
		int successCount = 0;
		do {
			int nodecount = 0;
			successCount = 0;
			allStatus = true;
			for (int i = 0; i < nodelist.size(); i++) {
				allStatus &= nodelist.get(i).isCompleted();
				if (nodelist.get(i).isCompleted())
					nodecount++;
				if (nodelist.get(i).isSuccess())
					successCount++;
			}
			// For example, 2 of 5 threads finished gives "Process complete...(2/5)".
			message = "Process complete..." + "(" + nodecount + "/" + nodelist.size() + ")";
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (!allStatus);
		// Failures are counted as total threads minus successes, so a core that returned false
		// counts as a fail.
		message = "Total Success : " + successCount + "\t" + "Fail : " + (nodelist.size() - successCount);
		status = true;
	}
	public void setCoreMap(ArrayList<BMCUtilCore> CoreMap) {
		this.CoreMap = CoreMap;
	}
}
