/*
 * Runs one core against one address on its own thread. It records whether execute succeeded,
 * writes the log either way, then marks the thread done.
 */
package Gbt.utility.BMCUtils;

public class BMCUtilFunctionThread extends Thread {
	private String ipAddress;
	private String writeFilePath;
	private BMCUtilCore CoreMap = null;
	
	private boolean done = false;
	private boolean success = false;
	
	public BMCUtilFunctionThread(String ipAddress, String writeFilePath, BMCUtilCore CoreMap) {
		this.ipAddress = ipAddress;
		this.writeFilePath = writeFilePath;
		this.CoreMap = CoreMap;
	}

	@Override
	public void run() {
		success = CoreMap.execute(ipAddress);
		CoreMap.writeLogFile(writeFilePath, ipAddress);
		// Set last, so done becomes true only after both execute and writeLogFile have returned.
		done = true;
	}
	
	public boolean isCompleted() {
		return done;
	}
	public boolean isSuccess(){
		return success;
	}
	
}
