/*
 * Runs a fan-board firmware update through a remote controller reached over SSH. It runs on its
 * own thread. run() first checks the uploaded package locally through checkPackage: it
 * decompresses the package, finds the release note, matches a project name, reads a checksum and
 * picks an .img whose checksum matches. checkPackage fills packageDirName, imgName and
 * imgChecksum, which the later remote commands build on. run() then pings the controller, copies
 * the package by SCP, unzips it, stages the image for TFTP, starts the update script in the
 * background and polls its log for a success keyword. Progress goes to the shared updateState, and
 * callers read the outcome through done and failed.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.updateState;
import Gbt.server.bmc.BMCFirmwareInfo;
import Gbt.server.bmc.ReadProjectNameFromBMCRelNote;
import Gbt.server.bmc.ReadVersionFromBMCRelNote;
import Gbt.server.checksum.GIGABYTEChecksum;
import Gbt.server.checksum.ReadChecksumFromBMCRelNote;
import Gbt.server.file.FileSearch;
import Gbt.server.file.ListFileBean;
import Gbt.server.network.pingNode;
import Gbt.server.ssh.RunSCP;
import Gbt.server.ssh.RunSSH;
import Gbt.server.zip.DecompressFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GRack10UpdateFanBoard extends Thread{
	/**
	 * Set true on every exit path of run(), success or failure, so a caller polling isCompleted
	 * can then read isfailed.
	 */
	private boolean done;
	/**
	 * Meaningful only once done is true; every early return in run() sets it before done.
	 */
	private boolean failed;
	
	//node 
	private String packageName;
	private String serialNumber;
	private String rmcIP;
	private String ID = "";
	/**
	 * Package file name without its last extension. checkPackage sets it, and run() uses it to
	 * build remote paths under /home/rmc/, so checkPackage must succeed before any remote step.
	 */
	private String packageDirName;
	/**
	 * Name of the first image whose checksum matched the release note. It stays empty when none
	 * matched, which checkPackage reports as an invalid package.
	 */
	private String imgName = "";
	private updateState status;
	private BMCFirmwareInfo firmwareInfo;
	/**
	 * Checksum read from the release note. examChecksum treats 0 as not found.
	 */
	private int imgChecksum = 0;

	//private data
	private static String rmcAccount = "rmc";
	private static String rmcPassword = "<RMC_PASSWORD>";
	private static String Msg_PackageIsNotValid = "Package is not valid!";
	private static String fanBoardIP = "192.168.1.10";
	private static String rmcAIP = "192.168.1.1";
	private static String updateFileName = "updateFanboard.txt";
	/**
	 * run() searches the update log for this text to decide that the update succeeded.
	 */
	private String successKeyword = "Firmware update successful";
	/**
	 * Number of log polls left. With the 5 second sleep per pass, 240 passes bound the wait to
	 * about 1200 seconds. The field is decremented in place and never reset.
	 */
	int timeoutCount = 240;
	
	public GRack10UpdateFanBoard(String serialNumber, String ID, String rmcIP, String packageName, updateState stt){
		this.rmcIP = rmcIP;
		this.ID = ID;
		this.packageName = packageName;
		this.serialNumber = serialNumber;
		this.status = stt;
		this.failed = false;
	}
	
	public boolean isCompleted(){
		return done;
	}
	
	public boolean isfailed(){
		return failed;
	}
	
	public String getRackSerailNumber(){
		return serialNumber;
	}
	
	public updateState getUpdateState(){
		return this.status;
	}

	@Override
	public void run(){
		done = false;
		String msg = "";
		
		// check  package is valid(exist and image correct)
		msg = "Check package is valid...";
		System.out.println("[GRack10UpdateFanBoard] " + msg);
		status.setStatusImmediately("[" + this.serialNumber + "]" + msg);
		// Must come first, because the cp, chmod and update commands below use the packageDirName
		// and imgName it fills in.
		if(!checkPackage()){
			status.setStatusImmediately("[" + serialNumber + "]" + Msg_PackageIsNotValid);
			this.failed = true;
			this.done = true;
			return;
		}
		
		// check rmc is connected
		msg = " (" + rmcIP + ") Pinging RMC IP...";
		status.setStatusImmediately("[" + serialNumber + "]" + ID + msg);
		System.out.println("[GRack10UpdateFanBoard] " + msg);
		if(!checkIP(rmcIP)){
			status.setStatusImmediately("[" + serialNumber + "]" + ID + " IP is not connected!!");
			this.failed = true;
			this.done = true;
			return;
		}
		
		//  transfer package to rmc
		msg = " (" + rmcIP + ") Transporting fan board package...";
		status.setStatusImmediately("[" + serialNumber + "]" + ID + msg);
		System.out.println("[GRack10UpdateFanBoard] " + msg);
		if(!transportPackage(rmcIP)){
			status.setStatusImmediately("[" + serialNumber + "]" + "Transport package to " + ID + " fail!!");
			this.failed = true;
			this.done = true;
			return;
		}
		
		// Decompress package
		msg = " (" + rmcIP + ")" +" SSH to RMC node and unzip package...";
		status.setStatusImmediately("[" + serialNumber + "]" + ID + msg);
		System.out.println("[GRack10UpdateFanBoard] " + msg);
		// One session object is reused for every remote command below. After each executeTask, any
		// text on the error stream counts as failure.
		RunSSH ssh = new RunSSH(rmcIP, rmcAccount, rmcPassword, 1200);
		try{
			// SCP placed the archive in /home/rmc/, and the later commands address its contents
			// under /home/rmc/ plus packageDirName.
			ssh.executeTask("unzip " + shellQuote(this.packageName));
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("[" + serialNumber + "]" + "Unzip package in " + ID + " fail!!");
				status.setStatusImmediately("[" + serialNumber + "]" + ssh.getErrorStream());
				this.failed = true;
				this.done = true;
				return;
			}
		}
		catch(Exception e){
			status.setStatusImmediately("[" + serialNumber + "]" + "Unzip package in " + ID + " fail!!");
			this.failed = true;
			this.done = true;
			return;
		}
		
			
		// Copy image to tftp directory
		msg = " (" + rmcIP + ")" + " Copy image to tftp directory...";
		status.setStatusImmediately("[" + serialNumber + "]" + ID + msg);
		System.out.println("[GRack10UpdateFanBoard] " + msg);
		try{
			// Puts the matched image in /srv/tftp/ so the board can fetch it by the tftp URL that
			// the update command builds from rmcAIP and imgName.
			ssh.executeTask("cp " + shellQuote("/home/rmc/" + packageDirName + "/fw/" + imgName) + " /srv/tftp/");
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("[" + serialNumber + "]" + "Copy image in " + ID + " fail!!");
				status.setStatusImmediately("[" + serialNumber + "]" + ssh.getErrorStream());
				this.failed = true;
				this.done = true;
				return;
			}
		}
		catch(Exception e){
			status.setStatusImmediately("[" + serialNumber + "]" + "Copy image to /srv/tftp in " + ID + " fail!!");
			this.failed = true;
			this.done = true;
			return;
		}
		
		// perform update
		msg = " (" + rmcIP + ")" + " Start update fan control board...";
		status.setStatusImmediately("[" + serialNumber + "]" + ID + msg);
		System.out.println("[GRack10UpdateFanBoard] " + msg);
		try{
			// change authority
			ssh.executeTask("chmod 755 " + shellQuote("/home/rmc/" + packageDirName + "/utility/fwud/linux/") + "*.sh");
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("[" + serialNumber + "]" + "Change authority of script in " + ID + " fail!!");
				status.setStatusImmediately("[" + serialNumber + "]" + ssh.getErrorStream());
				this.failed = true;
				this.done = true;
				return;
			}
			
			// start update
			String updateCommand = "cd " + shellQuote("/home/rmc/" + packageDirName + "/utility/fwud/linux/") + "; " + "nohup ./remote_ud32.sh " 
					+ fanBoardIP + " admin password " + shellQuote("tftp://" + rmcAIP + "/" + imgName) + " 1 > /home/rmc/" + updateFileName + " 2>&1 &";
			// Wrapping the whole line in sh -c keeps cd, nohup, the redirection and the trailing &
			// in one shell. executeTask returns while the script keeps running and writes to the
			// log that the loop below reads.
			ssh.executeTask("sh -c " + shellQuote(updateCommand));
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("[" + serialNumber + "]" + "Execute update utility in " + ID + " fail!!");
				status.setStatusImmediately("[" + serialNumber + "]" + ssh.getErrorStream());
				this.failed = true;
				this.done = true;
				return;
			}
			// Short pause so the background script can start writing the log before the first
			// poll.
			Thread.sleep(2000L);
		}catch(Exception e){
			status.setStatusImmediately("[" + serialNumber + "]" + "Start update in " + ID + " fail!!");
			this.failed = true;
			this.done = true;
			return;
		}
		
		// Wait for update finish
		msg = " (" + rmcIP + ")" + " Waitting for update complete...";
		status.setStatusImmediately("[" + serialNumber + "]" + ID + msg);
		System.out.println("[GRack10UpdateFanBoard] " + msg);
		// Each pass reads the log once. Finding the keyword ends the loop, error output or an
		// exception ends the run as failed, and otherwise one is taken from timeoutCount.
		while(timeoutCount > 0){
			try{
				ssh.executeTask("cat " + "/home/rmc/" + updateFileName);
				// The keyword is checked before the error stream, so a log holding it counts as
				// success even when stderr also has text.
				if(ssh.getInputStream().contains(this.successKeyword)){
					status.setStatusImmediately("[" + serialNumber + "]" + "Update fan board in " + ID + " success.");
					this.failed = false;
					// Reads the board controller's info with ipmitool and relays the whole output
					// as the version report.
					ssh.executeTask("ipmitool -H " + fanBoardIP + " -U admin -P password mc info");
					status.setStatusImmediately("[" + serialNumber + "]" + "Get fan board bmc version: ");
					status.setStatusImmediately("[" + serialNumber + "]" + ssh.getInputStream());
					break;
				}
				if(ssh.getErrorStream().length() > 0){
					status.setStatusImmediately("[" + serialNumber + "]" + "Print update log in " + ID + " fail!!");
					status.setStatusImmediately("[" + serialNumber + "]" + ssh.getErrorStream());
					this.failed = true;
					this.done = true;
					return;
				}
			}catch (Exception e){
				status.setStatusImmediately("[" + serialNumber + "]" + "Get update status in  " + ID + " fail!!");
				this.failed = true;
				this.done = true;
				return;
			}
			timeoutCount--;
			try{
				Thread.sleep(5*1000L);
			}catch (InterruptedException e){
				// An interrupt is only printed, and polling continues.
				e.printStackTrace();
			}
		}

		msg = "(" + rmcIP + ") Update fan board complete!!";
		status.setStatusImmediately("[" + serialNumber + "]" + ID + msg);
		System.out.println("[GRack10UpdateFanBoard] " + msg);
		// Called directly on this thread, so it finishes before done becomes true.
		status.run();
		this.done = true;
	}
	
	private boolean checkPackage(){
		// Plain concatenation, so OR10UpdateFileUploadPath must end with a separator.
		File packageFile = new File(Define.UserDefine.OR10UpdateFileUploadPath + packageName);
		if(!packageFile.exists()){
			System.out.println("[GRack10UpdateFanBoard] Package is not found!");
			return false;
		}
		else{
			//decompress
			// A name with no '.' is rejected as not valid.
			int dot = packageFile.getName().lastIndexOf(".");
			if(dot < 0)
				return false;
			// For example, "pkg_V1.2.zip" has its last dot at index 8, which gives "pkg_V1.2".
			this.packageDirName = packageFile.getName().substring(0, dot);
			DecompressFile decompressor = new DecompressFile();
			// The release note and image are then searched for in the upload path plus
			// packageDirName, so the extracted files must land there.
			decompressor.deCompressedFile(packageFile.getAbsolutePath());
			if(decompressor.isError()){
				return false;
			}
			// Get release note path
			String relNotePath = searchReleaseNotePath(Define.UserDefine.OR10UpdateFileUploadPath + this.packageDirName);
			// searchReleaseNotePath returns an empty string when no .doc or .pdf file was found.
			if(relNotePath.equals("")){
				System.out.println("[GRack10UpdateFanBoard] Can't find release note!");
				return false;
			}
			// Get project name
			ReadProjectNameFromBMCRelNote rpb = new ReadProjectNameFromBMCRelNote(relNotePath);
			rpb.execParseProjectName();
			List<String> projectNameList = rpb.getProjectName();
			boolean confirm = false;
			// Any entry containing the marker is enough. There is no break, so every entry is
			// scanned.
			for(String project: projectNameList){
				if(project.contains("BFGXA"))
					confirm = true;
			}
			if(!confirm){
				System.out.println("[GRack10UpdateFanBoard] Package is not support!");
				return false;
			}
			// Get image checksum
			ReadChecksumFromBMCRelNote rcf = new ReadChecksumFromBMCRelNote(relNotePath);
			this.imgChecksum = rcf.getChecksum();
			// Get release note version
			ReadVersionFromBMCRelNote rvf = new ReadVersionFromBMCRelNote(relNotePath);
			String version = rvf.getVersion();
			// Set Firmwareinfo
			this.firmwareInfo = new BMCFirmwareInfo(projectNameList, this.packageDirName, this.imgChecksum, version);
			
			// Find img in package
			File packageDir = new File(Define.UserDefine.OR10UpdateFileUploadPath + this.packageDirName);
			if(packageDir.exists()){
				// autoScantImgName returns a name only after its checksum matched, so a non-empty
				// imgName means a verified image.
				this.imgName = this.autoScantImgName(packageDir.getAbsolutePath());
			}
			if(imgName.equals("")){
				System.out.println("[GRack10UpdateFanBoard] " + "Can't find valid image in " + Define.UserDefine.OR10UpdateFileUploadPath + this.packageDirName + "!");
				return false;
			}
			else
				return true;
		}
	}
	
	private static String shellQuote(String value){
		// Wraps the value in single quotes and rewrites each ' as '\'' to close, escape and
		// reopen. For example, a'b becomes 'a'\''b'.
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
	private boolean checkIP(String IP){
		// This address is rejected without pinging.
		if("0.0.0.0".equals(IP)){
			return false;
		}
		else{
			pingNode ping = new pingNode(IP, 5000);
			ping.run();
			if(ping.isgotIP()){
				System.out.println("[GRack10UpdateFanBoard] " + IP + " is connected, keep going...");
				return true;
			}
			else{
				System.out.println("[GRack10UpdateFanBoard] " + IP + " is not connected, skip it!");
				return false;
			}
		}
	}
	private boolean transportPackage(String IP){
		// Success means only that executeTask threw no exception.
		RunSCP scp = new RunSCP(IP, rmcAccount, rmcPassword, 10);
		try{
			scp.executeTask(Define.UserDefine.OR10UpdateFileUploadPath + this.packageName, "/home/rmc/");
		}
		catch(Exception e){
			return false;
		}
		return true;
	}
	
	private String searchReleaseNotePath(String path){
		String notePath = "";
		String noteName = "";
		ListFileBean listFile = new ListFileBean();
		System.out.println("[GRack10UpdateFanBoard] " + "Find release note in : " + path);
		listFile.setPath(path);
		listFile.run();
		
		ArrayList<File> filelist = listFile.getFileList();
		// The first name in listing order that contains .doc or .pdf wins. This is a substring
		// match, so ".docx" also qualifies.
		for( File f : filelist){
			if( f.getName().contains(".doc") ){
				noteName = f.getName();
				System.out.println("[GRack10UpdateFanBoard] " + "Auto detect release note name : " + noteName);
				notePath = path + File.separator + noteName;
				break;
			}
			else if(f.getName().contains(".pdf")){
				noteName = f.getName();
				System.out.println("[GRack10UpdateFanBoard] " + "Auto detect release note name : " + noteName);
				notePath = path + File.separator + noteName;
				break;
			}
		}
		return notePath;
	}
	
	private String autoScantImgName(String firmwareImgPath){
		System.out.println("[GRack10UpdateFanBoard] Find firmware img in : " + firmwareImgPath);
		FileSearch fileSearch = new FileSearch();
		fileSearch.setContain(true);
	
		fileSearch.searchDirectory(new File(firmwareImgPath), ".img");
		int count = fileSearch.getResultPath().size();
	
		if(count != 0){
			// The name and path result lists are walked with the same index, so they must stay
			// aligned. The first image whose checksum matches is returned.
			for(int i = 0; i < fileSearch.getResultName().size() ; i++){
				String tempImgName = (String)fileSearch.getResultName().get(i);
				String tempImgPath = (String)fileSearch.getResultPath().get(i);
	
				System.out.println("[GRack10UpdateFanBoard] " + "Auto detect img name : " + tempImgName);
				System.out.println("[GRack10UpdateFanBoard] " + "Check is img correct : " + tempImgPath);
				firmwareImgPath = tempImgPath;
				if(examChecksum(firmwareImgPath))
					return tempImgName;
			}
		}
		else{
			System.out.println("[GRack10UpdateFanBoard] " + "No image file found!");
			return "";
		}
		// Reached when images exist but none of them matched the note's checksum.
		return "";
	}
	
	private boolean examChecksum(String targetImgPath){
		GIGABYTEChecksum checksum = new GIGABYTEChecksum(targetImgPath);
		int fileCheck = checksum.getValue();
	
		String msg = "";
		// A computed value of 0 is taken as a failed calculation, and the image is rejected.
		if(fileCheck == 0){
			msg = "Caculate img checksum fail!";
			System.out.println("[GRack10UpdateFanBoard]" + msg);
			return false;
		}
		else{
			// %4X prints uppercase hex padded with spaces to width 4, so 0xAB prints as "  AB".
			msg = "Caculate checksum of img file: " + String.format("%4X", fileCheck);
			System.out.println("[GRack10UpdateFanBoard] " + msg);
		}
		
		if(this.imgChecksum == 0){
			msg = "Can't find checksum in release note!";
			System.out.println("[GRack10UpdateFanBoard]" + msg);
			return false;
		}
		else{
			msg = "Read checksum from note: " + String.format("%4X", this.imgChecksum);
			System.out.println("[GRack10UpdateFanBoard] " + msg);
		}
	
		// Both values are nonzero here, so only an exact match accepts the image.
		if(fileCheck != this.imgChecksum){
			msg = "Checksum is not equal!!";
			System.out.println("[GRack10UpdateFanBoard]" + msg);
			return false;
		}
		else
			return true;
	}

	/**
	 * Manual entry point with fixed sample values. It calls run() directly instead of start(), so
	 * the update runs on the main thread.
	 */
	public static void main(String[] args){
		String serial ="0001";
		String id = "RMC A";
		String rmcIP = "10.1.27.124";
		String updatePackage = "BFGXA_V1.15.zip";
		updateState up = new updateState(serial);
		File f = new File(updatePackage);
		System.out.println(f.getAbsolutePath());
		GRack10UpdateFanBoard update = new GRack10UpdateFanBoard(serial, id, rmcIP, updatePackage, up);
		update.run();
	}

}
