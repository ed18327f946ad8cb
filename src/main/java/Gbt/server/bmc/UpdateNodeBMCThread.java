/*
 * Runs a two-phase firmware workflow for the baseboard management controllers (BMCs) of a list of
 * node IPs, with the phase chosen by the doCompare and doUpdate flags. In the compare phase, run
 * collects firmware archive names and unpacks each archive to read its release notes into
 * BMCFirmwareInfo records. It then starts one UpdateNodeBMC worker thread per IP in check mode,
 * waits for all of them, and matches each node to a package by product name. The update phase
 * reuses the workers from an earlier compare, restarts the selected ones in update mode, polls
 * until all finish and records failures. Both phases rebuild resultBMCList as '#'-separated rows
 * for the UI table, while callers poll isComplete, isCritical and getProcessingMsg.
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.checksum.ReadChecksumFromBMCRelNote;
import Gbt.server.file.DeleteSubDirectory;
import Gbt.server.file.ListFileBean;
import Gbt.server.zip.DecompressFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class UpdateNodeBMCThread implements Runnable {

	private ArrayList<String> firmwareProjectNameUploaded;
	/**
	 * Archive names without directory whose lowercase form contains an accepted extension; rebuilt
	 * on each compare and consumed by readFirmwarePackageInfo.
	 */
	private ArrayList<String> firmwareFileNameUploaded;
	/**
	 * Full paths given through setFirmwareFileList; read only when setFirmwareFileManual is true.
	 */
	private ArrayList<String> firmwareFileNameList;
	private ArrayList<String> updateIPList= new ArrayList<String> ();	
	/**
	 * One worker per usable IP, built during compare and reused by update; the selection indexes
	 * used by update count positions in this list.
	 */
	private ArrayList<UpdateNodeBMC> UpdateNodeBMCList = new ArrayList<UpdateNodeBMC>();
	private ArrayList<String> resultBMCList =new ArrayList<String> ();	
	/**
	 * One record per release note found in any archive, so one archive can contribute several
	 * records.
	 */
	private ArrayList<BMCFirmwareInfo> firmwareInfoList = new ArrayList<BMCFirmwareInfo> ();
	
	//for UI configure
	private String tableItem="Select,Node,BMC Version,Firmware update,Update status,Update log";
	//accepted firmware archive extensions
	private String[] validFirmwareName = {".tgz",".zip"}; 
	/**
	 * Defaults come from Define.UserDefine and can be replaced by the setters before run.
	 */
	private String uploadFirmwarePath = Define.UserDefine.BMCFirmwareUploadPath;
	private String tftpPath = Define.UserDefine.TFTPPath;
	private String localIP = "";
	
	//config
	private boolean doCompare = false;
	/**
	 * Both flags may be true, in which case run does compare and then update in the same call.
	 */
	private boolean doUpdate = false;
	private boolean localUpdate = false;
	private boolean setFirmwareFileManual = false;
	private boolean nativeFlag = false;
	private boolean skipFlag =false; // use first firmware package regardless of project name
	/**
	 * Passed to each worker as its skip-check-support setting and also lets updateAllNodeBMC
	 * update a node whose BMC version equals the package version.
	 */
	private boolean updateSameVerFlag = false;
	/**
	 * Either a first element "255" meaning every node, or decimal positions into
	 * UpdateNodeBMCList.
	 */
	private String[] selectedNode;
	
	//state
	private boolean critical = false;
	/**
	 * Starts true from the constructor so an idle object reads as finished; reinitial clears it
	 * before a run.
	 */
	private boolean complete = false;
	
	//status
	private boolean unzipFlag = false;
	private boolean hasFailNode = false;

	//separator
	public static String resultSplit = "#";
	public static String tableSplit = ",";
	//msg
	private ArrayList<String> processingMsg=new ArrayList<String>();
	
	/**
	 * Sets complete so pollers see no work in progress until reinitial is called.
	 */
	public UpdateNodeBMCThread(){
		super();
		complete = true;
		critical = false;
	}
	
	public void addUpdateIP(String IP){
		this.updateIPList.add(IP);
	}
	
	public void setSelectedNodeIndex(String[] selected){
		this.selectedNode = selected;
	}
	
	public void setLocalIP(String IP){
		this.localIP = IP;
	}
	
	public void setTFTPPath(String path){
		this.tftpPath =path;
	}
	
	/**
	 * The argument must really be an ArrayList or the cast throws ClassCastException; the list is
	 * kept by reference, not copied.
	 */
	public void setFirmwareFileList(List<String> fileList){
		this.firmwareFileNameList = (ArrayList<String>)fileList;
		this.setFirmwareFileManual = true;
	}
	
	public void setNativeFlag(boolean flag){
		this.nativeFlag = flag;
	}
	public void setSkipFlag(boolean flag){
		this.skipFlag = flag;
	}
	public void setUpdateSameVerFlag(boolean flag){
		this.updateSameVerFlag = flag;
	}
	
	public void setFirmwareUploadPath(String path){
		this.uploadFirmwarePath = path;
	}
	
	/**
	 * Returns the live list, but each phase of run assigns a new list, so a reference taken
	 * earlier keeps the old rows.
	 */
	public List<String> getResultList(){
		return this.resultBMCList;
	}
	
	public ArrayList<String> getProcessingMsg(){
		return this.processingMsg;
	}
	
	public void doCompare(boolean compare){
		this.doCompare = compare;
	}
	
	public void doUpdate(boolean update){
		this.doUpdate = update;
	}
	/**
	 * Clears the other flag so the next run performs only one phase.
	 */
	public void doCompareProcess(){
		this.doCompare = true;
		this.doUpdate = false;
	}
	
	public void doUpdateProcess(){
		this.doCompare = false;
		this.doUpdate = true;
	}
	
	public boolean isCritical(){
		return this.critical ;
	}
	
	public boolean isComplete(){
		return this.complete;
	}
	
	public boolean isUpdate(){
		return this.doUpdate;
	}
	
	public boolean isCompare(){
		return this.doCompare;
	}
	
	public boolean hasFailNode(){
		return this.hasFailNode;
	}
	
	/**
	 * Compare must have run on this object before update, because update works only on the workers
	 * stored in UpdateNodeBMCList; with no earlier compare that list is empty and nothing is
	 * updated.
	 */
	public void run(){
		if(doCompare){
			resultBMCList =new ArrayList<String> ();	
			if(this.setFirmwareFileManual){
				getBMCProjectNameSpecified();
			}else{
				getBMCProjectNameUploaded();
			}
			readFirmwarePackageInfo();
			getAllNodeProjectName();
			for(UpdateNodeBMC unb : UpdateNodeBMCList){
				String firmwareFileName = "";
				String firmwareVersion = "";
				int checksum=0;
				if(firmwareFileName==null || firmwareFileName.equals("")){
					// The node is matched through release-note data rather than archive names;
					// with no match, info is null and the name stays empty.
					BMCFirmwareInfo info = compareProjectNameFromNote(unb.getBoardProduct(),unb.getProductName());
					if(info != null){
						firmwareFileName = info.getFirmwarenamName();
						checksum = info.getChecksum();
						firmwareVersion = info.getVersion();
					}
				}
				// Unsupported nodes get a "Not support!" row and an empty file name even if a
				// package matched.
				if(unb.isSupport()){
					if(firmwareFileName!=null && !firmwareFileName.equals("")){
						// Row layout is slot#BMC version#board(product) > archive#status, which
						// CreateUpdateBMCTable renders using tableItem.
						resultBMCList.add(unb.getSlotID()+resultSplit+unb.getBMCVersion()+resultSplit+unb.getBoardProduct()+"("+unb.getProductName()+") > "+firmwareFileName +resultSplit+unb.getUpdateStatus());
						unb.setfirmwareUpdateFileName(firmwareFileName);
						unb.setChecksum(checksum);
						unb.setFirmwareVersion(firmwareVersion);
						System.out.println("[UpdateNodeBMCThread] "+unb.getSlotID()+resultSplit+unb.getBMCVersion()+resultSplit+unb.getBoardProduct()+" > "+firmwareFileName +resultSplit+unb.getUpdateStatus());					
					}else{
						resultBMCList.add(unb.getSlotID()+resultSplit+unb.getBMCVersion()+resultSplit+unb.getBoardProduct()+"("+unb.getProductName()+") > "+"No compatible firmware"+resultSplit+unb.getUpdateStatus());
						// An empty file name is what makes updateAllNodeBMC skip this node.
						unb.setfirmwareUpdateFileName("");
					}
				}else{
					resultBMCList.add(unb.getSlotID()+resultSplit+unb.getBMCVersion()+resultSplit+unb.getBoardProduct()+"("+unb.getProductName()+") > "+"Not support!"+resultSplit+unb.getUpdateStatus());
					unb.setfirmwareUpdateFileName("");
					System.out.println("[UpdateNodeBMCThread] "+unb.getSlotID()+resultSplit+unb.getBMCVersion()+resultSplit+unb.getBoardProduct()+" > "+"Not support!"+resultSplit+unb.getUpdateStatus());
				}
			}
		}
		if(doUpdate){
			resultBMCList =new ArrayList<String> ();	
			int[] selectedNodeIndex = getSelectedNodeIndex(selectedNode,UpdateNodeBMCList.size());
			updateAllNodeBMC(selectedNodeIndex);
			for(UpdateNodeBMC unb : UpdateNodeBMCList){
				String firmwareFileName = unb.getfirmwareUpdateFileName();
				if(firmwareFileName!=null && !firmwareFileName.equals("")){
					// Update rows add the worker's log file name as a fifth '#' field; rows
					// without firmware keep four fields.
					resultBMCList.add(unb.getSlotID()+resultSplit+unb.getBMCVersion()+resultSplit+unb.getBoardProduct()+"("+unb.getProductName()+") > "+firmwareFileName+resultSplit+unb.getUpdateStatus()+resultSplit+unb.getLogFileName());
					unb.setfirmwareUpdateFileName(firmwareFileName);
					System.out.println("[UpdateNodeBMCThread] "+unb.getSlotID()+resultSplit+unb.getBMCVersion()+resultSplit+unb.getBoardProduct()+" > "+firmwareFileName +resultSplit+unb.getUpdateStatus()+resultSplit+unb.getLogFileName());					
				}else{
					resultBMCList.add(unb.getSlotID()+resultSplit+unb.getBMCVersion()+resultSplit+unb.getBoardProduct()+"("+unb.getProductName()+") > "+"No compatible firmware"+resultSplit+unb.getUpdateStatus());
					unb.setfirmwareUpdateFileName("");
				}
			}			
		}
		complete =true;
	}
	
	/**
	 * Keeps only the file name of each given path; matching uses contains, so a name holding two
	 * accepted extensions is added twice.
	 */
	private void getBMCProjectNameSpecified(){
		String split="_";
		firmwareProjectNameUploaded = new ArrayList<String>();
		firmwareFileNameUploaded = new ArrayList<String>();
		for(String filePath :firmwareFileNameList){
			File singleFile = new File(filePath);
			String singleFileName = singleFile.getName();
			for(String validName :validFirmwareName){
				if(singleFileName.toLowerCase().contains(validName)){
					firmwareFileNameUploaded.add(singleFileName);
				}
			}
		}
	}

	/**
	 * Lists the upload directory on a separate thread and polls every 500 ms; on listing failure
	 * it sets critical and complete, but run still continues with an empty archive list.
	 */
	private void getBMCProjectNameUploaded(){
		String split="_";
		firmwareProjectNameUploaded = new ArrayList<String>();
		firmwareFileNameUploaded = new ArrayList<String>();
		ListFileBean lf = new ListFileBean();
		System.out.println("[UpdateNodeBMCThread] Find BMC firmware in : "+uploadFirmwarePath);
		lf.setPath(uploadFirmwarePath);
		Thread listFile = new Thread(lf);
		listFile.start();
		while(lf.isCompleted() == false){
			try {
				// An interrupt is only printed, and the loop keeps waiting for the listing to
				// finish.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				System.out.println("[UpdateNodeBMCThread] "+e.getMessage());
			}
		}
		if(lf.getStatus()){
			ArrayList<File> fileNameList = lf.getFileList();							
			for(File singleFile : fileNameList){
				String singleFileName = singleFile.getName();
				for(String validName :validFirmwareName){
					if(singleFileName.toLowerCase().contains(validName)){
						firmwareFileNameUploaded.add(singleFileName);
					}
				}
			}			
		}else{
			this.critical =true;
			this.complete = true;
			System.out.print("[UpdateNodeBMCThread] List file exception.");
		}
	}	

	/**
	 * Matches by substring in either direction and returns the archive at the same index as the
	 * first project name that matches.
	 */
	private String compareProjectName(String targetProjectName){
		if(targetProjectName==null){
			return null;
		}
		for(int i=0;i<firmwareProjectNameUploaded.size();i++){
			if(targetProjectName.contains(firmwareProjectNameUploaded.get(i))){
				return firmwareFileNameUploaded.get(i);
			}else if(firmwareProjectNameUploaded.get(i).contains(targetProjectName)){
				return firmwareFileNameUploaded.get(i);
			}
		}
		return null;
	}
	
	/**
	 * When board and product names are equal the board name must equal a listed project name,
	 * otherwise the product name must; for example, board "A" with product "B" matches only a note
	 * listing "B". With skipFlag set, the first record is returned without any name check, and an
	 * empty record list gives null.
	 */
	private BMCFirmwareInfo compareProjectNameFromNote(String targetBoardProduct, String targetProductName){
		if(targetProductName == null || targetBoardProduct == null){
			return null;
		}
		for(BMCFirmwareInfo info : firmwareInfoList){
			if(this.skipFlag){
				return info;
			}
			List<String> projectNameList =info.getProjectName();
			for(String project:projectNameList){
				if(targetBoardProduct.equals(targetProductName)){
					if(targetBoardProduct.equals(project)){
						return info;
					}
				}else{
					if(targetProductName.equals(project)){
						return info;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Starts one check-mode worker per usable IP with a 200 ms stagger, then polls every second
	 * until every worker reports complete, rebuilding processingMsg on each pass so the UI sees
	 * fresh progress. An interrupt ends the wait early and leaves workers still running.
	 */
	private void getAllNodeProjectName(){
		UpdateNodeBMCList =new ArrayList<UpdateNodeBMC>();	
		try{
			boolean allComplete=false;
			processingMsg = new ArrayList<String>();
			for(int i=0;i<updateIPList.size();i++){
				if(updateIPList.get(i)!= null && !updateIPList.get(i).equals("0.0.0.0")){
					UpdateNodeBMC ub =new UpdateNodeBMC();
					ub.setTargetBMCIP(updateIPList.get(i));
					// The serial ID is the position in updateIPList, including skipped entries.
					ub.setSerialID(i);
					ub.setNativeFlag(this.nativeFlag);
					ub.setCheck(true);
					ub.setSkipCheckSupport(this.updateSameVerFlag);
					ub.setUpdate(false);
					ub.setTFTPPath(tftpPath);
					ub.setFirmwarePath(uploadFirmwarePath);
					ub.setSlotID(updateIPList.get(i));
					unzipFlag = false;
					UpdateNodeBMCList.add(ub);
					Thread t =new Thread(ub);
					t.start();
					processingMsg.add("("+ub.getBMCIP()+") " + ub.getProcessingMsg());
					Thread.sleep(200);
				}
			}
			while(!allComplete){
				allComplete =true;
				processingMsg = new ArrayList<String>();
				for(UpdateNodeBMC ub:UpdateNodeBMCList){
					if( ub.isComplete() == false){
						allComplete = false;
					}
					processingMsg.add("("+ub.getBMCIP()+") " + ub.getProcessingMsg());
				}
				Thread.sleep(1000);
			}
			System.out.println("[UpdateNodeBMCThread] Get BMC project name of all slot complete.");
		}catch(InterruptedException e){
			System.out.println("[UpdateNodeBMCThread] "+e.getMessage());
		}
	}
	
	/**
	 * Each selected node with a matched archive gets its worker switched from check to update and
	 * restarted, with 15 s between launches. Workers not restarted keep their completed compare
	 * state, so the polling loop counts them as finished.
	 */
	private void updateAllNodeBMC(int[] selectedNodeIndex){
		boolean allComplete = false;
		try{
			processingMsg = new ArrayList<String>();
			for(int i=0;i<UpdateNodeBMCList.size();i++){
				if(selectedNodeIndex[i]==1){
					UpdateNodeBMC ub=UpdateNodeBMCList.get(i);
					if(!ub.getfirmwareUpdateFileName().equals("")){
						// Without updateSameVerFlag, an equal BMC and package version means the
						// node is left as is.
						if(ub.getBMCVersion().equals(ub.getFirmwareVersion()) && !this.updateSameVerFlag){
							System.out.println("[UpdateNodeBMCThread] "+ub.getSlotID()+" BMC veriosn is same with firmware, skip update!");
						}else{
							System.out.println("[UpdateNodeBMCThread] "+ub.getSlotID()+" do update process!");
							ub.setCheck(false);
							ub.setUpdate(true);
							ub.setLocalIP(this.localIP);
							ub.setSkipCheckSupport(this.updateSameVerFlag);
							// Resets the worker's state from the check run before it is started
							// again.
							ub.reinitial();
							Thread t =new Thread(ub);
							t.start();
							processingMsg.add("("+ub.getBMCIP()+") " + ub.getProcessingMsg());
							Thread.sleep(15000);
						}
					}
				}
			}
			// Every 3 s counts all workers: for example, with 3 workers where one is still running
			// and one ended critical, it prints total 3, complete 1, fail 1.
			while(!allComplete){
				int total =0;
				int success=0;
				int fail=0;
				allComplete =true;
				processingMsg = new ArrayList<String>();
				for(UpdateNodeBMC ub:UpdateNodeBMCList){
					if( ub.isComplete() == false){
						allComplete = false;
					}
					if(ub.isComplete() && !ub.isCritical()){
						success++;
					}else if(ub.isComplete() && ub.isCritical()){
						fail++;
					}
					total++;
					processingMsg.add("("+ub.getBMCIP()+") " + ub.getProcessingMsg());
				}
				System.out.printf("[UpdateNodeBMCThread] Total: %d nodes, complete: %d nodes, fail: %d nodes.\n",total,success,fail);
				Thread.sleep(3000);
			}
			System.out.println("[UpdateNodeBMCThread] Update progress of all slot BMC complete.");
			// Any worker still critical sets hasFailNode, including one that was not restarted but
			// ended critical during compare.
			for(UpdateNodeBMC ub:UpdateNodeBMCList){
				if(ub.isCritical()){
					System.out.println("[UpdateNodeBMCThread] "+ub.getSlotID()+" update fail.");
					hasFailNode=true;
				}
			}
		}catch(InterruptedException e){
			System.out.println("[UpdateNodeBMCThread] "+e.getMessage());
		}
	}

	/**
	 * Builds a 0/1 mask the length of the worker list; for example, {"0","2"} with size 4 gives
	 * [1,0,1,0]. An empty array, a non-numeric entry or a position at or beyond size throws.
	 */
	private int[] getSelectedNodeIndex(String[] selectedNode, int size){
		int[] nodeIndex=new int[size];
		System.out.println("[UpdateNodeBMCThread] Size: "+size);
		if(selectedNode[0].equals("255")){
			for(int i=0;i<nodeIndex.length;i++){
				nodeIndex[i]=1;
			}
		}else{
			for(int i=0;i<nodeIndex.length;i++){
				nodeIndex[i]=0;
			}
			for(int i=0;i<selectedNode.length;i++){
				int index=Integer.parseInt(selectedNode[i]);
				nodeIndex[index]=1;
			}
		}
		return nodeIndex;
	}
	
	/**
	 * Each archive is unpacked inside the upload path into a directory named after the archive
	 * minus its last extension ("fw.tgz" gives "fw"). One record is built per release note found
	 * there, and the directory is then deleted, so the upload path keeps only the archives.
	 */
	private void readFirmwarePackageInfo(){	
		firmwareInfoList = new ArrayList<BMCFirmwareInfo>();
		for(String f :firmwareFileNameUploaded){
			String dirName = FilenameUtils.removeExtension(f);
			DecompressFile df = new DecompressFile();
			df.deCompressedFile(uploadFirmwarePath+f);
			ArrayList<String> relNotePathList = searchReleaseNotePath(uploadFirmwarePath+dirName);
			for(String relNotePath:relNotePathList){
				ReadProjectNameFromBMCRelNote rpb = new ReadProjectNameFromBMCRelNote(relNotePath);
				List<String> projectNameList = rpb.getProjectName();
				ReadChecksumFromBMCRelNote rcf = new ReadChecksumFromBMCRelNote(relNotePath);
				int noteCheck = rcf.getChecksum();
				ReadVersionFromBMCRelNote rvf = new ReadVersionFromBMCRelNote(relNotePath);
				String version = rvf.getVersion();
				BMCFirmwareInfo info = new BMCFirmwareInfo(projectNameList,f,noteCheck,version);
				firmwareInfoList.add(info);
			}			
			System.out.println("[UpdateNodeBMCThread] Delete: "+uploadFirmwarePath+dirName);
			File firmware = new File(uploadFirmwarePath+dirName);	
			if(firmware.exists() && firmware.isDirectory()){
				DeleteSubDirectory ds = new DeleteSubDirectory(uploadFirmwarePath+dirName);
				ds.deleteAll(firmware,true);
			}
		}
	}
	
	/**
	 * Runs the listing on the current thread and keeps names containing ".doc" (which also catches
	 * ".docx") or ".pdf", joined to the path with "/".
	 */
	private ArrayList<String> searchReleaseNotePath(String path){
		String noteName ="";
		ArrayList<String> relNotePathList = new ArrayList<String>();
		ListFileBean lf = new ListFileBean();
		System.out.println("[UpdateNodeBMCThread] Find release note in : "+path);
		lf.setPath(path);
		lf.run();
		ArrayList<File> filelist = lf.getFileList();
		for(File f:filelist){
			if(f.getName().contains(".doc")){
				noteName = f.getName();
				System.out.println("[UpdateNodeBMCThread] Auto detect release note name : "+noteName);
				relNotePathList.add(path + "/" + noteName);
			}else if(f.getName().contains(".pdf")){
				noteName = f.getName();
				System.out.println("[UpdateNodeBMCThread] Auto detect release note name : "+noteName);
				relNotePathList.add(path + "/" + noteName);
			}
		}
		return relNotePathList;
	}
	
	/**
	 * Must be called before starting a run so pollers do not read the previous run's complete flag
	 * or messages.
	 */
	public void reinitial(){
		this.complete = false;
		this.critical = false;
		this.hasFailNode = false;
		this.processingMsg=new ArrayList<String>();
	}
	
	public String getupdateTableHead(){
		return CreateUpdateBMCTable.getUpdateBMCTableHead();
	}
	
	/**
	 * Renders resultBMCList with tableItem as the column header list, so row fields must follow
	 * that column order.
	 */
	public String getupdateTableContent(){	
		return CreateUpdateBMCTable.getUpdateBMCTableContent(tableItem,resultBMCList);
	}
	
	public String getupdateTableTail(){
		return CreateUpdateBMCTable.getUpdateBMCTableTail();
	}	
	
	/**
	 * Loads the user properties and builds an idle object without starting a run.
	 */
	public static void main(String[] args) {
		Define.UserDefine.loadProperties();
		new UpdateNodeBMCThread();
	}
	
}
