/*
 * Runs one remote BMC firmware update as a background task. The constructor derives the paths, the
 * image name and the local IP from the archive name and the target address. run() then unpacks the
 * archive if needed, copies a verified image into the TFTP directory under a serial-prefixed name
 * and checks it against the value given through setChecksum. Depending on the address type, the
 * native flag and the board type, it either drives the update with control and status commands or
 * launches an external update utility. Progress text goes to processingMsg, a cumulative log to
 * message, and the outcome to critical and complete; setChecksum and setNativeFlag must be called
 * before run().
 */
package Gbt.server.bmc.function;

import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.Common.SocketUtil;
import Gbt.server.bmc.BMCPlatform;
import Gbt.server.bmc.GbtBMCUpdateControlCommand;
import Gbt.server.bmc.GbtBMCUpdateStateCommand;
import Gbt.server.bmc.UpdateBMCSDRCommand;
import Gbt.server.checksum.GIGABYTEChecksum;
import Gbt.server.file.CopyFile;
import Gbt.server.file.ListFileBean;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.server.zip.DecompressFile;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class UpdateBMCRemote implements Runnable{
	
	/**
	 * Substrings searched for in each output line of the update utility; either one marks the
	 * update as successful, while invalidPara is matched against the lower-cased line to detect a
	 * utility that wants the newer parameter set.
	 */
	private String success = "Firmware update successful";
	private String success2 = "Firmware update status: 100 percent";
	private String invalidPara = "option invalid";
	
	private String firmwareUpdateFileName;
	private String message = "";
	private String updateUtil;
	private String targetBMCIP = "";
	private String selfLocalIP = "";
	private String tftpPath = "/";
	private String utilPath = "";
	private String firmwareImgPath = "";
	private String firmwareFilePath = "";
	private String relNotePath = "";
	/**
	 * Archive name without its last extension; also the name of the directory the archive unpacks
	 * into under firmwarePath.
	 */
	private String folderName;
	private String version;
	private String imgName;
	/**
	 * Serial ID, an underscore and the image name, so tasks with different serial IDs write
	 * distinct files into the shared TFTP directory; the utility path also uses this name in its
	 * tftp URI.
	 */
	private String copiedImageName;
	private String processingMsg = "Preparing.........";
	/**
	 * Expected image checksum; 0 is treated as unknown and makes examChecksum fail.
	 */
	private int checksum = 0;
	private int serialID = 11;
	private int boardType;
	private static String tgz = "tgz";
	private static String zip = "zip";
	/**
	 * True means failure or abort; run() sets it at the start, and only the success branches clear
	 * it again.
	 */
	private boolean critical = false;
	/**
	 * Set to true when run() finishes or stops early, so callers can tell a finished task from a
	 * running one.
	 */
	private boolean complete = true;
	private boolean isNewUtility = false;
	private boolean nativeFlag = false;
	
	/**
	 * Values for boardType; only CMC changes the control flow, by fetching a product ID from the
	 * board first.
	 */
	public static int AST2400 = 1;
	public static int CMC = 2;
	
	//Update using IPMI
	private static byte[] bmcProductID = {(byte)0x04,(byte)0x00};
	
	
	//Update parameter
	private String mode; //-n=
	/**
	 * Filled by setUpdateParameterAuto and put into the utility command line after the flag shown
	 * beside each.
	 */
	private String uri; //-uri=
	private String user; //-U=
	private String pass; //-P=
	private String delayTime; //-D=
	private String retryInterval; //-I=
	private String retryCountForTFTP; //-R=
	private String cipherSuiteID; //-C=
	
	
	/**
	 * Paths are built by plain concatenation, so firmwarePath and tftpPath must end with a
	 * separator. Example: "board_v1.2.3.tgz" gives folderName "board_v1.2.3", version "v1.2.3" and
	 * the initial imgName "fw123.img".
	 */
	public UpdateBMCRemote(String tftpPath,String firmwarePath,String firmwareUpdateFileName,String updateUtil,String selfLocalIP,String targetBMCIP,String x86_x64,int serial,int boardType) {
		this.firmwareUpdateFileName = firmwareUpdateFileName;
		this.updateUtil = updateUtil;
		this.targetBMCIP = targetBMCIP;
		this.serialID = serial;
		critical = false;
		complete = false;
		isNewUtility = false;
		this.boardType = boardType;
		
		// An empty IP triggers subnet matching against the target; if that fails, critical is set
		// and run() returns at once.
		if(selfLocalIP.equals("")){
			if(!getLocalIPAuto()){
				critical = true;
				System.out.println("[UpdateBMCRemote] Can't detect local IP! Please key in it manual.");
				message += "Can't detect local IP! Please key in it manual.";
			}
			
		}else{
			this.selfLocalIP = selfLocalIP;
		}
		
		folderName = FilenameUtils.removeExtension(firmwareUpdateFileName);
		
		if(Define.OS.isWindows()){
			utilPath = firmwarePath+folderName+"/utility/fwud/windows/"+x86_x64+"/";
		}else{
			utilPath = firmwarePath+folderName+"/utility/fwud/linux/"+x86_x64+"/";
		}
		
		firmwareFilePath = firmwarePath+firmwareUpdateFileName;
		firmwareImgPath = firmwarePath + folderName +"/fw/";
		
		this.tftpPath = tftpPath;		
		
		// Without an underscore lastIndexOf returns -1, so version becomes the whole folderName.
		version = folderName.substring(folderName.lastIndexOf("_")+1, folderName.length());
		// Only a first guess; run() replaces it with the file found by autoScantImgName.
		imgName = "fw"+version.replaceAll("[^\\d]", "")+".img";
	}
	
	/**
	 * When true, run() takes the IPMI path even for IPv4 targets and non-CMC boards.
	 */
	public void setNativeFlag(boolean flag){
		nativeFlag = flag;
	}
	
	public void setChecksum(int check){
		this.checksum = check;
	}
	/**
	 * Meaningful once isComplete() is true; before that it reads true while an update is still in
	 * progress.
	 */
	public boolean isCritical(){
		return critical;
	}
	
	public boolean isComplete(){
		return complete;
	}
	
	public String getMessage(){
		return message;
	}
	
	public String getProcessingMsg(){
		return processingMsg;
	}
	
	@Override
	public void run() {
		String command;
		
		// A constructor failure, such as no detectable local IP, ends the task without touching
		// any files.
		if(critical){
			complete = true;
			return;
		}
		// Pessimistic default: stays true unless an update path reports success and clears it.
		critical = true;
		
		try{
			//Decompress file & copy to tftp path, only do it with the first task
			if(!checkDirExist(Define.UserDefine.BMCFirmwareUploadPath + folderName)){
				String result = "Decompress file: "+firmwareFilePath;
				DecompressFile df = new DecompressFile();
				df.deCompressedFile(firmwareFilePath);	
				System.out.println("[UpdateBMCRemote] " + result);
				message += result +"\n";
				
				// Picks the first file whose name contains "img" and whose checksum matches, so a
				// wrong image never reaches the TFTP directory.
				imgName = autoScantImgName();
				if(imgName.equals("")){
					command = "No valid img found, skip process!";
					System.out.println("[UpdateBMCRemote] " + command);
					message += command +"\n";
					complete = true;
					return;
				}
				
				copiedImageName = serialID + "_" +imgName;
				new CopyFile(firmwareImgPath+imgName,tftpPath+copiedImageName);
			}
			else{
				// The directory already exists, so this task waits 5 seconds, rescans and copies
				// the image without unpacking again.
				Thread.sleep(5000);
				imgName = autoScantImgName();
				copiedImageName = serialID + "_" +imgName;
				new CopyFile(firmwareImgPath+imgName,tftpPath+copiedImageName);
			}
			
			//************  Exam checksum **************************
			if(!examChecksum(tftpPath+copiedImageName)){
				command = "Examming checksum stage has problem, end update process!";
				System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") " + command);
				message += command +"\n";
				complete = true;
				return;
			}
			
			command = "Examming checksum.........OK!";
			System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") " + command);
			message += command +"\n";	
			
			// Only an address that is IPv6 and not IPv4 goes straight to the IPMI path with the
			// fixed bmcProductID.
			if(!validateIPAddress.isIPv4(targetBMCIP) && validateIPAddress.isIPv6(targetBMCIP)) {
				System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") Update BMC using IPMI.");
				updateUsingIPMI(bmcProductID);
			}else{
				if(nativeFlag){
					System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") Update BMC using IPMI.");
					updateUsingIPMI(bmcProductID);
				}else{
					// CMC boards need the product ID reported by the board; if it cannot be read,
					// no update is attempted and critical stays true.
					if(boardType == CMC){
						System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") Update CMC using IPMI.");
						
						//Get MB product ID
						BMCPlatform bt = new BMCPlatform(targetBMCIP);
						bt.run();
						if(!bt.isError()){
							updateUsingIPMI(bt.getProductID());
						}else{
							command = "Get product ID fail!";
							System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") " + command);
							message += command +"\n";
							processingMsg = "Get product ID fail!";
							critical = true;
						}
					}else{
						System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") Update BMC using utility.");
						updateUsingUtility();
					}
				}
			}
			
			complete = true;
			
		}catch(Exception e){
			critical = true;
			complete = true;
			System.out.println("[UpdateBMCRemote] " + e.getMessage());
		}
	}
	
	/**
	 * Runs three polling phases on the target. First, the BMC downloads the image over TFTP,
	 * polled up to 40 times at 2 second intervals. Next, the update is started and polled up to 19
	 * times. Last, status is reported for up to 450 rounds of about 4 seconds each, roughly 30
	 * minutes. Only a complete status without failure clears critical and restarts the BMC; every
	 * other exit leaves critical as run() set it.
	 */
	private void updateUsingIPMI(byte[] productID) throws InterruptedException{
		String command = "";
		
		command = "Order BMC start to download image file.";
		System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") "+command);
		message += command +"\n";
		GbtBMCUpdateControlCommand bcc = new GbtBMCUpdateControlCommand(selfLocalIP, targetBMCIP, copiedImageName, productID, new byte[1]);
		bcc.setTransfer();
		bcc.run();
		Thread.sleep(2000);
		
		GbtBMCUpdateStateCommand bus = new GbtBMCUpdateStateCommand(targetBMCIP);
		int retry = 0;
		// Polls the download state; a failure status aborts the method and sets complete here
		// rather than in run().
		while(!bus.isReady() && retry < 40){
			bus.run();
			command = bus.getStatus();
			System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") "+command);
			message += command +"\n";	
			retry++;
			processingMsg = bus.getStatus();
			
			Thread.sleep(2000);
			if(bus.isFail()){
				processingMsg = bus.getStatus();
				message += bus.getStatus() +"\n";
				critical = true;
				complete = true;
				return;
			}
		}
		
		//Check if copy file ready
		if(bus.isReady()){
			
			// A further 10 second pause after the download before the start command is sent.
			Thread.sleep(10000);
			command = "Image file ready, start update!";
			System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") "+command);
			message += command +"\n";
			
			bcc.settUpdate();
			bcc.run();
			Thread.sleep(5000); 
			
			// Starting at 1 makes retry % 5 hit 0 at 5, 10 and 15, so the start command is resent
			// at most three times before the loop gives up at 20.
			retry = 1;
			bus.run();
			while(!bus.isProgress() && retry < 20){
				if(retry % 5 == 0){
					command = "Send start update again.";
					System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") "+command);
					message += command +"\n";
					bcc.settUpdate();
					bcc.run();
				}
				Thread.sleep(2000); 
				bus.run();
				command = bus.getStatus();
				System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") "+command);
				message += command +"\n";
				retry++;
				processingMsg = bus.getStatus();
			}
			
			//If progress in
			if(bus.isProgress()){
				System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") Update in progress...");
				
				bcc.setCheckStatus();
				bcc.run();
				Thread.sleep(2000);
				bus.run();
				
				retry = 0;
				// Each round asks the BMC to report status, then reads it, with a 2 second pause
				// after each step.
				while(!bus.isComplete() && !bus.isFail() && retry < 450){
					System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") Send report status.");
					
					bcc.setCheckStatus();
					bcc.run();
					
					Thread.sleep(2000);	
					bus.run();
					command = bus.getStatus();
					System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") "+command);
					message += command +"\n";
					Thread.sleep(2000);
					processingMsg = bus.getStatus();					
					retry++;
				}
				
				if(bus.isComplete() && !bus.isFail()){
					critical = false;
					command = "Update success!";
					System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") "+command);
					message += command +"\n";
					
					//Force BMC device restart
					command = "Restart BMC....Waitting for 60 seconds.";
					System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") "+command);
					message += command +"\n";
					// Sends the command that restarts the BMC, then blocks 60 seconds so the
					// caller sees completion only after the restart window.
					bcc.setTerminalCmd();
					bcc.run();
					processingMsg = "Update success! Restarting....";
					Thread.sleep(60000);
				}else{
					command = "Update fail!";
					System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") "+command);
					message += command +"\n";
					processingMsg = "Update fail!";
				}
				
			}else{
				command = "Wait BMC timeout, update fail!";
				System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") "+command);
				message += command +"\n";
				processingMsg = "BMC is timeout.";
			}
			
		}else{
			command = "Download image timeout!";
			System.out.println("[UpdateBMCRemote] ("+ targetBMCIP + ") "+command);
			message += command +"\n";
			processingMsg = "Can't download image.";
		}
	}
	
	/**
	 * Runs the external utility once with the older parameter set; if its output contains "option
	 * invalid", it runs again with -mode=remote added. Success is detected only by the success
	 * substrings in stdout plus stderr. On failure it sends a cold reset and waits 60 seconds. On
	 * an OS that is neither Windows nor Unix nothing runs, and critical stays true.
	 */
	private void updateUsingUtility() throws InterruptedException{
		String command = "";
		
		System.out.println("[UpdateBMCRemote] BMC IP:" + targetBMCIP + ", update BMC use " + firmwareUpdateFileName);
		
		//自動取得所需參數
		setUpdateParameterAuto();
		
		if(Define.OS.isWindows()){
			processingMsg = "Updating.....";
			System.out.println("[UpdateBMCRemote] System is Windows, using utility for Windows to update...");
			command = updateUtil+" -uri="+uri+" -n="+mode+" -H="+targetBMCIP+" -U="+user+" -P="+pass+" -F"
					+" -D="+delayTime+" -I="+retryInterval+" -R="+retryCountForTFTP+" -C="+cipherSuiteID;
			System.out.println("[UpdateBMCRemote] " + shown(command));
			// Only the masked form of the command is printed or logged, so the password never
			// enters message.
			message += shown(command);
			
			GbtSendLocalCommand gsc = new GbtSendLocalCommand(command,utilPath);
			String result = gsc.getInputStream()+"\n";
			result += gsc.getErrorStream();
			message += result +"\n" ;
			String[] resultSet = result.split("\n");
			
			if(gsc.isError()){
				System.out.println("[UpdateBMCRemote] Please check is update utility is exist. If not exist, add \"native\" parameter and try again.");
			}
			
			// The first matching line decides: a success line ends the scan, and an invalid-option
			// line switches to the new parameters.
			for(String oneRow:resultSet){
				if(oneRow.contains(success)){
					System.out.println("[UpdateBMCRemote] "+targetBMCIP+":"+oneRow);
					critical = false;
					processingMsg = "Update success!";
					break;
				}else if(oneRow.contains(success2)){
					System.out.println("[UpdateBMCRemote] "+targetBMCIP+":"+oneRow);
					critical = false;
					processingMsg = "Update success!";
					break;
				}else if(oneRow.toLowerCase().contains(invalidPara)){
					//If the parameter is useless (New version utility)
					System.out.println("[UpdateBMCRemote] Use new parameter for new version utility!");
					isNewUtility = true;
					break;
				}
			}
			
			//If use different parameters
			if(isNewUtility){
				command = updateUtil+" -mode=remote -uri="+uri+" -n="+mode+" -H="+targetBMCIP+" -U="+user+" -P="+pass+" -F"
						+" -D="+delayTime+" -I="+retryInterval+" -R="+retryCountForTFTP+" -C="+cipherSuiteID;
				System.out.println("[UpdateBMCRemote] " + shown(command));
				message += shown(command) +"\n";
				
				gsc = new GbtSendLocalCommand(command,utilPath);
				result = gsc.getInputStream()+"\n";
				result += gsc.getErrorStream();
				message += result +"\n" ;
				resultSet = result.split("\n");
				
				for(String oneRow:resultSet){
					if(oneRow.contains(success)){
						System.out.println(targetBMCIP+":"+oneRow);
						critical = false;
						processingMsg = "Update success!";
					}else if(oneRow.contains(success2)){
						System.out.println("[UpdateBMCRemote] "+targetBMCIP+":"+oneRow);
						critical = false;
						processingMsg = "Update success!";
					}
				}
			}
			
			// No success line was found in either run, so the BMC is cold-reset; if the reset
			// command reports an error, the method returns without waiting.
			if(critical){
				Thread.sleep(5000);
				String msg = "Update BMC fail, send reset command and wait 60 seconds!";
				message += msg +"\n"; 
				System.out.println("[UpdateBMCRemote] "+ msg );
				processingMsg = "Update fail!";
				
				//Send reset command
				ColdResetCmd crc = new ColdResetCmd(targetBMCIP);
				crc.run();
				if(crc.isError()){
					msg = "Reset BMC fail, please reset it manually...";
					message += msg +"\n"; 
					System.out.println("[UpdateBMCRemote] "+ msg);
					return;
				}
				Thread.sleep(60000);
				msg = "Reset success.";
				message += msg +"\n"; 
				System.out.println("[UpdateBMCRemote] "+ msg );
			}
			
			
		}else if(Define.OS.isUnix()){
			
			processingMsg = "Updating.....";
			System.out.println("[UpdateBMCRemote] System is Linux, using utility for Linux to update...");
			
			//Add execute permission to "updateUtil"
			command = "chmod 755 "+  utilPath+updateUtil;
			System.out.println(command);
			message += command +"\n";
			GbtSendLocalCommand gsc = new GbtSendLocalCommand(command);
			
			
			// The shell prepends the current directory to the library search path and starts the
			// utility from it, so it can load libraries shipped beside it.
			command = "export LD_LIBRARY_PATH=.:$LD_LIBRARY_PATH; ./"+
					updateUtil+" -uri="+uri+" -n="+mode+" -H="+targetBMCIP+" -U="+user+" -P="+pass+" -F"
					+" -D="+delayTime+" -I="+retryInterval+" -R="+retryCountForTFTP+" -C="+cipherSuiteID;
			System.out.println("[UpdateBMCRemote] " + shown(command));
			message += shown(command) +"\n";
			
			gsc = new GbtSendLocalCommand(command,utilPath);
			String result = gsc.getInputStream()+"\n";
			result += gsc.getErrorStream();
			message += result +"\n" ;
			String[] resultSet = result.split("\n");
			
			// Unlike the Windows scan, a success line does not stop this loop, so a later "option
			// invalid" line still triggers the second run.
			for(String oneRow:resultSet){
				if(oneRow.contains(success)){
					System.out.println(targetBMCIP+":"+oneRow);
					critical = false;
					processingMsg = "Update success!";
				}else if(oneRow.contains(success2)){
					System.out.println("[UpdateBMCRemote] "+targetBMCIP+":"+oneRow);
					critical = false;
					processingMsg = "Update success!";
				}else if(oneRow.toLowerCase().contains(invalidPara)){
					//If the parameter is useless (New version utility)
					System.out.println("[UpdateBMCRemote] Use new parameter for new version utility!");
					isNewUtility = true;
					break;
				}
			}
			
			//If use different parameters
			if(isNewUtility){
				command = "export LD_LIBRARY_PATH=.:$LD_LIBRARY_PATH; ./"+
						updateUtil+" -mode=remote -uri="+uri+" -n="+mode+" -H="+targetBMCIP+" -U="+user+" -P="+pass+" -F"
						+" -D="+delayTime+" -I="+retryInterval+" -R="+retryCountForTFTP+" -C="+cipherSuiteID;
				System.out.println("[UpdateBMCRemote] " + shown(command));
				message += shown(command) +"\n";
				
				gsc = new GbtSendLocalCommand(command,utilPath);
				result = gsc.getInputStream()+"\n";
				result += gsc.getErrorStream();
				message += result +"\n" ;
				resultSet = result.split("\n");
				
				for(String oneRow:resultSet){
					if(oneRow.contains(success)){
						System.out.println(targetBMCIP+":"+oneRow);
						critical = false;
						processingMsg = "Update success!";
					}else if(oneRow.contains(success2)){
						System.out.println("[UpdateBMCRemote] "+targetBMCIP+":"+oneRow);
						critical = false;
						processingMsg = "Update success!";
					}
				}
			}
			
			if(critical){
				Thread.sleep(5000);
				String msg = "Update BMC fail, send reset command and wait 60 seconds!";
				message += msg +"\n"; 
				System.out.println("[UpdateBMCRemote] "+ msg);
				processingMsg = "Update fail!";
				
				ColdResetCmd crc = new ColdResetCmd(targetBMCIP);
				crc.run();
				if(crc.isError()){
					msg = "Reset BMC fail, please reset it manually...";
					message += msg +"\n"; 
					System.out.println("[UpdateBMCRemote] "+ msg);
					return;
				}
				Thread.sleep(60000);
				msg = "Reset success.";
				message += msg +"\n"; 
				System.out.println("[UpdateBMCRemote] "+ msg);
			}
		}
	}
	
	private void sendUpdateSDR(){
		UpdateBMCSDRCommand ubs = new UpdateBMCSDRCommand(targetBMCIP);
		ubs.run();
		return;
	}
	
	/**
	 * Also false for a path that does not exist or names a regular file.
	 */
	private boolean checkDirExist(String path){
		File baseDir = new File(path);
        if(baseDir.isDirectory()){
            return true;
        }else{
        	return false;
        }
	}
	
	private boolean getLocalIPAuto(){
		//Try to match respond IP by subnet
		try {
			ArrayList<String> LocalIPList = (ArrayList<String>) SocketUtil.getAllNonLoopbackAddress(true, false); 
			if(LocalIPList.size() > 0){
				
				//Try to match 255.255.255.0
				for(String localIP:LocalIPList){
					if(localIP.equals("127.0.0.1") || localIP.equals("0.0.0.0")){
						continue;
					}
					if(Define.IPMonitor.isInSameSubnet(localIP, targetBMCIP, "255.255.255.0")){
						selfLocalIP = localIP;
						System.out.println("[UpdateBMCRemote] Match local IP success! : "+ selfLocalIP);
						return true;
					}
				}
				
				//Try to match 255.255.0.0
				for(String localIP:LocalIPList){
					if(localIP.equals("127.0.0.1") || localIP.equals("0.0.0.0")){
						continue;
					}
					if(Define.IPMonitor.isInSameSubnet(localIP, targetBMCIP, "255.255.0.0")){
						selfLocalIP = localIP;
						System.out.println("[UpdateBMCRemote] Match local IP success! : "+ selfLocalIP);
						return true;
					}
				}
				
				//Try to match 255.0.0.0
				for(String localIP:LocalIPList){
					if(localIP.equals("127.0.0.1") || localIP.equals("0.0.0.0")){
						continue;
					}
					if(Define.IPMonitor.isInSameSubnet(localIP, targetBMCIP, "255.0.0.0")){
						selfLocalIP = localIP;
						System.out.println("[UpdateBMCRemote] Match local IP success! : "+ selfLocalIP);
						return true;
					}
				}
			}		
			return false;
			
		} catch (SocketException e) {
			return false;
		}
	}
	
	/**
	 * Any file name containing "img" is a candidate, not only ".img" files; each candidate is
	 * checksum-verified, which logs to message, and "" means none passed.
	 */
	private String autoScantImgName(){
		ListFileBean lf = new ListFileBean();
		
		System.out.println("[UpdateBMCRemote] Find firmware img in : "+firmwareImgPath);
		lf.setPath(firmwareImgPath);
		lf.run();
		
		ArrayList<File> filelist = lf.getFileList();
		for (File f : filelist) {
		    if (f.getName().contains("img")){
		    	String tempImgName = f.getName();
		    	System.out.println("[UpdateBMCRemote] Auto detect img name : "+ tempImgName);
		    	System.out.println("[UpdateBMCRemote] Check is img correct : "+tempImgName);
		    	if(examChecksum(firmwareImgPath + tempImgName))
		    		return tempImgName;
		    }
		}
		return "";
	}
	
	/**
	 * Both branches set the same values except cipherSuiteID, which is 1 for boards where
	 * isGrantley() is true and 0 otherwise; credentials come from Define.UserDefine.
	 */
	private void setUpdateParameterAuto(){
		
		BMCPlatform bt = new BMCPlatform(targetBMCIP);
		bt.run();
		
		if(bt.isGrantley()){
			mode = "lanplus";
			uri = "tftp://"+selfLocalIP+"/"+copiedImageName;
			user = Define.UserDefine.username;
			pass = Define.UserDefine.password;
			delayTime = "10";
			retryInterval = "10";
			retryCountForTFTP = "10";
			cipherSuiteID = "1";
		}else{
			mode = "lanplus";
			uri = "tftp://"+selfLocalIP+"/"+copiedImageName;
			user = Define.UserDefine.username;
			pass = Define.UserDefine.password;
			delayTime = "10";
			retryInterval = "10";
			retryCountForTFTP = "10";
			cipherSuiteID = "0";
		}
	}
	
	/** The utility command as it is printed and logged, with the password masked. */
	private String shown(String command){
		// The match includes the spaces around the password, which every command here has because
		// -F follows -P, e.g. "-P=abc -F" becomes "-P=**** -F".
		return command.replace(" -P="+pass+" ", " -P=**** ");
	}
	
	/**
	 * Returns true only when the computed value is nonzero and equals the nonzero expected
	 * checksum. A zero from the calculator means it failed. "%4X" pads to four upper-case hex
	 * digits with spaces, e.g. 0x1A2 prints as " 1A2". Each outcome is appended to message.
	 */
	private boolean examChecksum(String targetImgPath){
		//Caculate checksum
		GIGABYTEChecksum cs = new GIGABYTEChecksum(targetImgPath);
		int fileCheck = cs.getValue();
		String msg = "";
		
		if(fileCheck == 0){
			msg = "Caculate img checksum fail!";
			System.out.println("[UpdateBMCRemote]"+ msg);
			message += msg +"\n";
			return false;
		}
		
		msg = "Caculate checksum of img file: "+String.format("%4X", fileCheck);
		message += msg +"\n";
		System.out.println("[UpdateBMCRemote] "+msg);
		
		if(checksum == 0){
			msg = "Can't find checksum in release note!";
			System.out.println("[UpdateBMCRemote]"+ msg);
			message += msg +"\n";
			return false;
		}
		
		msg = "Read checksum from note: "+String.format("%4X", checksum);
		message += msg +"\n";
		System.out.println("[UpdateBMCRemote] "+msg);
		
		if(fileCheck != checksum){
			msg = "Checksum is not equal!!";
			System.out.println("[UpdateBMCRemote]"+ msg);
			message += msg +"\n";
			return false;
		}else{		
			return true;
		}			
	}
}
