/*
 * Command-line BMC firmware updater. It parses the arguments into firmware archives, mode flags
 * and TFTP settings, keeps only the monitored BMC addresses whose node state is "Standard", and
 * drives one UpdateBMCMain object through two phases in each pass. The first phase matches every
 * node to a firmware file and prints the match table for confirmation; the second phase runs the
 * update and prints the outcome. The addresses of rows marked as failed become the targets of the
 * next pass, so each pass works only on what failed before. autoFlag decides whether the confirm
 * and retry questions are read from standard input or answered automatically.
 */
package Gbt.utility.Update.BMC;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.bmc.UpdateBMCMain;
import Gbt.server.bmc.UpdateNodeBMC;
import Gbt.server.bmc.UpdateNodeBMCThread;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.DeleteSubDirectory;
import Gbt.server.file.createLogFolder;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class ZeusUpdateBMCCommadnLine implements GbtUtilityInterface {
	
	/**
	 * Archive paths taken from the arguments; deleteUnnecessaryDirs also uses them to find the
	 * extracted folders it removes.
	 */
	private ArrayList<String> firmwareFileList = new ArrayList<String>();
	/**
	 * Targets of the next pass: first the "Standard" addresses, then, after a failing pass, the
	 * addresses of the failed rows.
	 */
	private ArrayList<String> bmcIPList = new ArrayList<String>();
	private ArrayList<String> failbmcIPList = new ArrayList<String>();
	/**
	 * Relative default; a path= argument replaces it with an absolute path that ends in the
	 * separator, e.g. path=tftp becomes <working dir>/tftp/.
	 */
	private String tftpPath = "bmctftp/";
	private String firmwarePath = "./";
	private String localHostIP ="";
	/**
	 * 0 asks at both prompts, 1 confirms automatically but never retries, 2 confirms and retries
	 * automatically; checkArgc accepts only "0", "1" and "2".
	 */
	private int autoFlag = 0;
	private boolean nativeFlag = false;
	private boolean forceFlag = false;
	private boolean updateSameVerFlag = false;
	/**
	 * Set only by a path= argument; then the TFTP folder is locked for the compare phase and is
	 * kept at cleanup.
	 */
	private boolean useDefaultTFTP = false;
	
	private String[] argc;
	/**
	 * One scanner on standard input, shared by every prompt; each prompt reads a single line.
	 */
	private Scanner scanner = new Scanner(System.in);
	
	public void setParameter(String[] argc){
		this.argc = argc;
	}
	
	public void run() throws Exception{
		
		// Parsing must come first, because checkArgc is what fills the firmware list and the flags
		// that the rest of run reads.
		if(!this.checkArgc(argc)){
			throw new ArgumentNotCorrectException();
		}
		String[] addresses = CommonFunction.getIPList();
		
		// A missing archive returns before any update and before cleanup.
		if(!this.checkAllFilesExist(firmwareFileList)){
			return;
		}
		
		try {
			
			for (String IP : addresses) {
				NodeState ns = Define.IPMonitor.bmc_NodeState.get(IP);
				// Addresses whose node state is of any other type are listed by getIPList but
				// never updated.
				if (ns.getType().equals("Standard")) {
					bmcIPList.add(IP);
				}
			}
			
			System.out.println("Standard server BMC IP:");
			for(String IP : bmcIPList){
				System.out.println(IP);
			}
						
			//Step 1: Update BMC
			UpdateBMCMain ubm = new UpdateBMCMain();
			do{
				// reinitial() is called before the setters and run() of each phase, in every pass.
				ubm.reinitial();
				ubm.setFirmwareFileList(firmwareFileList);
				ubm.setNativeFlag(nativeFlag);
				// The force argument goes to setSkipFlag and the skip argument goes to
				// setForceFlag.
				ubm.setSkipFlag(forceFlag);
				ubm.setForceFlag(updateSameVerFlag);
				ubm.setTFTPPath(tftpPath);
				ubm.setFirmwarePath(firmwarePath);
				ubm.doCompareProcess();				
				// On a retry pass, only the failed addresses collected in the previous pass are
				// added here.
				for(String IP : bmcIPList){
					ubm.addUpdateIP(IP);
				}
				
				if(useDefaultTFTP){
					ubm.lockTFTP();
				}
				// First run: the compare phase, whose result rows are printed below for
				// confirmation.
				ubm.run();
				
				System.out.println("Here is the firmware match result: ");
				printResultList(ubm.getNodeResultList());
				System.out.println("Are you sure to update BMC using these firmware? (Y/N)");
				// Declining leaves the loop, but the status summary and cleanup after it still
				// run.
				if(!askUser()){
					break;
				}
				
				//Step 2. Start to update all
				createLogFolder clf = new createLogFolder();
				clf.createFolder(tftpPath);
				System.out.println("**********************************************************");
				System.out.println("*            Start update BMC process....                *");				
				System.out.println("*            Please DO NOT STOP PROGTRAM!                *");
				System.out.println("**********************************************************");
				// The selection passed is the one-element updateAll array, not indexes picked from
				// the printed table.
				String[] updateAll = {"255"};
				ubm.reinitial();				
				ubm.setSelectedNodeIndex(updateAll);
				ubm.doUpdateProcess();
				// An empty localHostIP means no tftpip= argument was given, so no server address
				// is passed for this phase.
				if(!localHostIP.equals("")){
					ubm.setServerLocalIP(localHostIP);					
				}
				ubm.run();
				
				System.out.println("**********************************************************");
				System.out.println("*     Update BMC process complete! Here is the result:   *");				
				System.out.println("**********************************************************");
				printResultList(ubm.getNodeResultList());
				
				//Step 3. Retry fail node
				if(ubm.hasFailNode()){
					System.out.println("**********************************************************");
					System.out.println("*           There are some nodes update fail:            *");
					System.out.println("**********************************************************");
					getFailNodeList(ubm.getNodeResultList());
					bmcIPList = new ArrayList<String>();
					// bmcIPList now shares the list object held in failbmcIPList. getFailNodeList
					// creates a new list on its next call, so filling it does not change the
					// targets already in use.
					bmcIPList = failbmcIPList;					
					System.out.println("\nDo you want to re-update fail nodes? (Y/N)");
					if(!askUserForRetry()){
						break;
					}
				}
				
				// The three-second pause runs after every pass that reaches this point, including
				// the last successful one.
				Thread.sleep(3000);
				
			}while(ubm.hasFailNode());
			
			// A failure without the critical flag prints no line here; the failed rows were
			// already shown.
			if(ubm.hasFailNode()==false && ubm.isCritical() == false){
				System.out.println("Update all success!");
			}else if(ubm.isCritical() == true){
				System.out.println("Update occurs error! Please check your: ");
				System.out.println("1. TFTP server port(UDP/69) is free.");
				System.out.println("2. Firmware pageckage is correct.");
				System.out.println("3. Network connection is stable.");
			}
			// Cleanup runs whether the loop ended in success, a declined confirmation or a
			// declined retry.
			deleteUnnecessaryDirs();
			
		} catch (Exception e) {
			throw e;
		}		
	}
	
/**
 * Arguments are classified in a fixed order and the first match wins. An argument that contains
 * ".tgz" or ".zip" after its first character is a firmware file, so path=fw.zip counts as
 * firmware, not as a TFTP path. Any argument that matches nothing rejects the whole list with the
 * extension message.
 */
private boolean checkArgc( String[] argc ){
		
		// An empty argument array is rejected before the loop.
		if( argc.length == 0){
			System.out.println("No arguments...");
			return false;
		}
		
		for(int i = 0 ;i<argc.length;i++){
			if(argc[i].toLowerCase().indexOf(".tgz")>0 || argc[i].toLowerCase().indexOf(".zip") > 0) {
				firmwareFileList.add(argc[i]);
			}else if(argc[i].equals("0") || argc[i].equals("1") || argc[i].equals("2")){
				autoFlag = Integer.parseInt(argc[i]);
				System.out.println("Set update process auto!");
			}else if(argc[i].equals("native")){
				nativeFlag = true;
			}else if(argc[i].equals("force")){
				forceFlag = true;				
			}else if(argc[i].equals("skip")){
				updateSameVerFlag = true;
			}else if(argc[i].contains("path=")){
				// 5 is the length of "path=", so "path=/srv/tftp" gives "/srv/tftp", which is then
				// made absolute.
				tftpPath = argc[i].substring(argc[i].lastIndexOf("path=")+5);
				useDefaultTFTP = true;
				File f = new File(tftpPath);
				tftpPath = f.getAbsolutePath()+File.separator;
				System.out.println("Set TFTP path="+tftpPath);
			}else if(argc[i].contains("tftpip=")){
				// 7 is the length of "tftpip="; an address that fails validation rejects the whole
				// argument list.
				localHostIP = argc[i].substring(argc[i].lastIndexOf("tftpip=")+7);
				if(!validateIPAddress.isValidateIP(localHostIP)){
					System.out.println("Invalid IP.");
					return false;
				}
			}else{
				System.out.println("Invalid file extension! Only support tgz or zip file.");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Paths are resolved against the working directory and checking stops at the first missing
	 * file; an empty list passes.
	 */
	private boolean checkAllFilesExist(List<String> fileList) {
		for (String f : fileList) {
			File singleFile = new File(f);
			if (!singleFile.exists()) {
				System.out.println(singleFile.getAbsolutePath() + " is not exist! Process end.");
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Each row is split on UpdateNodeBMCThread.resultSplit, which String.split treats as a regular
	 * expression. The split must give at least four fields: address, version, product-to-firmware
	 * match and status.
	 */
	private void printResultList(List<String> resultList){
		
		final String resultSplitor = UpdateNodeBMCThread.resultSplit;		
		System.out.printf("%-15s %-15s %-50s %-15s\n","BMC IP", "BMC Version", "Board Product > Matched firmware", "Update status" );
		for(String singleResult : resultList){
			String [] item = singleResult.split(resultSplitor);
			System.out.printf("%-15s %-15s %-50s %-15s\n", item[0],item[1],item[2],item[3] );
		}
	}
	
	/**
	 * Modes 1 and 2 confirm without reading input; otherwise only "Y" or "Yes", in any case,
	 * confirms.
	 */
	private boolean askUser(){
		if(autoFlag ==1 || autoFlag ==2 ){
			System.out.println("Auto going on...");
			return true;
		}
		
		String answer = scanner.nextLine();
		if (answer.equalsIgnoreCase("Y") || answer.equalsIgnoreCase("Yes")) {
			System.out.println("Ok, let's start to update!");
			return true;
		} else {
			System.out.println("End process.");
			return false;
		}		
	}
	
	/**
	 * Unlike askUser, mode 1 declines here, so auto-exit mode confirms the update but stops after
	 * a failing pass.
	 */
	private boolean askUserForRetry(){

		
		if (autoFlag == 2) {
			// Auto retry
			System.out.println("Auto going on...");
			return true;
		}
		if (autoFlag == 1) {
			System.out.println("Auto end...");
			return false;
		}

		String answer = scanner.nextLine();
		if (answer.equalsIgnoreCase("Y") || answer.equalsIgnoreCase("Yes")) {
			System.out.println("Ok, let's retry again!");
			return true;
		} else {
			System.out.println("End process.");
			return false;
		}
	}
	
	/**
	 * Returns true in auto mode, on an empty line (localHostIP stays unchanged for auto
	 * detection), or once a valid address is stored; returns false only for an invalid address.
	 */
	private boolean getUserInputIP(){
		if(autoFlag ==1 || autoFlag ==2 ){
			System.out.println("Auto going on...");
			return true;
		}
		
		System.out.println("Please input IP address of local host, or press enter to auto detect.");
		String IP = scanner.nextLine();
		if(IP.equals("")){
			return true;
		}
		
		if (validateIPAddress.isValidateIP(IP)){
			localHostIP = IP;
		}else{
			System.out.println("Invalid IP.");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Starts a new failbmcIPList, so addresses from an earlier pass do not pile up, and keeps only
	 * the rows whose fourth field equals UpdateNodeBMC.Fail.
	 */
	private void getFailNodeList(List<String> failList){
		failbmcIPList = new ArrayList<String>();
		final String resultSplitor = UpdateNodeBMCThread.resultSplit;
		System.out.printf("%-15s %-15s %-50s %-15s\n","BMC IP", "BMC Version", "Product name > Matched firmware", "Update status" );
		for(String f : failList){
			String [] item = f.split(resultSplitor);
			if(item[3].equals(UpdateNodeBMC.Fail)){
				failbmcIPList.add(item[0]);
				System.out.printf("%-15s %-15s %-50s %-15s\n", item[0],item[1],item[2],item[3] );
			}
		}
	}
	
	private void deleteUnnecessaryDirs(){
		
		// Removes the folder named after each archive minus its extension: "MU70-SU0_v1.6.zip"
		// gives "MU70-SU0_v1.6". The last ".tgz" or ".zip" is used, in any case.
		for( String firmwareFile : firmwareFileList  ){
			String folderName = "";
			int tgzIndex = firmwareFile.toLowerCase().lastIndexOf(".tgz");
			int zipIndex = firmwareFile.toLowerCase().lastIndexOf(".zip");
			// Every list entry contains one of the extensions after index 0, so one of these
			// branches always sets folderName, relative to the working directory.
			if( tgzIndex>0 && tgzIndex>zipIndex){
				folderName = firmwareFile.substring(0,tgzIndex);
			}else if(zipIndex>0){
				folderName = firmwareFile.substring(0,zipIndex);
			}
			
			File f = new File(folderName);
			if( f.exists() && f.isDirectory()){
				DeleteSubDirectory ds = new DeleteSubDirectory(folderName);
				ds.deleteAll(f, true);
			}
		}
		
		// A TFTP folder given with path= is left in place; only the default folder is removed.
		if(!useDefaultTFTP){
			DeleteSubDirectory ds = new DeleteSubDirectory(tftpPath);
			File f = new File(tftpPath);
			ds.deleteAll(f, true);
		}

	}
	
		/**
		 * Standalone entry point: any exception from run, including the argument error, is printed
		 * and not rethrown.
		 */
		public static void main(String argc[]){
			
			ZeusUpdateBMCCommadnLine updateUtility = new ZeusUpdateBMCCommadnLine();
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
		System.out.println("  [Firmware1..N]            : Utility can update different platforms at same time, image pakage only support .zip or .tgz file.");
		System.out.println("  [auto]                    : 0- full manual mode.(default), utility will ask retry or stop if error happen.");
		System.out.println("                              1- Auto exit, utility will stop if error happen.");
		System.out.println("                              2- Auto retry, utility will auto retry if error happen.\n");
		System.out.println("  [native]                  : Use remote update.(Use utility update without this active)\n");
		System.out.println("  [force]                   : Do update without skipping same version BMC with package.(Default is skip)\n");
		System.out.println("  path=[TFTP path]          : Set TFTP directory if you want to use exsiting TFTP server.\n");
		System.out.println("  tftpip=[Local IP address] : Set local IP address for TFTP using, utility will auto detect if you don't enter.");
		System.out.println("Note: Firmware only support zip or tgz file");
		System.out.println("\nExample:");		
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar update bmc MU70-SU0_v1.6.zip MU60-SC1_v1.8.zip native");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 update bmc MU70-SU0_v1.6.zip 2");
	}

	@Override
	public String getCommandUsage() {
		// One-line usage summary returned to the menu interface.
		return "java -jar GbtUtility.jar update bmc [Firmware1..N] [auto] [native] [force] tftpip=[local IP] path=[TFTP path]";
	}
}
