/*
 * Collects hardware info for every address in parallel by starting one HDDInfoFunctionThread per
 * address. It then polls them every 100 ms, publishing a done count through the inherited message,
 * and sets the inherited status to true only after every thread has finished.
 */
package Gbt.utility.HDDInfo;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class HDDInfoFunctionBean extends FunctionBean implements Runnable {

	private ArrayList<HDDInfoFunctionThread>	nodelist	= new ArrayList<HDDInfoFunctionThread>();

	@Override
	public void run() {

		this.status = false;
		for (int i = 0; i < address.length; i++) {
			// writeFilePath is passed as both the download directory and the log directory.
			HDDInfoFunctionThread mt = new HDDInfoFunctionThread(address[i], writeFilePath, writeFilePath);
			nodelist.add(mt);
			mt.start();
		}

		boolean allStatus;
		do {
			int count = 0;
			allStatus = true;
			for (int i = 0; i < nodelist.size(); i++) {
				allStatus &= nodelist.get(i).isCompleted();
				if (nodelist.get(i).isCompleted()) {
					count++;
				}
			}

			this.message = "Process complete... ("+count+"/"+nodelist.size()+")";

			try {
				Thread.sleep(100);
			} catch (Exception e) {
				;
			}

		} while (allStatus == false);
		this.status = true;
	}
}
