/*
 * Runs a command-line BIOS update on the selected BMCs whose NodeState type is "Standard".
 * Arguments are first sorted into firmware files and flags; then each round drives UpdateBIOSMain
 * twice, a compare pass that matches firmware to each node and shows the result, and, after
 * confirmation and a mode choice, an update pass over all of those nodes. Failed nodes can be
 * retried in further rounds, and autoFlag stands in for the prompts in modes 1 and 2. Extracted
 * firmware folders and, unless a TFTP path was given, the TFTP folder are deleted at the end.
 */
package Gbt.utility.Update.BIOS;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.bios.UpdateBIOSMain;
import Gbt.server.bios.UpdateBIOSThread;
import Gbt.server.bios.UpdateNodeBIOS;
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

public class ZeusUpdateBIOSCommadnLine implements GbtUtilityInterface{

	/**
	 * Every argument containing ".tgz" or ".zip" past its first character.
	 */
	private ArrayList<String> firmwareFileList = new ArrayList<String>();
	private ArrayList<String> bmcIPList = new ArrayList<String>();
	/**
	 * Rebuilt by getFailNodeList after each failed round and then used as bmcIPList, so the next
	 * round covers only the failed nodes.
	 */
	private ArrayList<String> failbmcIPList = new ArrayList<String>();
	/**
	 * Relative default; a path= argument replaces it with an absolute path ending in a separator.
	 */
	private String tftpPath = "biostftp/";
	private String firmwarePath = "./";
	private String localHostIP = "";
	/**
	 * 0 prompts for everything, 1 answers yes to the first prompts but stops on failure, 2 also
	 * retries failed nodes.
	 */
	private int autoFlag = 0;
	private int updateMode = 0;
	private boolean forceFlag = false;
	/**
	 * True only when path= was given; the TFTP is then locked and its folder is kept at cleanup.
	 */
	private boolean useDefaultTFTP = false;
	
	private String[] argc;
	/**
	 * Shared by all prompts; askUser closes it when the answer is not yes.
	 */
	private Scanner scanner = new Scanner(System.in);
	
	@Override
	public void setParameter(final String[] argc) {
		this.argc = argc;
	}
	
	@Override
	public void run() throws Exception {
		
		if (!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}
		
		String[] addresses = CommonFunction.getIPList();
		
		// A missing firmware file ends the run with a message, not an exception.
		if (!checkAllFilesExist(firmwareFileList)) {
			return;
		}
		
		try {
			
			for (String IP : addresses) {
				
				// Every selected IP is looked up in bmc_NodeState, and only "Standard" nodes are
				// kept.
				NodeState ns = Define.IPMonitor.bmc_NodeState.get(IP);
				
				if (ns.getType().equals("Standard")) {
					bmcIPList.add(IP);
				} else {
					continue;
				}
				
			}
			
			System.out.println("Standard server BMC IP:");
			for (String IP : bmcIPList) {
				System.out.println(IP);
			}

			UpdateBIOSMain ubm = new UpdateBIOSMain();

			// Each round resets the bean, configures a compare pass, runs it, and shows the match
			// result before asking to update.
			do {
				
				ubm.reinitial();
				ubm.doCompareProcess();
				ubm.setFirmwareFileList(firmwareFileList);
				ubm.setTFTPPath(tftpPath);
				ubm.setFirmwarePath(firmwarePath);
				ubm.setSkipFlag(forceFlag);
				
				for (String IP : bmcIPList) {
					ubm.addUpdateIP(IP);
				}
				
				if (useDefaultTFTP) {
					ubm.lockTFTP();
				}
				
				ubm.run();
				System.out.println("Here is the firmware match result: ");				
				printResultList(ubm.getNodeResultList());
				System.out.println("Are you sure to update BIOS using these firmware? (Y/N)");				
				
				if (askUser()) {

					System.out.println("Please enter update mode (0=BIOS, 1=BIOS&ME, default is 0):");
					// askUpdateMode returns false on bad input, so this keeps asking until a valid
					// mode is entered.
					while(!askUpdateMode()) {}
					if (updateMode == 1) ubm.setUpdateModeBIOSandME();
					
					createLogFolder clf = new createLogFolder();
					clf.createFolder(tftpPath);
					
					System.out.println("**********************************************************");
					System.out.println("*            Start update BIOS process....               *");
					System.out.println("*            Please DO NOT STOP PROGTRAM!                *");
					System.out.println("**********************************************************");
					
					String[] updateAll = {"255"};
					
					// The bean is reset again so the same object can switch from comparing to
					// updating.
					ubm.reinitial();
					ubm.setSelectedNodeIndex(updateAll);
					ubm.doUpdateProcess();
					
					// The TFTP IP is set only when tftpip= was given.
					if (!localHostIP.equals("")) {
						ubm.setServerLocalIP(localHostIP);
					}
					
					ubm.run();
					
					System.out.println("**********************************************************");
					System.out.println("*     Update BIOS process complete! Here is the result:  *");
					System.out.println("**********************************************************");
					printResultList(ubm.getNodeResultList());
					
					// ubm failed, while loop again if the user want to re-update.
					if (ubm.hasFailNode()) {
						
						System.out.println("**********************************************************");
						System.out.println("*           There are some nodes update fail:            *");
						System.out.println("**********************************************************");
						
						getFailNodeList(ubm.getNodeResultList());
						// Replacing the list with the failed IPs limits the next round to the
						// failed nodes.
						bmcIPList = new ArrayList<String>();
						bmcIPList = failbmcIPList;
						
						System.out.println("\nDo you want to re-update fail nodes? (Y/N)");
						// Declining a retry leaves the loop with failures still recorded, so the
						// success message is skipped.
						if (!askUserForRetry()) {
							break;
						}
					}
				} else { // do update? --> No
					break;
				}
				
				// Waits three seconds before the next round; the loop repeats only while the bean
				// reports failed nodes.
				Thread.sleep(3000);
				
			} while (ubm.hasFailNode());
			
			// Failures without a critical error print no extra message here; they were already
			// listed above.
			if (!ubm.hasFailNode() && ubm.isCritical() == false) {
				System.out.println("Update all success!");
			} else if (ubm.isCritical() == true){
				System.out.println("Update occurs error! Please check your: ");
				System.out.println("1. TFTP server port(UDP/69) is free.");
				System.out.println("2. Firmware pageckage is correct.");
				System.out.println("3. Network connection is stable.");
			}
			
			// Cleanup runs whether the user confirmed, declined or stopped retrying, but not when
			// an exception is thrown.
			deleteUnnecessaryDirs();
			
		} catch (Exception e) {				
			throw e;
		}
	}
	
	/**
	 * Arguments are tested in a fixed order: firmware extension, auto mode "0"/"1"/"2", "force",
	 * "path=", "tftpip="; anything else rejects the whole command. An extension at index 0, as in
	 * ".zip", does not count.
	 */
	private boolean checkArgc(final String[] argc) {
		
		if (argc.length == 0) {
			System.out.println("No arguments...");
			return false;
		}
		
		for (int i = 0; i < argc.length; i++) {
			
			if (argc[i].toLowerCase().indexOf(".tgz") > 0
					|| argc[i].toLowerCase().indexOf(".zip") > 0) {
				firmwareFileList.add(argc[i]);
			} else if (argc[i].equals("0")
					|| argc[i].equals("1")
					|| argc[i].equals("2")) {
				autoFlag = Integer.parseInt(argc[i]);
				System.out.println("Set update process auto!");
			} else if (argc[i].equals("force")) {
				forceFlag = true;
			} else if (argc[i].contains("path=")) {
				// Takes the text after the last "path=", e.g. "path=/tftpboot/" resolves to
				// "/tftpboot" and gets a separator appended, giving "/tftpboot/".
				tftpPath = argc[i].substring(argc[i].lastIndexOf("path=") + 5);
				useDefaultTFTP = true;
				File f = new File(tftpPath);
				tftpPath = f.getAbsolutePath() + File.separator;
				System.out.println("Set TFTP path=" + tftpPath);
			} else if (argc[i].contains("tftpip=")){
				localHostIP = argc[i].substring(argc[i].lastIndexOf("tftpip=") + 7);
				if (!validateIPAddress.isValidateIP(localHostIP)) {
					System.out.println("Invalid IP.");
					return false;
				}
			} 
			else {
				System.out.println("Invalid file extension! Only support tgz or zip file.");
				return false;
			}
		}
		return true;
	}
	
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
	 * Each result is split with UpdateBIOSThread.resultSplit into IP, product-to-firmware match,
	 * and status, so each entry needs at least three parts.
	 */
	private void printResultList(List<String> resultList) {
		
		System.out.printf("%-15s %-50s %-15s\n", "BMC IP", "Board Product > Matched firmware", "Update status");
		for (String singleResult : resultList) {
			String[] item = singleResult.split(UpdateBIOSThread.resultSplit);
			System.out.printf("%-15s %-50s %-15s\n", item[0], item[1], item[2]);
		}
	}
	
	/**
	 * Modes 1 and 2 answer yes without reading; otherwise only "Y" or "Yes" in any case counts as
	 * yes.
	 */
	private boolean askUser() {
		
		if (autoFlag == 1 || autoFlag == 2) {
			System.out.println("Auto going on...");
			return true;
		}
		
		String answer = scanner.nextLine();
		if (answer.equalsIgnoreCase("Y")
				|| answer.equalsIgnoreCase("Yes")) {
			System.out.println("Ok, let's start to update!");
			return true;
		}
		System.out.println("End process.");
		scanner.close();
		return false;
	}
	
	/**
	 * An empty answer means mode 0; other numbers or non-numeric text print a hint and return
	 * false. Auto modes always choose 0.
	 */
	private boolean askUpdateMode() {

		if (autoFlag == 1 || autoFlag == 2) {
			System.out.println("Auto set updating BIOS only...");
			updateMode = 0;
			return true;
		}
		
		String answer = scanner.nextLine();
		if (answer.equals("")) {
			updateMode = 0;
			return true;
		} else {
			try {
				updateMode = Integer.parseInt(answer);
				if (updateMode == 0 || updateMode == 1) {
					return true;
				} else {
					System.out.println("Please enter correct option! (0=BIOS, 1=BIOS&ME)");
					return false;
				}
			} catch (Exception e) {				
				System.out.println("Please enter correct option! (0=BIOS, 1=BIOS&ME)");
				return false;
			}
		}
	}
	
	/**
	 * Mode 2 always retries, mode 1 never does, and mode 0 asks the user.
	 */
	private boolean askUserForRetry() {
				
		if (autoFlag == 2) {
			System.out.println("Auto going on...");
			return true;
		} else if (autoFlag == 1) {
			System.out.println("Auto end...");
			return false;
		}
		
		String answer = scanner.nextLine();
		if (answer.equalsIgnoreCase("Y")
				|| answer.equalsIgnoreCase("Yes")) {
			System.out.println("Ok, let's retry again!");
			return true;
		}
		System.out.println("End process.");
		return false;
	}
	
	/**
	 * An empty answer keeps the current localHostIP; a valid address replaces it and an invalid
	 * one returns false.
	 */
	private boolean getUserInputIP() {
		
		if (autoFlag == 1 || autoFlag == 2) {
			System.out.println("Auto going on...");
			return true;
		}
		
		String IP = scanner.nextLine();
		if (IP.equals("")) {
			return true;
		} else {
			if (!validateIPAddress.isValidateIP(IP)) {
				System.out.println("Invalid IP.");
				return false;
			} else {
				localHostIP = IP;
				return true;
			}
		}
	}
	
	private void getFailNodeList(List<String> failList) {
		
		// Starts a fresh list so only the latest round's failures are kept.
		failbmcIPList = new ArrayList<String>();
		
		System.out.printf("%-15s %-50s %-15s\n", "BMC IP", "Product name > Matched firmware", "Update status");
		
		for (String f : failList) {
			
			String[] item = f.split(UpdateBIOSThread.resultSplit);
			
			// Only entries whose status equals UpdateNodeBIOS.Fail are collected and printed.
			if (item[2].equals(UpdateNodeBIOS.Fail)) {
				failbmcIPList.add(item[0]);
				System.out.printf("%-15s %-50s %-15s\n", item[0], item[1], item[2]);
			}
		}
	}
	
	/**
	 * Removes the folder named after each firmware file without its extension, e.g.
	 * "MD60-SC1_F08.zip" gives "MD60-SC1_F08". The last ".tgz" or ".zip" is used, in any case.
	 */
	private void deleteUnnecessaryDirs() {
		
		for (String firmwareFile : firmwareFileList) {
			
			String folderName = "";
			
			int tgzIndex = firmwareFile.toLowerCase().lastIndexOf(".tgz");
			int zipIndex = firmwareFile.toLowerCase().lastIndexOf(".zip");
			if (tgzIndex > 0 && tgzIndex > zipIndex) {
				folderName = firmwareFile.substring(0, tgzIndex);
			} else if (zipIndex > 0) {
				folderName = firmwareFile.substring(0, zipIndex);
			}
			
			File f = new File(folderName);
			
			if (f.exists() && f.isDirectory()) {
				DeleteSubDirectory ds = new DeleteSubDirectory(folderName);
				ds.deleteAll(f, true);
			}
		}
		
		// The TFTP folder is removed only when no path= was given, so a user-supplied TFTP
		// directory is kept.
		if (!useDefaultTFTP) {
			DeleteSubDirectory ds = new DeleteSubDirectory(tftpPath);
			File f = new File(tftpPath);
			ds.deleteAll(f, true);
		}
	}
	
	public static void main(String[] argc) {
		
		ZeusUpdateBIOSCommadnLine updateUtility = new ZeusUpdateBIOSCommadnLine();
		updateUtility.setParameter(argc);
		
		try {
			updateUtility.run();
		} catch (Exception e){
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
