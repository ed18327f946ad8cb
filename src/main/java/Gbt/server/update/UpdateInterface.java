/*
 * Declares the staged update lifecycle, access to per-node results and task ID assignment.
 */
package Gbt.server.update;

import java.util.ArrayList;

public interface UpdateInterface {
	public void preUpdate();
	
	public void update();
	
	public void afterUpdate();
	
	//get information of update node
	public ArrayList<UpdateNodeInfo> getNodeInfo();
	
	public void setTaskID(String taskID);
}
