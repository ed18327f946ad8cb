/*
 * Serializable holder of two independent flags: a refresh switch that starts true, and a
 * completion status that starts false until setStatus changes it.
 */
package Gbt.server.NodeManager;

import java.io.Serializable;

public class GroupNodeMonitorBean implements Serializable{

	private boolean Refresh=true;
	private boolean status=false;
	
	public void setStatus(boolean data){
		this.status=data;
	}
	
	public void setRefresh(boolean data){
		this.Refresh=data;
	}
	
	public boolean getRefresh(){
		return this.Refresh;
	}
	
	public synchronized boolean isCompleted(){
		return status;
	}

}
