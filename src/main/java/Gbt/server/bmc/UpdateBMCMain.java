/*
 * Coordinates BMC firmware compare and update runs by configuring an UpdateNodeBMCThread worker
 * and polling it. Callers set options and IPs, pick a mode with doCompareProcess or
 * doUpdateProcess, call reinitial, then run this Runnable; run hands the settings to the worker,
 * starts it on a new thread, copies its progress messages once a second until it finishes, and
 * then sets complete, critical and hasFailNode. In update mode an embedded TFTP server rooted at
 * tftpPath is started unless lockTFTP was called, and it is shut down afterwards. Pages or
 * consoles poll the message and result-table getters while this runs.
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.Common.SocketUtil;
import Gbt.server.tftp.TFTPServer;
import Gbt.server.todormcpping.validateIPAddress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateBMCMain implements Runnable{

	private UpdateNodeBMCThread updateNodeBMC;
	private ArrayList<String> selectedIP;
	private ArrayList<String> firmwareFileList;
	
	private boolean compareFlag = false;
	private boolean rmcUpdateFlag = false;
	private boolean fcbUpdateFlag = false;
	private boolean nodeUpdateFlag = false;
	private boolean cbmcUpdateFlag = false;
	private boolean nativeFlag = false;
	private boolean skipFlag= false;
	private boolean updateSameVerFlag = false;
	private boolean tftpFlag = false;
	
	private String tftpPath = Define.UserDefine.TFTPPath;
	private String firmwarePath = Define.UserDefine.BMCFirmwareUploadPath;
	private String[] selectedNode;
	private String localIP = "";
	private ArrayList<String> processingMsgList = new ArrayList<>();
	private String processingMsg = "";
	private boolean critical = false;
	/**
	 * Starts true so an instance that never ran reports complete; reinitial must set it false
	 * before run, or pollers see completion at once.
	 */
	private boolean complete = true;
	private boolean setFirmwareFileManual = false;
	private boolean hasFailNode = false;
	
	private boolean IPv4 = true;
	private static String imgPath = "";

	public UpdateBMCMain(){
		selectedIP = new ArrayList<String>();
		updateNodeBMC = new UpdateNodeBMCThread();
	}

	public void reinitial(){
		critical = false;
		complete = false;
		hasFailNode = false;
		IPv4 = true;
		processingMsgList = new ArrayList<String>();
		processingMsg = "";
	}
	
	public void clearResult(){
		updateNodeBMC = new UpdateNodeBMCThread();
	}
	
	public void addUpdateIP(String IP){
		selectedIP.add(IP);
	}

	/**
	 * selected[0] is logged, so a null or empty array throws here.
	 */
	public void setSelectedNodeIndex(String[] selected) {
		System.out.println("[UpdateBMCMain] select: " + selected[0]);
		this.selectedNode = selected;
	}
	
	public void setServerLocalIP(String IP){
		// An empty input keeps the previous address without a message; an invalid one is logged
		// and also ignored.
		if(IP.equals("")){
			return;
		}
		if(validateIPAddress.isValidateIP(IP)){
			localIP = IP;
			System.out.println("[UpdateBMCMain] Server local IP is set to " + IP);
		}else{
			System.out.println("[UpdateBMCMain] Server local IP inputted is invalid, skip it. " + IP);
		}
	}
	
	public void setFirmwareFileList(List<String> fileList){
		// The cast requires an ArrayList; any other List throws ClassCastException. Once called,
		// the manual list is passed to the worker on every later compare run.
		this.firmwareFileList = (ArrayList<String>) fileList;
		setFirmwareFileManual = true;
	}
	
	public void setNativeFlag(boolean flag){
		nativeFlag = flag;
	}

	public void setSkipFlag(boolean flag){
		skipFlag = flag;
	}
	
	public void setForceFlag(boolean flag){
		updateSameVerFlag = flag;
	}
	
	public void setTFTPPath(String path){
		tftpPath = path;
	}
	
	public void setFirmwarePath(String path){
		firmwarePath = path;
	}
	
	/**
	 * While locked, run assumes a TFTP server is already serving the files and does not start its
	 * own.
	 */
	public void lockTFTP(){
		tftpFlag = true;
	}
	
	public void umlockTFTP(){
		tftpFlag = false;
	}
	
	public void doCompareProcess() {
		// Clears the IP list and replaces the worker, so addUpdateIP must be called after this,
		// not before.
		compareFlag = true;
		nodeUpdateFlag = false;
		selectedIP = new ArrayList<String>();
		updateNodeBMC = new UpdateNodeBMCThread();
	}
	
	public void doUpdateProcess(){
		// Keeps the existing worker, so the update acts on the worker, node selection and options
		// left by the last compare run.
		nodeUpdateFlag = true;
		compareFlag = false;
	}

	public boolean isCompleted(){
		return complete;
	}
	
	public boolean isCritical(){
		return critical;
	}
	
	public boolean hasFailNode(){
		return hasFailNode;
	}
	
	public List<String> getNodeResultList(){
		return updateNodeBMC.getResultList();
	}
	
	/**
	 * Returns an empty string until the worker is in compare or update mode; otherwise wraps the
	 * worker's table in a GET form that sends doUpdate=1 and the optional localIP back to
	 * formTarget, which is escaped so it stays inside the attribute.
	 */
	public String getResultTable(String formTarget){
		String result = "";
		if(updateNodeBMC.isUpdate() || updateNodeBMC.isCompare()){
			result = result + "<form action=\"./" + escapeHtml(formTarget) + "\" method=\"get\">";
			result = result + "<input type=hidden name=doUpdate Value=1>";
			result = result + "Please input IP address: " + "<input type=\"text\" name=\"localIP\"> (default is localhost)<br>";
			result = result + "<input type=\"submit\" value=\"Update\"><br>";
			result = result + updateNodeBMC.getupdateTableHead();
			result = result + updateNodeBMC.getupdateTableContent();
			result = result + updateNodeBMC.getupdateTableTail();
			result = result + "</form>";
			result = result + "<br><br>";
		}
		return result;
	}
	
	public String getResultTable(String formTarget, String rackID){
		String result = "";
		if(updateNodeBMC.isUpdate() || updateNodeBMC.isCompare()){
			result = result + "<form action=\"./" + escapeHtml(formTarget) + "\" method=\"get\">";
			result = result + "<input type=hidden name=doUpdate Value=1>";
			result = result + "<input type=hidden name=rackID Value=\"" + escapeHtml(rackID) + "\">";
			result = result + "Please input IP address: " + "<input type=\"text\" name=\"localIP\"> (default is localhost)<br>";
			result = result + "<input type=\"submit\" value=\"Update\"><br>";
			result = result + updateNodeBMC.getupdateTableHead();
			result = result + updateNodeBMC.getupdateTableContent();
			result = result + updateNodeBMC.getupdateTableTail();
			result = result + "</form>";
			result = result + "<br><br>";
		}
		return result;
	}
	
	public String getProcessingMessageWeb(){
    	processingMsg = "";
    	// Rebuilt from the latest worker message snapshot on each call; an empty list means the
    	// worker has reported nothing yet.
    	if(processingMsgList.size() > 0){
    		for(String s:processingMsgList){
        		processingMsg = processingMsg + s + "<br>";
        	}
    	}else{
    		processingMsg = "Preparing.....<br>";
    	}
    	return processingMsg;
    }
	
	public String getProcessingMessageCmd(){
    	processingMsg = "";
    	// Same joining as the web version, but with newlines for console output.
    	if(processingMsgList.size() > 0){
    		for(String s:processingMsgList){
        		processingMsg = processingMsg + s + "\n";
        	}
    	}else{
    		processingMsg = "Preparing.....<br>";
    	}
    	return processingMsg;
    }
	
	
	@Override
	public void run(){
		try{
			if(compareFlag){
				updateNodeBMC.reinitial();
				updateNodeBMC.setNativeFlag(nativeFlag);
				updateNodeBMC.setSkipFlag(skipFlag);
				updateNodeBMC.setUpdateSameVerFlag(updateSameVerFlag);
				updateNodeBMC.setFirmwareUploadPath(firmwarePath);
				updateNodeBMC.setTFTPPath(tftpPath);
				updateNodeBMC.doCompareProcess();
				if(setFirmwareFileManual){
					updateNodeBMC.setFirmwareFileList(firmwareFileList);
				}
				for(String singleIP : selectedIP){
					System.out.println("[UpdateBMCMain] Add IP: " + singleIP);
					updateNodeBMC.addUpdateIP(singleIP);
				}
				// The worker runs on its own thread while this one replaces its message list with
				// the worker's once a second until the worker reports complete.
				new Thread(updateNodeBMC).start();
				while(!updateNodeBMC.isComplete()){
					processingMsgList = updateNodeBMC.getProcessingMsg();
					Thread.sleep(1000);
				}
			}
			if(nodeUpdateFlag){
				System.out.println("[UpdateBMCMain] Enter update process...");
				TFTPServer ts = null;
				if(tftpFlag){
					System.out.println("[UpdateBMCMain] TFTP server is running or existing!");
				}else{
					// Port 69 is the standard TFTP port; if it is taken the run ends as critical,
					// and the finally block still marks it complete.
					if(!SocketUtil.isPortAvailable(69)){
						System.out.println("[UpdateBMCMain] TFTP server port 69 is not available! ");
						critical = true;
						complete = true;
						return;
					}
					ts = new TFTPServer(new File(tftpPath), new File(tftpPath), TFTPServer.ServerMode.GET_AND_PUT);
					ts.setSocketTimeout(1000);
					System.out.println("[UpdateBMCMain] TFTP server is running: " + tftpPath);
				}
				updateNodeBMC.reinitial();
				updateNodeBMC.setSelectedNodeIndex(selectedNode);
				updateNodeBMC.doUpdateProcess();
				updateNodeBMC.setLocalIP(localIP);
				new Thread(updateNodeBMC).start();
				while(!updateNodeBMC.isComplete()){
					processingMsgList = updateNodeBMC.getProcessingMsg();
					Thread.sleep(1000);
				}
				// hasFailNode only ever turns true here; reinitial is what clears it.
				if(updateNodeBMC.hasFailNode()){
					hasFailNode = true;
				}
				// Only a server started by this run is shut down; with lockTFTP the existing
				// server is left running.
				if(ts != null){
					ts.shutdown();
				}
			}
		}catch(Exception e){
			critical = true;
			System.out.println("[UpdateBMCMain] " + e.getMessage());
		}finally{
			System.out.println("[UpdateBMCMain] All process done!");
			complete = true;
		}
	
	}
	
	private static String escapeHtml(String s){
		// String.valueOf turns null into "null"; e.g. a"b<c becomes a&quot;b&lt;c.
		String text = String.valueOf(s);
		StringBuilder sb = new StringBuilder(text.length());
		for(char c : text.toCharArray()){
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private boolean checkIsNodeBMC(String IP){
		// Reads the shared monitor map; an IP absent from it gives false, as does a type without
		// "OR".
		if(Define.IPMonitor.bmc_NodeState.containsKey(IP)){
			NodeState ns = Define.IPMonitor.bmc_NodeState.get(IP);
			System.out.println("[UpdateBMCMain] " + IP + " type: " + ns.getType());
			if(ns.getType().contains("OR")){
				return true;
			}
		}
		return false;
	}
	
	private boolean checkIsBMCConnect(String IP){
		if(Define.IPMonitor.bmc_NodeState.containsKey(IP)){
			NodeState ns = Define.IPMonitor.bmc_NodeState.get(IP);
			System.out.println("[UpdateBMCMain] " + IP + " presence: " + ns.isPresence());
			if(ns.isPresence()){
				return true;
			}
		}
		return false;
	}
	
}
