/*
 * Runs one rack's getRackNodeInfoThread inline through run(), not start(), then sets done so a
 * poller sees the rack finished.
 */
package Gbt.server.openrack;

public class updateRackstruct extends Thread {
	private rackStruct rack;
	private boolean done;
	
	public updateRackstruct(rackStruct r) {
		rack = r;
		done = false;
	}
	
	public void run() {
			getRackNodeInfoThread rackinfo = new getRackNodeInfoThread(rack);
			rackinfo.run();
		done = true;
	}
	
	public boolean isCompleted() {
		return done;
	}
}
