/*
 * Runs the OR10, OR20 and multi-node matchers at the same time on their own threads. The caller
 * blocks until all three report completion, polled once a second after an initial one-second wait,
 * and interruptions are ignored.
 */
package Gbt.server.openrack;

import java.util.HashMap;
import java.util.HashSet;

public class matchRackstruct {
	private HashMap<String,String> R10Map;
	private HashSet<String> R20Set;
	private HashSet<String> CMCSet;

	public matchRackstruct(HashMap<String,String> R10Map,HashSet<String> R20Set,HashSet<String> CMCSet){
		this.R10Map=R10Map;
		this.R20Set=R20Set;
		this.CMCSet=CMCSet;
	}
	public void run(){
		matchRack10struct matchR10 = new matchRack10struct(R10Map);
		matchRack20struct matchR20 = new matchRack20struct(R20Set);
		matchMultiNodestruct matchMultiNode = new matchMultiNodestruct(CMCSet);
		
		matchR10.start();
		matchR20.start();
		matchMultiNode.start();
		try {Thread.sleep(1000);} catch (InterruptedException e) {}
		while(!matchR10.isCompleted() || !matchR20.isCompleted()|| !matchMultiNode.isCompleted())
		{
			try{Thread.sleep(1000);}catch(InterruptedException e){}
		}
		
	}
}
