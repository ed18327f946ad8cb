/*
 * Runs one firmware update job described by an UpdateInterface, either on the calling thread
 * through update or on its own thread through run. The caller calls preUpdate first, as main does.
 * update then opens the shared TFTP server unless an outside one was flagged, passes the random
 * task ID to the interface and drives its update and afterUpdate steps. Afterwards it asks
 * GlobalTFTP to close the server if no other job still needs it. The task ID is added to and
 * removed from the shared Define.UserDefine.updateTaskList only when the matching GlobalTFTP call
 * returns true.
 */
package Gbt.server.update;

import Gbt.server.Common.Define;
import Gbt.server.Common.RandomString;
import Gbt.server.bios.UpdateBIOSThreadNew;
import Gbt.server.tftp.GlobalTFTP;

import java.util.ArrayList;

public class UpdateMainClass extends Thread
{	
	private UpdateInterface ui;
	private String taskID;
	/**
	 * When true, update neither opens nor closes TFTP; set it through setExistTFTP before update
	 * or start.
	 */
	private boolean existTFTP = false;
	
	public UpdateMainClass(UpdateInterface ui)
	{
		this.ui = ui;
		// Six random characters from RandomString that name this job in the shared task list.
		RandomString rs = new RandomString(6);
		this.taskID = rs.nextString();
	}
	
	public ArrayList<UpdateNodeInfo> getNodeInfo()
	{
		return ui.getNodeInfo();
	}
	
	public void setExistTFTP(boolean existTFTP)
	{
		this.existTFTP = existTFTP;
	}
	
	public ArrayList<String> getFailNodes() // return error nodes.
	{
		ArrayList<String> bmcIPList = new ArrayList<>();
		// Nodes whose complete flag is still false are skipped, so nodes that have not finished
		// are never reported as failures.
		for (UpdateNodeInfo node: ui.getNodeInfo())
			if (node.isComplete() && !node.isSuccess())
				bmcIPList.add(node.getBMCIP());
		
		return bmcIPList;
	}
	
	public void preUpdate()
	{
		ui.preUpdate();
	}
	
	public void update()
	{
		if (!existTFTP)
			openTFTPCheck();
		
		// The task ID must reach the interface before its update step begins.
		ui.setTaskID(taskID);
		ui.update();	
		ui.afterUpdate();
		
		if (!existTFTP)
			closeTFTPCheck();
	}
	
	@Override
	public void run() { update(); }
	
	private boolean openTFTPCheck()
	{
        if (GlobalTFTP.openIfNotExist())
        {
        	Define.UserDefine.updateTaskList.add(taskID);
        	System.out.println("[UpdateMainClass] Add task:" + taskID + " size:" + Define.UserDefine.updateTaskList.size());
        }
        
        // The 100 ms pause follows every open attempt; an interruption is swallowed and the method
        // always returns true.
        try {
            Thread.sleep(100);
		} catch (InterruptedException e) {

		}
        
        return true;
	}
	
	private boolean closeTFTPCheck()
	{
        if (GlobalTFTP.closeIfNoOneNeed())
        {
        	// If closeIfNoOneNeed returns false, the task ID stays in the shared list.
        	Define.UserDefine.updateTaskList.remove(taskID);
        	System.out.println("[UpdateMainClass] Remove task:" + taskID + " size:" + Define.UserDefine.updateTaskList.size());
        }
        
        try {
            Thread.sleep(100);
		} catch (InterruptedException e) {

		}
        
        return true;
	}

	
	/**
	 * Manual entry point that loads properties, sets the TFTP path and runs one BIOS update on the
	 * calling thread, without start.
	 */
	public static void main( String[] args ) throws InterruptedException {
		
	    Define.UserDefine.loadProperties();
	    
	    String tftpPath="D:\\tftpboot";
	    Define.UserDefine.TFTPPath = tftpPath;
	    
		ArrayList<String> bmcIP = new ArrayList<String>();
		bmcIP.add("10.1.27.104");

		String filePath = "D:\\BIOS\\test";
		
		UpdateInterface ui=new UpdateBIOSThreadNew(bmcIP,filePath,"",tftpPath);
		UpdateMainClass um = new UpdateMainClass(ui);
		
		um.preUpdate();
		um.update();
	}

	
}
