/*
 * Copies a firmware archive to a remote host over SSH, unpacks it there, stages its image in the
 * TFTP directory, runs an update script against the target BMC and then deletes the staged files.
 * The constructor builds shell-quoted remote paths from the archive name, and run() issues each
 * command in order, appending it to message. critical ends false only when an output line of the
 * update script contains the success text.
 */
package Gbt.server.bmc.function;

import Gbt.server.Common.Define;
import Gbt.server.ssh.SendSSH;

public class UpdateBMCRemoteViaRMC {

	private String success = "Firmware update successful";
	private String firmwareUpdateFileName,updateScript,rmcIP,rmcName,rmcPass,rmcLocalIP,targetBMCIP,rmcHomePath,scriptPath,
	firmwarePath,firmwareImgPath;
	private String tftpPath = "/srv/tftp/";
	private String message = "";
	private String folderName,imgName;
	private static String tgz = "tgz";
	private static String zip = "zip";
	private boolean unzipFlag=false,critical;
	
	public UpdateBMCRemoteViaRMC(String firmwareUpdateFileName,String updateScript,String rmcIP,String rmcName,String rmcPass,String rmcHomePath,String rmcLocalIP,String targetBMCIP){
		this.firmwareUpdateFileName = firmwareUpdateFileName;
		this.updateScript = updateScript;
		this.rmcIP = rmcIP;
		this.rmcName = rmcName;
		this.rmcPass = rmcPass;
		this.rmcLocalIP = rmcLocalIP;
		this.targetBMCIP = targetBMCIP;
		this.rmcHomePath = rmcHomePath;
		// The folder name is the archive name cut just before the character that precedes the
		// first "tgz" or "zip", so "ABC_123.tgz" gives "ABC_123". Any other name sets critical and
		// leaves the paths unset.
		if(firmwareUpdateFileName.indexOf(tgz)>0)
			folderName = firmwareUpdateFileName.substring(0, firmwareUpdateFileName.indexOf(tgz)-1);
		else if(firmwareUpdateFileName.indexOf(zip)>0)
			folderName = firmwareUpdateFileName.substring(0, firmwareUpdateFileName.indexOf(zip)-1);
		else{
			critical = true;
			System.out.println("Invalid extension name!");
			return;
		}
		// The image name is the lower-cased text before the first underscore plus every digit in
		// the whole name, so "ABC_123.tgz" gives "abc123.img". A name with no underscore makes
		// substring throw.
		imgName = firmwareUpdateFileName.substring(0, firmwareUpdateFileName.indexOf("_")).toLowerCase()
				+ firmwareUpdateFileName.replaceAll("[^\\d]","")+".img";
		System.out.println("folder name:"+folderName);
		System.out.println("image name:"+imgName);
		scriptPath = rmcHomePath+shellQuote(folderName)+"/utility/fwud/linux/";
        firmwarePath = rmcHomePath+shellQuote(firmwareUpdateFileName);
        firmwareImgPath = rmcHomePath+shellQuote(folderName)+"/fw/";
	}

	/**
	 * Wraps the value in single quotes and turns each inner quote into '\'', so the shell reads it
	 * as one literal word: a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
    
    public void run(){
    	critical = true;
    	SendSSH su = new SendSSH(rmcIP,rmcName,rmcPass);
    	String command = "";
    	String qq = "rm -rf "+firmwarePath+" "+rmcHomePath+shellQuote(folderName);
    	su.executeSSH(qq);
    	message+=qq+"\n";
    	// If the copy fails, run returns with critical still true and only the removal logged.
    	if(!su.ScpTo(Define.UserDefine.BMCPath+firmwareUpdateFileName, "~"))
    		return;
    	command = "IP:"+rmcIP+", update BMC use "+folderName ;
        message+=command+"\n";
    	
			command = (firmwareUpdateFileName.indexOf(tgz)>0 ? "tar -xzf "+firmwarePath+" -C " : "unzip -o "+firmwarePath+" -d ")+rmcHomePath ;
			System.out.println(command);
			su.executeSSH(command);
			message+=command+"\n";
			command = "chmod 755 "+scriptPath+"*.sh";
			System.out.println(command);
			su.executeSSH(command);
			message+=command+"\n";
			command = "cp -fp "+firmwareImgPath + shellQuote(imgName) + " "+tftpPath;
			System.out.println(command);
			su.executeSSH(command);
			message+=command+"\n";
			// The whole line is quoted again for sh -c, so the inner quoted pieces are nested. The
			// BMC login is the IPMI setting; the printed and logged line masks its password.
			String script = "cd "+scriptPath+"; nohup ./"+shellQuote(updateScript)+" "+shellQuote(targetBMCIP)
					+" "+shellQuote(Define.UserDefine.username)+" ", image = " "+shellQuote("tftp://"+rmcLocalIP+"/"+imgName);
			command = "sh -c "+shellQuote(script+"****"+image);
			System.out.println(command);
			String[] rt = su.executeSSH("sh -c "+shellQuote(script+shellQuote(Define.UserDefine.password)+image)).split("\n");
			message+=command+"\n";
			for(String s:rt){
				message+=s+"\n";
				if(s.contains(success)){
					System.out.println(s);
					critical = false;
				}
			}
			// Cleanup runs whether or not the update succeeded.
			command ="rm -rf "+rmcHomePath+shellQuote(folderName)+" "+firmwarePath+" "+tftpPath+shellQuote(imgName);
			System.out.println(command);
			su.executeSSH(command);
			message+=command+"\n";   
    }

	public void setUnzipFlag(boolean unzipFlag) {
		this.unzipFlag = unzipFlag;
	}
	
	public boolean isCritical(){
		return this.critical;
	}
	
	public String getMessage(){
		return this.message;
	}
}
