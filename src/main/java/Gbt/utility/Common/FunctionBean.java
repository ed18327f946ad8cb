/*
 * Shared state for worker beans that the command-line classes start on a thread. Callers set the
 * addresses and rack map, then poll getProgress and isCompleted. status starts true, so a do-while
 * poll stops after its first pass unless a subclass clears it.
 */
package Gbt.utility.Common;

import Gbt.server.openrack.rackStruct;

import java.util.HashMap;

public class FunctionBean {

	protected String[] address;
	protected HashMap<String, rackStruct> rackMap;
	
	protected String message = "";
	protected boolean status = true;
	
	protected String writeFilePath;

	public void setAddress(String[] addresses) {
		this.address = addresses;
	}
	
	public void setRackMap(HashMap<String, rackStruct> rackMap) {
		this.rackMap = rackMap;
	}

	public void setWriteFilePath(String path) {
		writeFilePath = path;
	}
	
	public String getProgress() {
		return message;
	}

	public synchronized boolean  isCompleted() {
		return status;
	}

}
