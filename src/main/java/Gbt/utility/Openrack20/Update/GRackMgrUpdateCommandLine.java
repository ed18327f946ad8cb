/*
 * Command-line firmware update for OR20 racks. checkArgc must run first: it extracts a .zip
 * package to use as the image folder, and treats "auto" as a skip of the prompt and any other
 * existing path as a MAC list. run() then takes the current rack map, optionally checks the MAC
 * list and keeps only OR20 racks. It writes per-rack logs and runs up to three GRackMgrUpdate
 * rounds, each shown by a showstatus Timer task and each retrying only the racks that did not
 * reach stage 7.
 */
package Gbt.utility.Openrack20.Update;

import Gbt.server.Common.Define;
import Gbt.server.Common.updateState;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.openrack.GRackMgrRematchRack;
import Gbt.server.openrack.GRackMgrUpdate;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStruct;
import Gbt.server.todormcpping.GbtRmcpPingThread;
import Gbt.server.todormcpping.GbtScanIpmiDevice;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.server.zip.DecompressFile;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Timer;

public class GRackMgrUpdateCommandLine implements GbtUtilityInterface{
	
	/**
	 * Set only by an argument that is neither a .zip nor "auto"; read when checkByMAC is true.
	 */
	private String macListPath = "";
	/**
	 * Extracted package folder with a trailing '/', e.g. "./102.zip" gives "./102/". It stays
	 * empty when no package is given.
	 */
	private String FolderPath = "";
	/**
	 * Set to 1 by "auto", which skips the Y/N prompt.
	 */
	private int autoFlag = 0;
	private String[] argc;
	
	public GRackMgrUpdateCommandLine() {
		// Shared setting; when there are no arguments, checkArgc requires this folder to exist.
		Define.UserDefine.TFTPPath = "images/";
	}
	public void setParameter(String[] argc) {
		this.argc = argc;
	}
	public void run() throws Exception {
		ArrayList<String> macList = new ArrayList<String>();
		HashMap<String, rackStruct> rackMap = new HashMap<String, rackStruct>();
		HashMap<String, rackStruct> retryMap = new HashMap<String, rackStruct>();
		GbtScanIpmiDevice scanIP = new GbtScanIpmiDevice();
		// This check must come before the rest, because it sets FolderPath, autoFlag, macListPath
		// and checkByMAC.
		if(!checkArgc(argc)) throw new ArgumentNotCorrectException();
		rackMap = CommonFunction.getCurrentRackMap();
		if(Define.UserDefine.checkByMAC) {
			GbtFileRead gr = new GbtFileRead(macListPath);
			boolean scanSuccess = true;
			if(!gr.isError()) {
				macList = (ArrayList<String>)gr.getReadList();
				ArrayList<String> tempList = new ArrayList<String>();
				for(String mac: macList) {
					// MACs are upper-cased with colons removed, e.g. "aa:bb:cc:00:11:22" becomes
					// "AABBCC001122", before lookup in the scanner's MAC-to-IP map. One missing
					// MAC stops the whole update.
					mac = mac.replace(":","");
					tempList.add(mac.toUpperCase());
				}
				macList = tempList;
				HashMap<String, String> macipList = scanIP.getMap();
				for(String mac: macList) {
					if(!macipList.containsKey(mac)){
						System.out.println("MAC: "+ mac + " not match ip.");
						scanSuccess = false;
					}
				}
			}
			else {
				System.out.println("Load mac list file failed.");
				scanSuccess = false;
			}
			if(!scanSuccess) {
				System.out.println("MAC match Failed.");
				return ;
			}
		}
		try {
			// The loop runs over a copy of the keys, so removing non-OR20 racks does not break the
			// iteration over rackMap.
			for(String rackID: new ArrayList<String>(rackMap.keySet())){
				rackStruct rack = rackMap.get(rackID);
				if(!rack.rackVersion.equals(RackType.OR20)) rackMap.remove(rackID);
			}
	        if(rackMap.isEmpty()){
	            System.out.println("Available rack not found.");
				return;
	        }
	        
	        if(autoFlag == 0){
	            System.out.println("Continue to update firmware(Y/N)?");
	            // Only "Y" or "Yes", in any case, continues. Closing the Scanner also closes
	            // System.in.
	            Scanner scanner = new Scanner(System.in);
	            String answer = scanner.next();
	            if(!answer.equalsIgnoreCase("Y") && !answer.equalsIgnoreCase("Yes")){
	                System.out.println("End process...");
	                scanner.close();
					return;
	            }
	            else {
					System.out.println("Ok, let's go.");
					scanner.close();
				}
	        }
	        boolean IPv6Method = false;
	        for(String rackID: rackMap.keySet()){
	        	rackStruct rack = rackMap.get(rackID);
				ArrayList<String> rackDeploy = new ArrayList<String>();
				rackDeploy.add(rackID + "rack Deploy\n");
				rackDeploy.add("RMC Master: "+ rack.RMC_AM_IP + "\n");
				rackDeploy.add("RMC Slave : "+ rack.RMC_BS_IP + "\n");
				String[] CBIPList = rack.getCBList();
				for(int i = 0; i < CBIPList.length; i ++){
					rackDeploy.add("Control Board" + (i+1) +": "+CBIPList[i] + "\n");
				}
				// For each rack, a deploy file of its RMC and control board IPs and a new status
				// log are written under LogPath, named after the rackID.
				new GbtFileWrite(Define.UserDefine.LogPath+rackID+"_rack_Deploy", rackDeploy, false);
				
				ArrayList<String> filewritelist = new ArrayList<String>();
				filewritelist.add(rackID+"rack update status\n");
				new GbtFileWrite(Define.UserDefine.LogPath+rackID+"_updateStatus.log", filewritelist, false);
				
				// One rack with an IPv6 RMC slave IP is enough to turn on rematching for every
				// later round.
				if(validateIPAddress.isIPv6(rack.RMC_BS_IP)) IPv6Method = true;
	        }
	        
	        int retryCount = 0;
	        int rackSuccess = 0;
			int rackFailed = 0;
			int rackFailedPlatform = 0;
			int totalRack = rackMap.size();
	        boolean SecondRound = false;
			while(true) {
				// The first pass only sets SecondRound. From the second pass on, IPv6 setups
				// rematch the remaining racks before updating.
				if(SecondRound && IPv6Method){
					GRackMgrRematchRack match = new GRackMgrRematchRack(rackMap);
					match.rematch();
				}
				else
					SecondRound = true;
				ArrayList<updateState> updateStateList = new ArrayList<updateState>();
				GRackMgrUpdate GRackUpdate = new GRackMgrUpdate(rackMap, "RMC", "BMC", FolderPath, updateStateList);
				GRackUpdate.start();
				Timer t = new Timer();
				// showstatus prints every second after a one-second delay, while this thread polls
				// isCompleted each second. cancel and purge stop the display before the summary.
				t.schedule(new showstatus(updateStateList, rackMap), 1000, 1000);
				while (!GRackUpdate.isCompleted()) {
					Thread.sleep(1000);
				}
				t.cancel();
				t.purge();
				// Failure counters restart each round, but rackSuccess and totalRack do not.
				// Example: with 3 racks and one failure in round one, the summary reads 2 success
				// and 1 failed. If that rack then passes, round two reads 3 success and 0 failed.
				rackFailed = 0;
				rackFailedPlatform = 0;
				retryMap = new HashMap<String, rackStruct> ();
				System.out.println("\n=======================================");
				for (String IP : rackMap.keySet()) {
					rackStruct rack = rackMap.get(IP);
					System.out.println("["+rack.rackID+"], Total "+rack.totalUpdatePlatform+" platform, " + (rack.updateFailed.isEmpty()?"update all completed.":(rack.updateFailed.size() + " update failed:")));
					// stage 7 means the rack finished updating
					if (rack.currentStage != 7) {
						rackFailed++;
						retryMap.put(rack.rackID, rack);
						for (Short ID : rack.updateFailed.keySet()) {
							rackFailedPlatform++;
							System.out.println(ID + rack.updateFailed.get(ID));
						}
					}
					else {
						rackSuccess++;
					}
					System.out.println("=======================================");
				}
				System.out.println("Total " + totalRack + " racks, " + rackSuccess + " racks success, "
				+ rackFailed + " racks failed, " + rackFailedPlatform + " platforms failed.");
				// The next round updates only this round's failed racks.
				rackMap = retryMap;

				// retryCount passes 2 after the third round, so at most three rounds run. No retry
				// message follows the last round.
				if (++retryCount > 2) {
					break;
				}
				if (!retryMap.isEmpty()) {
					for (String rackID : retryMap.keySet()) {
						System.out.print(rackID + " ");
					}
					System.out.println("update failed, try again.");
				}
				if (retryMap.isEmpty()) return;

			}
				
			return;
		}
		catch (Exception e) {
			System.out.println("Execute update failed. ");
			throw e;
		}
		finally {
			// Runs on every exit from the try, including the early returns.
			GbtRmcpPingThread.shutdownThreadPool();
		}

	}
	private boolean checkArgc(String[] argc) {
		// Reset first, so a MAC check left over in the shared setting stays off unless a MAC list
		// argument is given.
		Define.UserDefine.checkByMAC = false;
		if(argc.length == 0){
			File file = new File(Define.UserDefine.TFTPPath);
			if(!file.exists()) {
				System.out.println(Define.UserDefine.TFTPPath + ", No such file.");
				return false;
			}
		}
		if(argc.length > 0){
			for (int i=0; i<argc.length;i++) {
				// Any argument containing ".zip" counts as a package; with several, the last one
				// sets FolderPath.
				if(argc[i].contains(".zip")) {
					File file = new File(argc[i]);
					if(!file.exists()) {
						System.out.println("Invalid firmware package: "+ argc[i] + ", no such file.");
						return false;
					}
					//Extract firmware package
					FolderPath = argc[i].substring(0, argc[i].lastIndexOf("."));
					DecompressFile decompress = new DecompressFile();
					decompress.deCompressedFile(argc[i]);
					System.out.println("BasePath: " + FolderPath);
					file = new File(FolderPath);
					if(file.isDirectory()){
						FolderPath = FolderPath + "/";
						System.out.println("BasePath: " + FolderPath);
					}
					else {
						System.out.println("Extract firmware package failed. " + FolderPath + " folder is missing.");
						return false;
					}
				}
				else {
					// Only the exact text "auto" sets the flag. Any other argument must be an
					// existing file and becomes the MAC list.
					if(argc[i].equals("auto")){
						autoFlag = 1;
						System.out.println("Cancel interact mode.");
					}
					else {
						File file = new File(argc[i]);
						if(!file.exists()) {
							System.out.println(argc[i] + ", No such file.");
							return false;
						}
						macListPath = argc[i];
						Define.UserDefine.checkByMAC = true;
					}
				}
			}
			return true;
		}
		return true;
	}
	public static void main(String[] argc){
		GRackMgrUpdateCommandLine updateUtility = new GRackMgrUpdateCommandLine();
		updateUtility.setParameter(argc);
		try {
			updateUtility.run();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void printHelpMessage(){
		System.out.println("Parameters: ");
		System.out.println("    [Firmware]    : RMC Firmware package, image package only support .zip file.");
		System.out.println("    [auto]        : (Optoinal)Set this argument to skip yes no question.(Yes to all).");
		System.out.println("    [MACList_path]: (Optoinal)For checking target mac list, only all mac include scan scope will keep update.\n");
		System.out.println("    During updating, will only show rack status, and rack detail will be stored to ./log\n");
		System.out.println("Example:");
		System.out.println("    by Nodelist   : java -jar GbtUtility.jar rackex update ./102.zip");
		System.out.println("    by scan IP    : java -jar GbtUtility.jar -S 10.1.27.10,10.1.27.250,OR20 rackex update ./102.zip auto\n");
	}
	public String getCommandUsage(){
		return "java -jar GbtUtility.jar rackex update <Firmware> [auto] [MACList_path]";
	}

}
