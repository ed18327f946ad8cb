/*
 * Runs a command-line BIOS update across the BMC nodes whose monitored type is "Standard",
 * retrying failed nodes. setParameter must store the arguments before run, and checkArgc must then
 * fill the firmware list, auto mode, force flag, TFTP path and local IP. Each round builds a new
 * UpdateBIOSThreadNew wrapped in UpdateMainClass and calls preUpdate, which produces the firmware
 * match table. The user confirms, update runs, and the results are printed. bmcIPList is replaced
 * by the failed nodes for the next round. Afterwards, the folders extracted from the firmware
 * archives and any TFTP folder the utility created are deleted.
 */
package Gbt.utility.Update.BIOS;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.bios.UpdateBIOSThread;
import Gbt.server.bios.UpdateBIOSThreadNew;
import Gbt.server.bios.UpdateNodeBIOS;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.DeleteSubDirectory;
import Gbt.server.file.createLogFolder;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.server.update.UpdateMainClass;
import Gbt.server.update.UpdateNodeInfo;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class ZeusUpdateBIOSCommandLineNew implements GbtUtilityInterface{
	/**
	 * Holds every argument checkArgc recognised as a .tgz or .zip package. It is handed to the
	 * update thread, and deleteUnnecessaryDirs later uses it to find extracted folders.
	 */
	private ArrayList<String> firmwareFileList = new ArrayList<String>();
	private ArrayList<String> bmcIPList = new ArrayList<String>();
	/**
	 * Only written by getFailNodeList, which rebuilds it from scratch on each call.
	 */
	private ArrayList<String> failbmcIPList = new ArrayList<String>();
	/**
	 * Relative default; a path= argument replaces it with an absolute path ending in the
	 * separator. It is deleted at the end unless existTFTPFlag is set.
	 */
	private String tftpPath = "tmpftp/";
	private String firmwarePath = "./";
	private String localHostIP = "";
	/**
	 * 0 asks the user at every prompt, 1 confirms automatically but never retries, and 2 confirms
	 * and retries automatically.
	 */
	private int autoFlag=0;
	/**
	 * Counts consecutive failed rounds. A manual "yes" to retry resets it to 0, so only auto mode
	 * 2 reaches the MAX_RETRY limit.
	 */
	private int retryTimes = 0;
	private int updateMode = 0;
	private boolean forceFlag = false;
	private boolean existTFTPFlag = false;
	private boolean hasFailNode = false;
	private String[] argc;
	/**
	 * Shared by all prompt methods; askUser closes it when the answer is not yes, and run then
	 * returns at once.
	 */
	private Scanner scanner = new Scanner(System.in);
	
	private static final int MAX_RETRY = 3;
	
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		//check argc
		if(!checkArgc(argc)){
			throw new ArgumentNotCorrectException();
		}
		
		String[] addresses = CommonFunction.getIPList();
		//Make sure all files are exist.
		if(!checkAllFilesExist(firmwareFileList)){
			return;
		}
		
		try {
			for(String IP:addresses){
				// Nodes whose state type is not "Standard" are left out of the update.
				NodeState ns = Define.IPMonitor.bmc_NodeState.get(IP);
				if(ns.getType().equals("Standard")){
					bmcIPList.add(IP);		    			
				}
			}
			System.out.println("Standard server BMC IP:");
			for(String IP:bmcIPList){
				System.out.println(IP);
			}
			
			
			// Publishes the chosen TFTP path as a global setting before any update object is
			// built.
			Define.UserDefine.TFTPPath=tftpPath;		
			do{
		    		
		    	// A new thread and UpdateMainClass per round, so a retry works only on the current
		    	// bmcIPList, which holds the failed nodes after a failed round.
		    	UpdateBIOSThreadNew ui = new UpdateBIOSThreadNew (bmcIPList, "./", this.localHostIP, tftpPath);
				ui.setFirmwareDirectly(firmwareFileList);
				ui.setForce(this.forceFlag);
				
				UpdateMainClass um = new UpdateMainClass(ui);
				um.setExistTFTP(this.existTFTPFlag);
		    	um.preUpdate();
			    
			    System.out.println("Here is the firmware match result: ");
				// The match table printed here is read from um after preUpdate, so it is what the
				// user is asked to confirm.
				printResultList(um.getNodeInfo());
				
				System.out.println("Are you sure to update BIOS using these packages? (Y/N)");
				if(!askUser()){
					return;
				}
				
				createLogFolder clf = new createLogFolder();
				// Created only after confirmation, so a declined run stops before this folder is
				// made.
				clf.createFolder(tftpPath);
				
				System.out.println("**********************************************************");
				System.out.println("*            Start update BIOS process....               *");
				System.out.println("*            Please DO NOT STOP PROGTRAM!                *");
				System.out.println("**********************************************************");
				
				//User define complete, start update.
				um.update();
				
				System.out.println("**********************************************************");
				System.out.println("*     Update BIOS process complete! Here is the result:  *");
				System.out.println("**********************************************************");
				
				this.printResultList(um.getNodeInfo());
					
				// With auto mode 2, the count goes 1, 2, 3 and 4 over four failed rounds. At 4 the
				// loop condition fails and the over-limit message prints, so there are at most
				// four update rounds.
				if(um.getFailNodes().size()>0){
					hasFailNode = true;
					retryTimes++;
					bmcIPList = um.getFailNodes();
					System.out.println("\nDo you want to retry update fail/skip nodes? (Y/N)");
					if(!askUserForRetry()){
						// Leaving by break keeps hasFailNode true but retryTimes within the limit,
						// so no over-limit message is printed; cleanup still runs.
						break;
					}
					// Five-second pause before the next round starts.
					Thread.sleep(5000);
				}else{
					hasFailNode= false;
				}
			}while(hasFailNode && retryTimes<=MAX_RETRY);
			
			if(hasFailNode){
				if(retryTimes>MAX_RETRY){
					System.out.println("\nOver max retry times, end process!");
				}
			}
			// Runs only on normal loop exit; the early return after a declined confirmation skips
			// this cleanup.
			deleteUnnecessaryDirs();
			
		} catch (Exception e) {
			throw e;
		}
	}
	// --------------------------------
	// private functions
	// --------------------------------
	/************************************************************
	 * Description:
	 * 		Verify input parameters.
	 * Parameter:
	 * 		Command line arguments.
	 * Return:
	 * 		true: success
	 * 		false: failure
	 ************************************************************/
	private boolean checkArgc(String[] argc){
		// An empty argument array fails before any list is filled.
		if (argc.length == 0) {
			System.out.println("No arguments...");
			return false;
		}

		for(int i=0;i<argc.length;i++){
			// Checked before every other option, so any argument containing ".tgz" or ".zip" after
			// its first character is taken as firmware, including a path= value that contains one.
			if(argc[i].toLowerCase().indexOf(".tgz")>0 
			|| argc[i].toLowerCase().indexOf(".zip")>0){
				//BIOS firmware
				firmwareFileList.add(argc[i]);
			}else if(argc[i].equals("0") 
			|| argc[i].equals("1")
			|| argc[i].equals("2")){
				// Reached for "0" as well, so the auto message prints even when manual mode is
				// chosen explicitly.
				this.autoFlag = Integer.parseInt(argc[i]);
				System.out.println("Set update process auto!");
			}else if(argc[i].equals("force")){
				this.forceFlag = true;
			}else if(argc[i].contains("path=")){
				//User define TFTP path
				String tmpPath = argc[i].substring(argc[i].lastIndexOf("path=")+5);
				existTFTPFlag = true;
				tftpPath = tmpPath;
				File f = new File(tmpPath);
				tftpPath = f.getAbsolutePath() + File.separator;
				System.out.println("Set TFTP path="+tftpPath);
			}else if(argc[i].contains("tftpip=")){
				//Check validate local IP
				localHostIP = argc[i].substring(argc[i].lastIndexOf("tftpip=")+7);
				if(!validateIPAddress.isValidateIP(localHostIP)){
					System.out.println("Invalid IP.");
					return false;
				}
			}else{
				//Wrong path
				System.out.println("Invalid file extension! Only support tgz or zip file.");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Stops at the first missing file and prints its absolute path; an empty list passes.
	 */
	private boolean checkAllFilesExist(List<String> fileList){
		File f;
		for(String filePath:fileList){
			f = new File(filePath);
			if(!f.exists()){
				System.out.println(f.getAbsolutePath() + " is not exist! Process end.");
				return false;			
			}
		}
		return true;
	}
	
	/**
	 * Splits each result string with UpdateBIOSThread.resultSplit and expects at least three
	 * parts: IP, product and firmware, then status.
	 */
	private void printResultList(List<String> resultList){
		String result[];
		System.out.printf("%-15s %-50s %-15s\n", "BMC IP", "Board Product > Matched firmware","Update status");	
		for(String singleResult:resultList){
			result = singleResult.split(UpdateBIOSThread.resultSplit);
			System.out.printf("%-15s %-50s %-15s\n", result[0], result[1], result[2]);
		}
	}
	
	/**
	 * Auto modes 1 and 2 answer yes without reading input; otherwise only "Y" or "Yes", in any
	 * case, proceeds.
	 */
	private boolean askUser(){
		if (this.autoFlag==1 || this.autoFlag==2){
		    System.out.println("Auto going on...");
			return true;
		}

		String answer = scanner.nextLine();
		if (answer.equalsIgnoreCase("Y") || answer.equalsIgnoreCase("Yes")){
		    System.out.println("Ok, let's start to update!");
		    return true;
		}else{
			System.out.println("End process.");
			scanner.close();
			return false;
		}
	}
	
	
	/**
	 * An empty answer or auto mode selects 0. Only 0 or 1 is accepted, and any non-number is
	 * caught and reported as a wrong option.
	 */
	private boolean askUpdateMode(){
		if (this.autoFlag==1 || this.autoFlag==2){
		    System.out.println("Auto set updating BIOS only...");
		    updateMode=0;
			return true;
		}

		String answer = scanner.nextLine();
		if(answer.equals("")){
			updateMode=0;
			return true;
		}
		
		try{		
			updateMode = Integer.parseInt(answer);
			if (updateMode==0 || updateMode==1){
			    return true;
			}else{
			    System.out.println("Please enter correct option! (0=BIOS, 1=BIOS&ME)");
			    return false;
			}
		}catch(Exception e){
			System.out.println("Please enter correct option! (0=BIOS, 1=BIOS&ME)");
			return false;
		}
	}
	
	/**
	 * Mode 2 always retries and mode 1 never does. In manual mode, a yes resets retryTimes, which
	 * keeps the run loop going regardless of the limit.
	 */
	private boolean askUserForRetry() {
		if (this.autoFlag==2){
			System.out.println("Auto going on...");
			return true;
		}else if(this.autoFlag==1){
			System.out.println("Auto end...");
			return false;
		}

		String answer = scanner.nextLine();
		if (answer.equalsIgnoreCase("Y") || answer.equalsIgnoreCase("Yes")){
		    retryTimes = 0;
		    System.out.println("Ok, let's retry again!");
			return true;
		}
		else {
			System.out.println("End process.");
			return false;
		}

	}
	
	/**
	 * An empty line or auto mode keeps the current localHostIP; a non-empty line replaces it only
	 * if it validates.
	 */
	private boolean getUserInputIP(){
		if (this.autoFlag==1 || this.autoFlag==2){
		    System.out.println("Auto going on...");
			return true;
		}
		
		String IP = scanner.nextLine();
		if(IP.equals("")){
			return true;
		}
		
		if(!validateIPAddress.isValidateIP(IP)){
			System.out.println("Invalid IP.");
			return false;
		}else{
			localHostIP = IP;
			return true;
		}
	}
	
	/**
	 * Prints and collects only the entries whose third split part equals UpdateNodeBIOS.Fail; the
	 * first part is the IP added to failbmcIPList.
	 */
	private void getFailNodeList(List<String> failList){
		String resultSplit[];
		failbmcIPList = new ArrayList<String>();
		System.out.printf("%-15s %-50s %-15s\n", "BMC IP", "Product name > Matched firmware", "Update status");
		for(String f:failList){
			resultSplit = f.split(UpdateBIOSThread.resultSplit);
			if(resultSplit[2].equals(UpdateNodeBIOS.Fail)){
				failbmcIPList.add(resultSplit[0]);				
				System.out.printf("%-15s %-50s %-15s\n", resultSplit[0], resultSplit[1], resultSplit[2]);
			}
		}
	}
	
	
	/**
	 * Removes the folder named like each archive without its extension; for example "fw/MD60.zip"
	 * gives "fw/MD60". When both extensions occur, the later one is cut, so "a.zip.tgz" gives
	 * "a.zip".
	 */
	private void deleteUnnecessaryDirs(){
		for(String firmwareFile:firmwareFileList){
			String folderName="";
			int tgzIndex = firmwareFile.toLowerCase().lastIndexOf(".tgz");
			int zipIndex = firmwareFile.toLowerCase().lastIndexOf(".zip");
			if(tgzIndex>0 && tgzIndex>zipIndex){
				folderName = firmwareFile.substring(0, tgzIndex);
			}else if (zipIndex>0){
				folderName = firmwareFile.substring(0, zipIndex);
			}
			File f = new File(folderName);
		    if(f.exists() && f.isDirectory()){
		    	DeleteSubDirectory ds = new DeleteSubDirectory(folderName);
		    	ds.deleteAll(f, true);
		    }
		}
	    // A user-supplied TFTP path is kept; only the folder the utility created is deleted.
	    if(!this.existTFTPFlag){
	    	DeleteSubDirectory ds = new DeleteSubDirectory(tftpPath);
	    	File f = new File(tftpPath);
	    	ds.deleteAll(f, true);	    	
	    }
	}
	
	/**
	 * Node-based table used by run; a node with null firmware info is shown as "No suitable
	 * firmware".
	 */
	private void printResultList(ArrayList<UpdateNodeInfo> nodeList){
		System.out.printf("%-15s %-15s %-50s %-15s\n", "BMC IP", "BMC Version", "Board Product > Matched firmware","Update status");	
		for(UpdateNodeInfo node:nodeList){
			String firmwareName = node.getFirmwareInfo()==null?"No suitable firmware" : node.getFirmwareInfo().getFirmwareName();
			System.out.printf("%-15s %-15s %-50s %-15s\n", node.getBMCIP(), node.getBMCVersion(), node.getBoardProduct()+"("+node.getProductName()+") > "+firmwareName, node.getUpdateResult());
		}
	}
	
	/**
	 * Standalone entry point that stores the arguments first, as run requires, and prints any
	 * exception's stack trace instead of propagating it.
	 */
	public static void main(String[] argc){
		ZeusUpdateBIOSCommandLineNew updateUtility = new ZeusUpdateBIOSCommandLineNew();
		updateUtility.setParameter(argc);
		try {
			updateUtility.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void printHelpMessage() {
		System.out.println("Parameters: ");
		System.out.println("  [Firmware]                : Only support .zip or .tgz file.");
		System.out.println("  [auto]                    : 0- full manual mode.(default), utility will ask retry or stop if error happen.");
	  	System.out.println("                              1- Auto exit, utility will stop if error happen.");
	  	System.out.println("                              2- Auto retry, utility will auto retry if error happen.\n");
		System.out.println("  path=[TFTP path]          : Set TFTP directory if you want to use exsiting TFTP server.\n");
		System.out.println("  tftpip=[Local IP address] : Set local IP address for TFTP using, utility will auto detect if you don't enter.");
		System.out.println("Note: Firmware only support zip or tgz file");		
		System.out.println("\nExample:");
		System.out.println("  by Nodelist       : java -jar GbtUtility.jar update bios MD60-SC1_F08.zip MH70-HD0_F04.zip");
		System.out.println("  by scan IP        : java -jar GbtUtility.jar -H 10.1.27.79 update bios MU70-SU0_D13a.zip 2\n");
		System.out.println("  Set TFTP setting1 : java -jar GbtUtility.jar -H 10.1.27.79 update bios MU70-SU0_D13a.zip tftpip=10.1.27.115\n");
		System.out.println("  Set TFTP setting2 : java -jar GbtUtility.jar -H 10.1.27.79 update bios MU70-SU0_D13a.zip tftpip=10.1.27.87 path=/tftpboot/\n");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar update bios [Firmware1..N] [auto] tftpip=[local IP] path=[TFTP path]";
	}
	
}
