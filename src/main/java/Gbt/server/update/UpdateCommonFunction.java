/*
 * Scans a folder for zip and tgz firmware packages, unpacks each one and turns its release notes
 * into FirmwareInfoNew entries; for BMC packages a projects txt file can supply the project names
 * instead. getAllNodeInfo queries every BMC IP on its own thread. The findSuitable methods then
 * give each node one package, either by project name or by BIOS subject, or the first package when
 * forced. Each updateAllNode method runs one UpdateNodeProcess thread per matched node, waits
 * until all report complete and records Success or Fail. So the order is: read packages, gather
 * node info, match, then update.
 */
package Gbt.server.update;

import Gbt.server.Chassis.SendChassis;
import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.bios.ReadProjectNameFromBIOSRelNote;
import Gbt.server.bmc.ReadProjectNameFromBMCRelNote;
import Gbt.server.bmc.ReadProjectNameFromTxtFile;
import Gbt.server.bmc.ReadVersionFromBMCRelNote;
import Gbt.server.checksum.ReadChecksumFromBIOSRelNote;
import Gbt.server.checksum.ReadChecksumFromBMCRelNote;
import Gbt.server.file.FileSearch;
import Gbt.server.file.ListFileBean;
import Gbt.server.zip.DecompressFile;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public class UpdateCommonFunction {
	//for public usage
	protected ArrayList<File> packageList;		//for scanning firmware in specify path
	/**
	 * These fields are never written in this class: every method here builds and returns its own
	 * local list instead.
	 */
	protected ArrayList<FirmwareInfoNew> firmwareInfoList;
	protected ArrayList<UpdateNodeInfo> nodeInfoList;
	protected String localIP;
	protected String tftpPath;
	protected String taskID;
	
	/**
	 * Nothing in this class changes these; getProgress returns message and isCompleted returns
	 * status, which starts as true.
	 */
	protected String message = "";
	protected boolean status = true;
	
	/**
	 * Per-node result labels: Not yet before node info is read, skip when no package matched or
	 * the version is already installed, and Success or Fail once an update thread ends.
	 */
	private static final String Upd_NotYet = "Not yet";
	private static final String Upd_Skip = "skip";
	private static final String Upd_Success = "Success";
	private static final String Upd_Fail = "Fail";
	
	/**
	 * findSuitableTXTFile compares the release note's BMC version string with these to choose
	 * between the 128 and 256 txt files when a package holds both.
	 */
	private static String bmcVersion4 = "4";
	private static String bmcVersion8 = "8";
	private static String bmc128TxtFileName = "projects128.txt";
	private static String bmc256TxtFileName = "projects256.txt";
	private static String bmcTxtFileName = "project.txt";
	
	/**
	 * ListFileBean must run before getFileList; only files ending in zip or tgz are kept.
	 */
	protected ArrayList<File> getAllFirmwarePackage(String searchFirmwarePath){
		ListFileBean lf = new ListFileBean();
		System.out.println("[UpdateCommonFunction] Find firmware in : " + searchFirmwarePath);
		lf.setPath(searchFirmwarePath);
		lf.run();
		ArrayList<File> packageList = lf.getFileList(new String[]{"zip","tgz"});
		return packageList;
	}
	
	/**
	 * Each package is unpacked, and its folder is taken to be the archive path minus the
	 * extension, e.g. /fw/a.zip gives /fw/a. One entry is made per release note, so a package with
	 * two notes gives two entries that share the same File.
	 */
	protected ArrayList<FirmwareInfoNew> readAllBMCReleaseNoteInfo(ArrayList<File> packageList){
		ArrayList<FirmwareInfoNew> firmwareInfoList = new ArrayList<FirmwareInfoNew>();
		for(File p : packageList){
			DecompressFile df = new DecompressFile();
			df.deCompressedFile(p.getAbsolutePath());
			String dirPath = FilenameUtils.removeExtension(p.getAbsolutePath());
			ArrayList<String> relNotePathList = searchReleaseNotePath(dirPath);		//could be one more
			ArrayList<String> txtFilePathList = searchTxtFilePath(dirPath);
			for(String relNotePath : relNotePathList){
				//Parsing release note & checksum Info
				ReadProjectNameFromBMCRelNote rpb = new ReadProjectNameFromBMCRelNote(relNotePath);
				List<String> projectNameList = null;
				// An empty result means the package has none of the known txt files, so project
				// names come from the release note itself.
				String searchTxtFileName = findSuitableTXTFile(txtFilePathList,rpb.getBMCVersionString()); //選擇要找的txt檔案
				String searchTxtFilePath = "";
				if(!searchTxtFileName.equals("")) {
					// The first path whose text contains the chosen name wins.
					for(int i = 0; i < txtFilePathList.size(); i++){
						if(txtFilePathList.get(i).contains(searchTxtFileName)) {
							searchTxtFilePath = txtFilePathList.get(i); //取得txt檔案的絕對路徑
							break;
						}
					}
					// This returns null for the whole call, dropping entries already built for
					// earlier packages, so callers must check for null.
					if(searchTxtFilePath.equals("")) {
						System.out.println("There is no suitable txt file");
						return null;
					}
					ReadProjectNameFromTxtFile rptf = new ReadProjectNameFromTxtFile(searchTxtFilePath);
					projectNameList = rptf.getprojectsName();
				}else {
					System.out.println("Using doc or other file to find projects");
					rpb.execParseProjectName();
					projectNameList = rpb.getProjectName();
				}
				ReadChecksumFromBMCRelNote rcf = new ReadChecksumFromBMCRelNote(relNotePath);
				int noteCheck = rcf.getChecksum();
				//Check version here
				ReadVersionFromBMCRelNote rvf = new ReadVersionFromBMCRelNote(relNotePath);
				String version = rvf.getVersion();
				// The version kept here is what updateAllNodeBMC compares against the node's
				// running version when skipSameVer is set.
				FirmwareInfoNew info = new FirmwareInfoNew(projectNameList,p,noteCheck,version);
				firmwareInfoList.add(info);
			}
		}
		return firmwareInfoList;
	}
	
	/**
	 * Like the BMC reader, but the project list is the note's board list and the subject is stored
	 * for compareBIOSProjectNameFromNote. The version is left empty.
	 */
	protected ArrayList<FirmwareInfoNew> readAllBIOSReleaseNoteInfo(ArrayList<File> packageList){
		ArrayList<FirmwareInfoNew> firmwareInfoList = new ArrayList<FirmwareInfoNew>();
		for(File p : packageList){
			DecompressFile df = new DecompressFile();
			df.deCompressedFile(p.getAbsolutePath());
			String dirPath = FilenameUtils.removeExtension(p.getAbsolutePath());
			ArrayList<String> relNotePathList = searchReleaseNotePath(dirPath);		//could be one more
			for(String relNotePath : relNotePathList){
				//Parsing release note & checksum Info
				ReadProjectNameFromBIOSRelNote rpb = new ReadProjectNameFromBIOSRelNote(relNotePath);
				String subjectName = rpb.getSubject();
				List<String> boardList = rpb.getBoardList();
				ReadChecksumFromBIOSRelNote rcf = new ReadChecksumFromBIOSRelNote(relNotePath);
				// Only the low 16 bits of the checksum are kept, e.g. 0x12345 becomes 0x2345.
				int noteCheck = (int)rcf.getChecksumGrantley() & 0xffff;
				FirmwareInfoNew info = new FirmwareInfoNew(boardList,p,noteCheck,"");
				info.setSubject(subjectName);
				firmwareInfoList.add(info);
			}
		}
		return firmwareInfoList;
	}
	
	/**
	 * PSU and CPLD packages are only unpacked; no notes are read, so each entry has a null project
	 * list, checksum 0 and an empty version.
	 */
	protected ArrayList<FirmwareInfoNew> setAll_PSU_CPLD_Info(ArrayList<File> packageList){
		ArrayList<FirmwareInfoNew> firmwareInfoList = new ArrayList<FirmwareInfoNew>();
		for(File p : packageList){
			DecompressFile df = new DecompressFile();
			df.deCompressedFile(p.getAbsolutePath());
			FirmwareInfoNew info = new FirmwareInfoNew(null,p,0,"");
			firmwareInfoList.add(info);
		}
		return firmwareInfoList;
	}
	
	/**
	 * Both the .doc and the .pdf searches run on one FileSearch before its result list is read
	 * once.
	 */
	private ArrayList<String> searchReleaseNotePath(String path){
		ArrayList<String> relNotePathList = new ArrayList<String>();
		System.out.println("[UpdateCommonFunction] Find release note in : " + path);
		FileSearch fileSearch = new FileSearch();
		fileSearch.setContain(true);
		fileSearch.searchDirectory(new File(path), ".doc");
		fileSearch.searchDirectory(new File(path), ".pdf");
		relNotePathList.addAll(fileSearch.getResultPath());
		
		for(String name : relNotePathList){
			System.out.println("[UpdateCommonFunction] Auto detect release note name : " + name);
		}
		
		return relNotePathList;
	}
	//搜尋txt file
	private ArrayList<String> searchTxtFilePath(String path){
		// The paths found here are what findSuitableTXTFile and the lookup loop in
		// readAllBMCReleaseNoteInfo match against by substring.
		ArrayList<String> txtFilePathList = new ArrayList<String>();
		System.out.println("[UpdateCommonFunction] Find txt file in : " + path);
		
		FileSearch fileSearch = new FileSearch();
		fileSearch.setContain(true); //option:contain
		fileSearch.searchDirectory(new File(path), ".txt");
		txtFilePathList.addAll(fileSearch.getResultPath());
		
		for(String name : txtFilePathList){
			System.out.println("[UpdateCommonFunction] Auto detect txt file name : " + name);
		}
		
		return txtFilePathList;
	}
	
	/**
	 * Node threads start 500 ms apart and are then polled once a second until each reports
	 * complete. The result keeps the input order. An empty IP list still costs one 1 s pause, and
	 * interrupts are ignored.
	 */
	protected ArrayList<UpdateNodeInfo> getAllNodeInfo(ArrayList<String> bmcIPList){
		ArrayList<UpdateNodeInfo> nodeInfoList = new ArrayList<UpdateNodeInfo>();
		//start thread
		for(String bmcIP : bmcIPList){
			UpdateNodeInfo node = new UpdateNodeInfo(bmcIP);
			node.setUpdateResult(Upd_NotYet);
			new Thread(node).start();
			nodeInfoList.add(node);
			try{Thread.sleep(500);}catch(InterruptedException e){}
		}
		
		boolean allComplete = false;
		while(!allComplete){
			allComplete = true;
			for(UpdateNodeInfo node : nodeInfoList){
				if(!node.isComplete())
					allComplete = false;
			}
			try{Thread.sleep(1000);}catch(InterruptedException e){}
		}
		
		return nodeInfoList;
	}
	
	/**
	 * With forceFlag, every node gets the first package. Otherwise a node gets the first package,
	 * in list order, whose project names match. A node with no match keeps its earlier firmware
	 * info, and the update methods skip a node whose info is null.
	 */
	protected void findSuitableBMCFirmware(ArrayList<UpdateNodeInfo> nodeList,ArrayList<FirmwareInfoNew> firmwareList, boolean forceFlag){
		for(UpdateNodeInfo uni : nodeList){
			if(forceFlag && firmwareList.size() > 0){
				uni.setFirmwareInfo(firmwareList.get(0));
				continue;
			}
			for(FirmwareInfoNew info : firmwareList){
				FirmwareInfoNew suitableInfo = compareProjectNameFromNote(uni.getBoardProduct(), uni.getProductName(), info);
				if(suitableInfo != null){
					uni.setFirmwareInfo(suitableInfo);
					break;
				}
			}
		}
	}
	
	/**
	 * Same selection as the BMC version, but matching goes through compareBIOSProjectNameFromNote,
	 * which also looks at the note subject.
	 */
	protected void findSuitableBIOSFirmware(ArrayList<UpdateNodeInfo> nodeList,ArrayList<FirmwareInfoNew> firmwareList, boolean forceFlag){
		for(UpdateNodeInfo uni : nodeList){
			if(forceFlag && firmwareList.size() > 0){
				uni.setFirmwareInfo(firmwareList.get(0));
				continue;
			}
			for(FirmwareInfoNew info : firmwareList){
				FirmwareInfoNew suitableInfo = compareBIOSProjectNameFromNote(uni.getBoardProduct(), uni.getProductName(), info);
				if(suitableInfo != null){
					uni.setFirmwareInfo(suitableInfo);
					break;
				}
			}
		}
	}

	/**
	 * No matching is done: each node gets the first package, and an empty list leaves the nodes
	 * untouched.
	 */
	protected void findfindSuitable_PSU_CPLD_Firmware(ArrayList<UpdateNodeInfo> nodeList,ArrayList<FirmwareInfoNew> firmwareList){
		for(UpdateNodeInfo uni : nodeList){
			if(firmwareList.size() > 0){
				uni.setFirmwareInfo(firmwareList.get(0));
			}
		}
	}
	
	//回傳txt file名稱，以選擇要找的txt file
	private String findSuitableTXTFile(List<String> txtFilePathList, String bmcVersionString) {
		// Priority: when both 128 and 256 files exist, version "4" picks 128, "8" picks 256 and
		// any other value picks 128; otherwise 256 alone, then 128 alone, then project.txt, else
		// "". Example: files projects128.txt and projects256.txt with version "8" give
		// projects256.txt.
		String searchTxtFileName = "";
		if(checkContains(txtFilePathList, bmc128TxtFileName) && checkContains(txtFilePathList, bmc256TxtFileName)) {
			System.out.println("Using project128 & project256 file to find projects");
			System.out.println("bmcVersionString : "+ bmcVersionString);
			if(bmcVersionString.equals(bmcVersion4)) {
				searchTxtFileName = bmc128TxtFileName;
			}else if(bmcVersionString.equals(bmcVersion8)) {
				searchTxtFileName = bmc256TxtFileName;
			}else {
				searchTxtFileName = bmc128TxtFileName;
			}
		}else if(checkContains(txtFilePathList, bmc256TxtFileName)){
			System.out.println("Using project256 txt file to find projects");
			searchTxtFileName = bmc256TxtFileName;
		}else if(checkContains(txtFilePathList, bmc128TxtFileName)){
			System.out.println("Using project128 txt file to find projects");
			searchTxtFileName = bmc128TxtFileName;
		}else if(checkContains(txtFilePathList, bmcTxtFileName)){
			System.out.println("Using project txt file to find projects");
			searchTxtFileName = bmcTxtFileName;
		}
		return searchTxtFileName;
	}
	
	//檢查txt file list裡是否存在此txt檔案
	private boolean checkContains(List<String> list, String search) {
		// This is a substring test, so a full path ending in the file name counts as a match.
		for (String str : list) {
	        if (str.trim().contains(search)){
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Needs both names set, or returns null. In both branches the test comes down to the product
	 * name exactly equalling a project entry, case-sensitive. Example: board "B", product "A",
	 * projects ["A"] gives a match.
	 */
	private FirmwareInfoNew compareProjectNameFromNote(String targetBoardProduct, String targetProductName, FirmwareInfoNew info){
		if(targetProductName == null || targetBoardProduct == null)
			return null;
		
		List<String> projectNameList = info.getProjectName();
		for(String project : projectNameList){
			//board product and product name are the same: match on board product
			if(targetBoardProduct.equals(targetProductName) && targetBoardProduct.equals(project))
				return info;
			//otherwise match on product name
			else if(!targetBoardProduct.equals(targetProductName) && targetProductName.equals(project))
				return info;
			else { continue;}
		}
		return null;
	}
	
	private FirmwareInfoNew compareBIOSProjectNameFromNote(String targetBoardProduct, String targetProductName, FirmwareInfoNew info){
		if(targetProductName == null || targetBoardProduct == null)
			return null;
		
		List<String> projectNameList = info.getProjectName();
		String infoSubject = info.getSubject();
		// The first rule compares the text before the first "-NJ". Example: subject "X1-NJ0" gives
		// "X1", which is contained in board "X1-AB" and so matches. A subject starting with "-NJ"
		// leaves an empty part, and this rule is skipped.
		if (!infoSubject.split("-NJ")[0].isEmpty() && targetBoardProduct.split("-NJ")[0].contains(infoSubject.split("-NJ")[0])){
			return info;
		}
		if (projectNameList.contains(targetProductName)){
			return info;
		}
		// The last rule applies only when the note lists no boards: the board must equal the
		// subject or the subject plus "-XX".
		if (projectNameList.size()==0 && (targetBoardProduct.equals(infoSubject) || targetBoardProduct.equals(infoSubject+"-XX")) ){
			return info;
		}
		return null;
	}
	
	protected void updateAllNodeBMC(ArrayList<UpdateNodeInfo> nodeList,String localIP,String searchFirmwarePath, boolean skipSameVer, boolean preserveSetting, String tftpPath){
		Map<UpdateNodeInfo, UpdateNodeProcess> updMap = new HashMap<UpdateNodeInfo, UpdateNodeProcess>();
		int i = 0;
		for(UpdateNodeInfo node : nodeList){
			if(node.getFirmwareInfo() == null){	//No suitable firmware => no update
				node.setUpdateResult(Upd_Skip);
				continue;
			}
			// This is exact string equality, so any difference in format, such as added spaces,
			// still leads to an update.
			if(skipSameVer && node.getBMCVersion().equals(node.getFirmwareInfo().getVersion())){		//Skip same version firmware
				node.setUpdateResult(Upd_Skip);
				continue;
			}
			String nodeLocalIP = localIP;
			if(localIP.equals("") || localIP.equals("0.0.0.0"))
				nodeLocalIP = getLocalIPAuto(node.getBMCIP());
			//start other thread
			UpdateNodeProcess updNode = new UpdateNodeProcess(node,nodeLocalIP,searchFirmwarePath,tftpPath,UpdateNodeProcess.UPDATE_BMC);
			updNode.setPreserveFlag(preserveSetting);
			// The counter i rises only for started nodes: if node 0 is skipped, the next node gets
			// taskID_0.
			updNode.setSerialID(taskID + "_" + i);
			new Thread(updNode).start();
			updMap.put(node, updNode);
			i++;
			// Starts are spaced 5 s apart, so n started nodes take about 5n s before waiting
			// begins.
			try{Thread.sleep(5000);}catch(InterruptedException e){}
		}
		
		boolean allComplete = false;
		// The loop checks over and over with no pause between passes. With no started nodes it
		// ends at once.
		while(!allComplete){
			allComplete = true;
			for(UpdateNodeInfo node : updMap.keySet()){
				if(!updMap.get(node).isComplete())
					allComplete = false;
			}
		}
		
		// Only started nodes are in the map, so skipped nodes keep skip. The HashMap gives no set
		// order for these writes.
		for(UpdateNodeInfo node : updMap.keySet()){
			if(!updMap.get(node).isCritical()){
				node.setUpdateResult(Upd_Success);
				node.setUpdateSuccessFlag(true);
			}
			else {
				node.setUpdateResult(Upd_Fail);
				node.setUpdateSuccessFlag(false);
			}
		}
	}
	
	/**
	 * Same flow as updateAllNodeBMC, without the same-version skip or the preserve flag.
	 */
	protected void updateAllNodeBIOS(ArrayList<UpdateNodeInfo> nodeList,String localIP,String searchFirmwarePath, String tftpPath){
		Map<UpdateNodeInfo, UpdateNodeProcess> updMap = new HashMap<UpdateNodeInfo, UpdateNodeProcess>();
		int i = 0;
		for(UpdateNodeInfo node : nodeList){
			if(node.getFirmwareInfo() == null){	//No suitable firmware => no update
				node.setUpdateResult(Upd_Skip);
				continue;
			}
			String nodeLocalIP = localIP;
			if(localIP.equals("") || localIP.equals("0.0.0.0"))
				nodeLocalIP = getLocalIPAuto(node.getBMCIP());
			//start other thread
			UpdateNodeProcess updNode = new UpdateNodeProcess(node,nodeLocalIP,searchFirmwarePath,tftpPath,UpdateNodeProcess.UPDATE_BIOS);
			updNode.setSerialID(taskID + "_" + i);
			new Thread(updNode).start();
			updMap.put(node, updNode);
			i++;
			try{Thread.sleep(5000);}catch(InterruptedException e){}
		}
		
		boolean allComplete = false;
		while(!allComplete){
			allComplete = true;
			for(UpdateNodeInfo node : updMap.keySet()){
				if(!updMap.get(node).isComplete())
					allComplete = false;
			}
		}
		
		for(UpdateNodeInfo node : updMap.keySet()){
			if(!updMap.get(node).isCritical()){
				node.setUpdateResult(Upd_Success);
				node.setUpdateSuccessFlag(true);
			}
			else {
				node.setUpdateResult(Upd_Fail);
				node.setUpdateSuccessFlag(false);
			}
		}
	}
	
	/**
	 * Same flow as updateAllNodeBIOS, with the PSU update type.
	 */
	protected void updateAllNodePSU(ArrayList<UpdateNodeInfo> nodeList,String localIP,String searchFirmwarePath, String tftpPath){
		Map<UpdateNodeInfo, UpdateNodeProcess> updMap = new HashMap<UpdateNodeInfo, UpdateNodeProcess>();
		int i = 0;
		for(UpdateNodeInfo node : nodeList){
			if(node.getFirmwareInfo() == null){	//No suitable firmware => no update
				node.setUpdateResult(Upd_Skip);
				continue;
			}
			String nodeLocalIP = localIP;
			if(localIP.equals("") || localIP.equals("0.0.0.0"))
				nodeLocalIP = getLocalIPAuto(node.getBMCIP());
			//start other thread
			UpdateNodeProcess updNode = new UpdateNodeProcess(node,nodeLocalIP,searchFirmwarePath,tftpPath,UpdateNodeProcess.UPDATE_PSU);
			updNode.setSerialID(taskID + "_" + i);
			new Thread(updNode).start();
			updMap.put(node, updNode);
			i++;
			try{Thread.sleep(5000);}catch(InterruptedException e){}
		}
		
		boolean allComplete = false;
		while(!allComplete){
			allComplete = true;
			for(UpdateNodeInfo node : updMap.keySet()){
				if(!updMap.get(node).isComplete())
					allComplete = false;
			}
		}
		
		for(UpdateNodeInfo node : updMap.keySet()){
			if(!updMap.get(node).isCritical()){
				node.setUpdateResult(Upd_Success);
				node.setUpdateSuccessFlag(true);
			}
			else {
				node.setUpdateResult(Upd_Fail);
				node.setUpdateSuccessFlag(false);
			}
		}
	}
	
	/**
	 * CPLDType "mb" or "bpb" picks the update type. Any other value passes 0 to UpdateNodeProcess.
	 */
	protected void updateAllNodeCPLD(ArrayList<UpdateNodeInfo> nodeList,String localIP,String searchFirmwarePath, String tftpPath, String CPLDType){
		Map<UpdateNodeInfo, UpdateNodeProcess> updMap = new HashMap<UpdateNodeInfo, UpdateNodeProcess>();
		int i = 0;
		for(UpdateNodeInfo node : nodeList){
			if(node.getFirmwareInfo() == null){	//No suitable firmware => no update
				node.setUpdateResult(Upd_Skip);
				continue;
			}
			String nodeLocalIP = localIP;
			if(localIP.equals("") || localIP.equals("0.0.0.0"))
				nodeLocalIP = getLocalIPAuto(node.getBMCIP());
			//start other thread
			
			byte updateType = 0;
			if(CPLDType.equals("mb")){
				updateType = UpdateNodeProcess.UPDATE_CPLD_MB;
			}
			else if(CPLDType.equals("bpb")){
				updateType = UpdateNodeProcess.UPDATE_CPLD_bpb;
			}
			
			UpdateNodeProcess updNode = new UpdateNodeProcess(node,nodeLocalIP,searchFirmwarePath,tftpPath,updateType);
			updNode.setSerialID(taskID + "_" + i);
			new Thread(updNode).start();
			updMap.put(node, updNode);
			i++;
			try{Thread.sleep(5000);}catch(InterruptedException e){}
		}
		
		boolean allComplete = false;
		while(!allComplete){
			allComplete = true;
			for(UpdateNodeInfo node : updMap.keySet()){
				if(!updMap.get(node).isComplete())
					allComplete = false;
			}
		}
		
		for(UpdateNodeInfo node : updMap.keySet()){
			if(!updMap.get(node).isCritical()){
				node.setUpdateResult(Upd_Success);
				node.setUpdateSuccessFlag(true);
			}
			else {
				node.setUpdateResult(Upd_Fail);
				node.setUpdateSuccessFlag(false);
			}
		}
	}
	
	/**
	 * Sends chassis command 1 to each BMC, 500 ms apart. Any exception is swallowed, so one
	 * failing node does not stop the rest.
	 */
	protected void powerOnAllNode(ArrayList<UpdateNodeInfo> nodeList){
		for(UpdateNodeInfo un : nodeList){
			try{
				SendChassis sc = new SendChassis(un.getBMCIP());
				sc.SendCommand(1);
				Thread.sleep(500);
			}catch(Exception e){}
		}
	}
	
	//pick a local address in the BMC's subnet, trying /24, then /16, then /8
	private String getLocalIPAuto(String targetBMCIP){
		String localIP = "";
		try{
			ArrayList<String> LocalIPList = (ArrayList<String>) SocketUtil.getAllNonLoopbackAddress(true, false);
			if(LocalIPList.size() > 0){
				for(String IP : LocalIPList){
					if(!IP.equals("127.0.0.1") && !IP.equals("0.0.0.0") && Define.IPMonitor.isInSameSubnet(IP, targetBMCIP, "255.255.255.0")){
						localIP = IP;
						System.out.println("[UpdateBMCRemote] Match local IP success! : " + localIP);
					return localIP;
					}
				}
				for(String IP : LocalIPList){
					if(!IP.equals("127.0.0.1") && !IP.equals("0.0.0.0") && Define.IPMonitor.isInSameSubnet(IP, targetBMCIP, "255.255.0.0")){
						localIP = IP;
						System.out.println("[UpdateBMCRemote] Match local IP success! : " + localIP);
					return localIP;
					}
				}
				for(String IP : LocalIPList){
					if(!IP.equals("127.0.0.1") && !IP.equals("0.0.0.0") && Define.IPMonitor.isInSameSubnet(IP, targetBMCIP, "255.0.0.0")){
						localIP = IP;
						System.out.println("[UpdateBMCRemote] Match local IP success! : " + localIP);
					return localIP;
					}
				}
			}
		}catch(SocketException e){
			localIP = "";
		}
		return localIP;
	}
	
	public String getProgress(){
		return message;
	}
	
	/**
	 * Only this getter is synchronized; getProgress reads message without a lock.
	 */
	public synchronized boolean isCompleted(){
		return status;
	}
	
}
