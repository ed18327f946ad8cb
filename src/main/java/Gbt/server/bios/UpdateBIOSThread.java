/*
 * Runs BIOS firmware matching and flashing for a list of nodes in one of two passes, chosen before
 * run(). The compare pass starts one UpdateNodeBIOS thread per BMC address to read board and
 * product names. It also unpacks each candidate package to read its release note and gives each
 * node the first package whose note matches. The update pass restarts the selected, matched nodes
 * in update mode and polls them until all finish. Both passes share UpdateSlotBIOSList, so an
 * update pass needs a compare pass on the same instance first. Results go to resultBMCList as
 * resultSplit-joined rows for the table getters.
 */
package Gbt.server.bios;

import Gbt.server.Common.Define;
import Gbt.server.file.DeleteSubDirectory;
import Gbt.server.file.ListFileBean;
import Gbt.server.zip.DecompressFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class UpdateBIOSThread implements Runnable{


	
	/**
	 * Package paths given through setFirmwareFileList; read only when setFirmwareFileManual is
	 * true.
	 */
	private ArrayList<String> firmwareFileNameList;
	private ArrayList<String> firmwareProjectNameUploaded;
	/**
	 * Bare file names, without directory, of the candidate packages; readFirmwarePackageInfo
	 * resolves each one under uploadFirmwarePath.
	 */
	private ArrayList<String> firmwareFileNameUploaded;
	
	/**
	 * Parallel to updateOSIPList: addUpdateIP appends to both, so index i pairs a BMC address with
	 * an OS address, and i becomes that node's serial ID.
	 */
	private ArrayList<String> updateIPList = new ArrayList<String>();
	private ArrayList<String> updateOSIPList = new ArrayList<String>();
	/**
	 * Holds one entry per usable BMC address, built in the compare pass. Its order defines the
	 * indices that getSelectedNodeIndex marks in the update pass.
	 */
	private ArrayList<UpdateNodeBIOS> UpdateSlotBIOSList = new ArrayList<UpdateNodeBIOS>();
	/**
	 * One entry per package, in firmwareFileNameUploaded order, so an earlier package wins when
	 * several notes match the same node.
	 */
	private ArrayList<BIOSFirmwareInfo> firmwareInfoList = new ArrayList<BIOSFirmwareInfo>();
	private ArrayList<String> resultBMCList = new ArrayList<String>();
	
	private String type;
	/**
	 * Five column titles, separated by tableSplit, for the table built in getupdateTableContent.
	 */
	private String tableItem = "Select,Node,Firmware update,Update status,Update log";

	/**
	 * Matched as substrings anywhere in the lower-cased file name, not only as the ending.
	 */
	private String[] validFirmwareName = {".tgz",".zip"};
	private String uploadFirmwarePath = Define.UserDefine.BIOSUploadPath;
	private String tftpPath = Define.UserDefine.TFTPPath;
	private String localIP = "";
	private boolean doCompare = false;
	private boolean doUpdate = false;
	private String selectedNode[];
	private boolean critical = false;
	/**
	 * Starts true and is set true again at the end of run(). reinitial() clears it, so a caller
	 * polling isComplete waits for the run that follows.
	 */
	private boolean complete = true;
	private boolean grantleyRestrict = true;
	private boolean setFirmwareFileManual = false;
	private boolean hasFailNode = false;
	private boolean skipFlag = false;	// When set, skip the compare and take the first firmware package directly.
	
	public static String resultSplit = "#";
	public static String tableSplit = ",";
	
	public static final String FCB = "FCB";
	public static final String NODE_SERVER = "NodeServer";
	public static final String RMC = "RMC";
	public static final String CBMC = "CBMC";
	private int updateMode = 0; 
	
	//This list includes all the slot status message
	private ArrayList<String> processingMsg = new ArrayList<String>();
	
	/**
	 * The compare and update flags are set as a pair, so run() performs only the pass chosen last.
	 */
	public void doCompareProcess(){
		doCompare = true;
		doUpdate = false;
	}
	
	public void doUpdateProcess()
	{
		doCompare = false;
		doUpdate = true;
	}
	
	public boolean isCritical(){
		return critical;
	}
	
	public boolean isComplete(){
		return complete;
	}
	
	
	public boolean isUpdate() {
		return doUpdate;
	}

	public boolean isCompare() {
		return doCompare;
	}
	
	public boolean hasFailNode(){
		return hasFailNode;
	}
	
	public void setSelectedNodeIndex(String[] selected){
		this.selectedNode = selected;
	}
	
	public void setGrantleyRestrict(boolean restrict){
		this.grantleyRestrict = restrict;
	}
	
	public void setUpdateMode(int mode){
		this.updateMode = mode;
	}
	
	/**
	 * The cast needs an ArrayList; any other List implementation throws ClassCastException here.
	 */
	public void setFirmwareFileList(List<String> fileList){
		this.firmwareFileNameList = (ArrayList<String>) fileList;
		this.setFirmwareFileManual = true;
	}
	
	public void setSkipFlag(boolean flag){
		this.skipFlag = flag;
	}
	
	public void addUpdateIP(String bmcIP, String osIP) {
		updateIPList.add(bmcIP);
		updateOSIPList.add(osIP);
	}
	
	public void setLocalIP(String IP) {
		localIP = IP;
	}
	
	public void setTFTPPath(String path) {
		tftpPath = path;
	}
	
	public void setFirmwareUploadPath(String path) {
		uploadFirmwarePath = path;
	}
	
	/**
	 * Returns the current list object, which each poll replaces with a new one, so callers must
	 * fetch it again to see fresh progress.
	 */
	public ArrayList<String> getProcessingMsg()
	{
		return this.processingMsg;
	}
	

	
	/**
	 * After a compare pass every node holds a non-null firmware name: empty when unsupported or
	 * unmatched. The update pass calls equals on that name.
	 */
	public void run(){

		//1. Get model information from BMC and all support firmware name
		if(doCompare){
			resultBMCList = new ArrayList<String>();
			getAllSlotProjectName();
			if(!this.setFirmwareFileManual){
				//Search all support firmware and record their information
				getBIOSProjectNameUploaded();
			}else{
				//Get BIOS project name from file specified.
				getBIOSProjectNameSpecified();
			}
			//Read all release note information
			readFirmwarePackageInfo();
			//Compare All node to find the corresponding firmware name
			for(UpdateNodeBIOS unb:UpdateSlotBIOSList){
				// Looked up before the support check, so for an unsupported board the match is
				// discarded and an empty name is stored.
				String firmwareFileName = compareProjectNameFromNote(unb.getBoardProduct(), unb.getProductName());
				if(!unb.isSupport())
				{
					firmwareFileName = "";
					//Not support this board product
					this.resultBMCList.add(unb.getSlotID() + this.resultSplit + unb.getBoardProduct() + "(" + unb.getProductName() +") > Not support!" + this.resultSplit + unb.getUpdateStatus());
					unb.setfirmwareUpdateFileName(firmwareFileName);
					System.out.println("[UpdateBIOSThread] " + unb.getSlotID() + this.resultSplit +  unb.getBoardProduct() + " > Not support!"  + this.resultSplit + unb.getUpdateStatus());
				}
				else if(firmwareFileName != null && !firmwareFileName.equals("")){
					//Display UI information
					this.resultBMCList.add(unb.getSlotID() + this.resultSplit + unb.getBoardProduct() + "(" + unb.getProductName() +") > " + firmwareFileName + this.resultSplit + unb.getUpdateStatus());
					//Store firmware name
					unb.setfirmwareUpdateFileName(firmwareFileName);
					System.out.println("[UpdateBIOSThread] " + unb.getSlotID() + this.resultSplit +  unb.getBoardProduct() + " > " + firmwareFileName + this.resultSplit + unb.getUpdateStatus());
				}else{
					//No suitable firmware
					this.resultBMCList.add(unb.getSlotID() + this.resultSplit + unb.getBoardProduct() + "(" + unb.getProductName() +") > No compatible firmware" + this.resultSplit + unb.getUpdateStatus());
					//Store empty firmware name
					unb.setfirmwareUpdateFileName("");
				}
			}
		}
		//2. Update all selected slot BIOS
		if(doUpdate){
			// Requires selectedNode to have been set; its entries index UpdateSlotBIOSList as
			// filled by the earlier compare pass.
			resultBMCList = new ArrayList<String>();
			//Add node select
			int[] selectedNodeIndex = this.getSelectedNodeIndex(selectedNode, UpdateSlotBIOSList.size());
			//Main update thread to handle each node updating
			updateAllSlotBIOS(selectedNodeIndex);
			for(UpdateNodeBIOS unb:UpdateSlotBIOSList){
				String firmwareFileName = unb.getfirmwareUpdateFileName();
				if(firmwareFileName != null){
					//Display UI information
					this.resultBMCList.add(unb.getSlotID() + this.resultSplit + unb.getBoardProduct()  + "(" + unb.getProductName() + ") > " + firmwareFileName + this.resultSplit + unb.getUpdateStatus() + this.resultSplit + unb.getLogFileName());
					//Store firmware name
					unb.setfirmwareUpdateFileName(firmwareFileName);
					System.out.println("[UpdateBIOSThread] " + unb.getSlotID() + this.resultSplit +  unb.getBoardProduct() + " > " + firmwareFileName + this.resultSplit +  unb.getUpdateStatus() + this.resultSplit + unb.getLogFileName());
				}else{
					//No suitable firmware
					this.resultBMCList.add(unb.getSlotID() + this.resultSplit +unb.getBoardProduct()  + "(" + unb.getProductName() + ") > No compatible firmware" + this.resultSplit + unb.getUpdateStatus());
				}
			}
			
		}
		// Set even when critical was raised earlier, so callers should check isCritical once
		// isComplete turns true.
		this.complete = true;
	}
	
	/**
	 * Collect the valid firmware file names from the specified file list.
	 */
	private void getBIOSProjectNameSpecified(){
		
		String split = "_";
		String singleFileName = "";
		
		firmwareProjectNameUploaded = new ArrayList<String>();
		
		firmwareFileNameUploaded = new ArrayList<String>();
		
		// Only the file name is kept from each path, so these packages must also sit in
		// uploadFirmwarePath for readFirmwarePackageInfo to unpack them.
		for(String filePath:firmwareFileNameList){
			
			File singleFile = new File(filePath);
			singleFileName = singleFile.getName();
			
			for(String validName:validFirmwareName){
				if(singleFileName.toLowerCase().contains(validName)){
					firmwareFileNameUploaded.add(singleFileName);
				}
			}
		}
	}

	
	/**
	 * Lists uploadFirmwarePath on a separate ListFileBean thread and checks every 500 ms until it
	 * reports completion, then keeps names containing a valid extension. A failed listing sets
	 * critical and leaves the name list empty, so no node is matched later.
	 */
	private void getBIOSProjectNameUploaded(){
		
		String split = "_";
		String singleFileName = "";
		
		firmwareProjectNameUploaded = new ArrayList<String>();
		
		firmwareFileNameUploaded = new ArrayList<String>();
		
		ListFileBean lf = new ListFileBean();
		System.out.println("Find BIOS firmware in : " + this.uploadFirmwarePath);
		lf.setPath(this.uploadFirmwarePath);
		Thread listFile = new Thread(lf);
		listFile.start();
		while(!lf.isCompleted()){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupt is only logged; polling goes on until the listing completes.
				System.out.println("[UpdateNodeBIOSThread] " + e.getMessage());
			}
		}
		if(lf.getStatus()){
			ArrayList<File> fileNameList = lf.getFileList();
			for(File singleFile:fileNameList){
				singleFileName = singleFile.getName();
				
				for(String validName:validFirmwareName){
					if(singleFileName.toLowerCase().contains(validName)){
						firmwareFileNameUploaded.add(singleFileName);
					}
				}
			}
		}else{
			this.critical = true;
			this.complete = true;
			System.out.print("List file exception.");
		}		
	}
	
	/**
	 * Returns the first valid firmware file name, or null if there is none or the target is null.
	 * */
	private String compareProjectName(String targetProjectName){
		
		if(targetProjectName==null) return null;
		
		if(firmwareFileNameUploaded.size()>0)
			return firmwareFileNameUploaded.get(0);
		else
			return null;
		
	}
	
	/**
	 * Returns the firmware name of the first package whose note lists targetProductName among its
	 * boards. A package whose note lists no boards matches instead on its subject. With skipFlag
	 * the first package is returned for any node. Null input or no match gives null.
	 */
	private String compareProjectNameFromNote(String targetBoardProduct, String targetProductName){
		if(targetProductName==null || targetBoardProduct==null) 
			return null;
		else{

			for(BIOSFirmwareInfo info:firmwareInfoList){
				if (skipFlag){
					return info.getFirmwarenamName();
				}else{
					String infoSubject = info.getSubject();
					// Example: a note with subject "X100" and an empty board list matches board
					// product "X100" or "X100-XX", but not "X100-A".
					if (info.getBoardList().contains(targetProductName)){
						return info.getFirmwarenamName();
					}else if(info.getBoardList().size() == 0 &&
							(
									targetBoardProduct.equals(infoSubject) ||
									targetBoardProduct.equals(infoSubject+"-XX")
							)
					){
						return info.getFirmwarenamName();
					}
				}
			}
			return null;
		}
	}

	/**
	 * Builds a fresh UpdateSlotBIOSList and runs every node in check mode in parallel, then blocks
	 * until all of them report complete.
	 */
	private void getAllSlotProjectName(){

		UpdateNodeBIOS ub;
		UpdateSlotBIOSList = new ArrayList<UpdateNodeBIOS>();
		
		try {
			boolean allComplete = false;
			processingMsg = new ArrayList<String>();
			//Connect all selected slot and get project name simultaneously
			for(int i=0;i<this.updateIPList.size();i++){
	        	//Connect slot and get project name
	        	if(this.updateIPList.get(i) != null && !this.updateIPList.get(i).equals("0.0.0.0"))
	        	{
		        	ub = new UpdateNodeBIOS();
					
		        	//Set target information
		        	ub.setTargetBMCIP(this.updateIPList.get(i));
					ub.setTargetIP(this.updateOSIPList.get(i));
					ub.setSerialID(i);
					
					//Do update or compare
					ub.setCheck(true);
					ub.setUpdate(false);
					
					//Upgrade file and file path
					ub.setTFTPPath(this.tftpPath);
					ub.setFirmwarePath(this.uploadFirmwarePath);
					
					//Store slotID
					ub.setSlotID(this.updateIPList.get(i));
					
					//Add to list
					UpdateSlotBIOSList.add(ub);
					// Thread starts are spaced by 100 ms.
					new Thread(ub).start();
					this.processingMsg.add("(" + ub.getBMCIP() + ") " + ub.getProcessingMsg());
					Thread.sleep(100);
	        	}
			}

			// Loops until every node reports complete, checking once a second and rebuilding
			// processingMsg each time.
			while(!allComplete){
				allComplete = true;
				this.processingMsg = new ArrayList<String>();
				for(UpdateNodeBIOS ubios :this.UpdateSlotBIOSList){
					if(!ubios.isComplete()){
						allComplete = false;
					}
					this.processingMsg.add("(" + ubios.getBMCIP() + ") " + ubios.getProcessingMsg()); 
				}
				Thread.sleep(1000);
			}
			System.out.println("Get Board project name of all slot complete.");
		} catch (InterruptedException e) {
		    System.out.println("[UpdateNodeBIOSThread] "  + e.getMessage());
		}
	}	
	
	/**
	 * Restarts each selected node that is supported and has a firmware name, in update mode. It
	 * then polls all nodes every 3 s and finally sets hasFailNode if any node is critical.
	 */
	private void updateAllSlotBIOS(int[] selectedNodeIndex){
		
		boolean allComplete = false;
		try {
			processingMsg = new ArrayList<String>();
			for(int i=0;i<UpdateSlotBIOSList.size();i++){
				// selectedNodeIndex must be at least as long as UpdateSlotBIOSList.
				if(selectedNodeIndex[i] == 1){
					//Connect all select slot
					UpdateNodeBIOS ub = UpdateSlotBIOSList.get(i);
	        		//Set update flag
	        		if(ub.isSupport() && !ub.getfirmwareUpdateFileName().equals("")){
	        			ub.setCheck(false);
	        			ub.setUpdate(true);
	        			ub.setLocalIP(this.localIP);
	        			ub.reinitial();
	        			ub.setUpdateMode(this.updateMode);
	        			new Thread(ub).start();
	        			this.processingMsg.add("(" + ub.getBMCIP() + ") " + ub.getProcessingMsg()); 
	        			// Starts of the node threads are spaced 10 s apart.
	        			Thread.sleep(10000);
	        		}
				}
			}
			
			while(!allComplete){
				int total = 0;
				int success = 0;
				int fail = 0;
				allComplete = true;
				processingMsg = new ArrayList<String>();
				for(UpdateNodeBIOS ubios :this.UpdateSlotBIOSList){
					if(!ubios.isComplete()){
						allComplete = false;
					}
					// A finished node counts as a success unless it is critical. Unfinished nodes
					// count only toward the total.
					if(ubios.isComplete() && !ubios.isCritical()){
						success += 1;
					}else if(ubios.isComplete() && ubios.isCritical()){
						fail += 1;
					}
					total += 1;
					this.processingMsg.add("(" + ubios.getBMCIP() + ") " + ubios.getProcessingMsg()); 
				}
				System.out.printf("[UpdateNodeBIOSThread] Total: %d nodes, complete: %d nodes, fail: %d nodes.\n",total,success,fail);
				Thread.sleep(3000);
			}
			
			System.out.println("[UpdateNodeBIOSThread] Update progress of all slot BIOS complete.");
			for(UpdateNodeBIOS ub:UpdateSlotBIOSList){
				if(ub.isCritical()){
					System.out.println("[UpdateNodeBIOSThread] " + ub.getSlotID() + " update fail.");
					this.hasFailNode = true;
				}
			}
		} catch (InterruptedException e) {
		    System.out.println("[UpdateNodeBIOSThread] "  + e.getMessage());
		}

	}
	
	/**
	 * @return : list of entries (slotID#BoardProduct(ProductName) > firmware#Update status)
	 */
	public List<String> getResultBMCList(){
		return this.resultBMCList;
	}
	
	/**
	 * Get updating table header
	 * @return
	 */
	public String getupdateTableHead(){
		return CreateUpdateBIOSTable.getUpdateBMCTableHead();
	}
	
	/**
	 * Get table content
	 * @return
	 */
	public String getupdateTableContent(){
		return CreateUpdateBIOSTable.getUpdateBMCTableContent(tableItem, resultBMCList, tableSplit, resultSplit);
	}
	
	/**
	 * Get table tail.
	 * @return
	 */
	public String getupdateTableTail(){
		return CreateUpdateBIOSTable.getUpdateBMCTableTail();
	}
	
	/**
	 * Reset all variables
	 */
	public void reinitial(){
		this.complete = false;
		this.critical = false;
		this.hasFailNode = false;
		this.processingMsg = new ArrayList<String>();
	}

	/**
	 * Get select node index
	 * @param selectedNode
	 * @return selectedNodeIndex array, 1 for selected nodes
	 */
	private int[] getSelectedNodeIndex(String[] selectedNode, int size) {
		// Maps selected slot indices to a 0/1 array. Example: size 3 with {"0","2"} gives [1,0,1].
		// A first entry of "255" marks every slot. selectedNode must be non-null and non-empty.
		int[] nodeIndex = new int[size];
		//Select all
		if(selectedNode[0].equals("255"))
		{
			for(int i=0;i<nodeIndex.length;i++)
			{
				nodeIndex[i] = 1;
			}
			return nodeIndex;
		}
		
		for(int i=0;i<nodeIndex.length;i++)
		{
			nodeIndex[i] = 0;
		}
		
		for(int i=0;i<selectedNode.length;i++)
		{
			// A non-numeric entry throws NumberFormatException. An index at or above size throws
			// ArrayIndexOutOfBoundsException.
			nodeIndex[Integer.parseInt(selectedNode[i])] = 1;
		}
		return nodeIndex;
	}
	
	/**
	 * For each package, unpacks it inside uploadFirmwarePath, reads subject and board list from
	 * its release note, records a BIOSFirmwareInfo, then deletes the unpacked directory. Paths are
	 * joined by plain concatenation, so uploadFirmwarePath needs a trailing separator.
	 */
	private void readFirmwarePackageInfo(){
		firmwareInfoList = new ArrayList<BIOSFirmwareInfo>();
		
		for(String f:this.firmwareFileNameUploaded){
			//Decompress firmware package
			String dirName = FilenameUtils.removeExtension(f);
			
			//Start decompress firmware package
			DecompressFile df = new DecompressFile();
			df.deCompressedFile(uploadFirmwarePath + f);
			
			//Read suitable release note
			String relNotePath = searchReleaseNotePath(uploadFirmwarePath + dirName);
			ReadProjectNameFromBIOSRelNote rpb = new ReadProjectNameFromBIOSRelNote(relNotePath);
			String subjectName = rpb.getSubject();
			List<String> boardList = rpb.getBoardList();
			BIOSFirmwareInfo info = new BIOSFirmwareInfo(subjectName, boardList, f, 0L);
			firmwareInfoList.add(info);
			
			//Delete the decompressed directory
			System.out.println("[UpdateBIOSThread] Delete: " + uploadFirmwarePath + dirName);
			
			// Deleted only after the note has been read, since the note path points into this
			// directory.
			File firmware = new File(uploadFirmwarePath + dirName);
			if(firmware.exists() && firmware.isDirectory()){
				DeleteSubDirectory ds = new DeleteSubDirectory(uploadFirmwarePath +dirName);
				ds.deleteAll(firmware, true);
			}
			
		}
		
	}
	
	/**
	 * Returns the path of the first file containing ".pdf", else the first containing ".doc", else
	 * an empty string. Order among several matches follows the listing order.
	 */
	private String searchReleaseNotePath(String path){
		String noteName = "";
		String relNotePath = "";
		ListFileBean lf = new ListFileBean();
		System.out.println("[UpdateBIOSThread] Find release note in : " + path);
		lf.setPath(path);
		// Runs the listing on the calling thread.
		lf.run();
		ArrayList<File> filelist = lf.getFileList();
		
		//Add PDF file priority
		for(File f:filelist){
			if(f.getName().contains(".pdf")){
				noteName = f.getName();
				System.out.println("[UpdateBIOSThread] Auto detect release note name : " + noteName);
				relNotePath = path + "/" + noteName;
				return relNotePath;
			}
		}

		for(File f:filelist){
			// Substring matching also accepts ".docx" names.
			if(f.getName().contains(".doc")){
				noteName = f.getName();
				System.out.println("[UpdateBIOSThread] Auto detect release note name : " + noteName);
				relNotePath = path + "/" + noteName;
				return relNotePath;
			}
		}


		return relNotePath;
	}
	
	/**
	 * Performs a compare-only run against one BMC address with an empty OS address.
	 */
	public static void main(String[] args){
		Define.UserDefine.loadProperties();
		
		UpdateBIOSThread ubt = new UpdateBIOSThread();
		ubt.doCompareProcess();
		ubt.addUpdateIP("10.1.27.102", "");
		ubt.run();
	}
}
