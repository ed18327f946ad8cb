/*
 * Updates BMC firmware on a remote host over SSH from a package kept locally in
 * Define.UserDefine.BMCPath. The constructor derives the extracted folder, version and script
 * paths from the package name. run repackages a zip as tgz locally, copies the package to
 * targetPath, extracts it and runs the update script, checking its output. On failure it
 * cold-resets the BMC; otherwise it may run the SDR script. Either way it then removes the
 * extracted folder. setSDRFRU must be called before run, and isCritical and getMessage report the
 * outcome and the command log afterwards.
 */
package Gbt.server.bmc.function;

import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.ssh.SendSSH;

public class UpdateBMCLocal
{
	private String success = "Firmware update successful";
	private String sdrSuccess = "Download SDR data Successful";
	private String firmwareUpdateFileName;
	private String folderName = "";
	private String message = "";
	private String updateScript;
	private String updateSDRScript = "";
	private String updateFRUScript = "";
	private String targetIP = "";
	private String targetLoginName;
	private String targetLoginPass;
	private String scriptPath = "";
	private String sdrfruPath = "";
	private String targetPath;
	private String firmwarePath;
	private String version;
	private String imgName;
	private static String tgz = "tgz";
	private static String zip = "zip";

	/**
	 * Set by the constructor for an unknown extension and by run for any failed step; false only
	 * after a run whose update output matched the success text and whose SDR step, if it ran, also
	 * passed.
	 */
	private boolean critical;
	
	public UpdateBMCLocal (
			String firmwareUpdateFileName, String targetPath, 
			String updateScript, 
			String targetIP,
			String targetLoginName, String targetLoginPass)
	{
		this.firmwareUpdateFileName = firmwareUpdateFileName;
		this.updateScript = updateScript;
		this.targetIP = targetIP;
		this.targetLoginName = targetLoginName;
		this.targetLoginPass = targetLoginPass;
		this.targetPath = targetPath;

		if (firmwareUpdateFileName.indexOf(tgz) > 0
				) {
			// Cuts at the character before the extension: "X_1.23.tgz" has "tgz" at index 7,
			// giving folder "X_1.23"; a match at index 0 is rejected by the check above.
			folderName = firmwareUpdateFileName
					.substring(0, firmwareUpdateFileName.indexOf(tgz) - 1);
		}
		else if (firmwareUpdateFileName.indexOf(zip) > 0
		) {
			folderName = firmwareUpdateFileName
					.substring(0, firmwareUpdateFileName.indexOf(zip) - 1);
		}
		else {
			critical = true;
			System.out.println("Invalid extension name!");
			return;
		}

		// extract the version from folder name
		version = folderName.substring(folderName.lastIndexOf("_") + 1, folderName.length());
		// keep only the digits of the version
		imgName = "fw" + version.replaceAll("[^\\d]", "") + ".img";  

		// With folder "X_1.23", the steps above give version "1.23" and image name "fw123.img".
		System.out.println("folder name:" + folderName);
		System.out.println("image name:" + imgName);
		// Built by concatenation, so targetPath must end with a separator.
		scriptPath = this.targetPath + folderName + "/utility/fwud/linux/";
		sdrfruPath = this.targetPath + folderName + "/utility/sdrfru/linux/";
		firmwarePath = 	this.targetPath + firmwareUpdateFileName;
	}
	
	/* Add sdr and fru script */
	public void setSDRFRU (String updateSDRScript, String updateFRUScript)
	{
		this.updateSDRScript = updateSDRScript;
		this.updateFRUScript = updateFRUScript;
	}
	
	public void run () throws InterruptedException
	{	
		if (critical) return;
		
		// Failure is assumed until the update script's output contains the success text, so a
		// failed copy below leaves the run marked critical.
		critical = true;

		// zip to tgz
		if (firmwareUpdateFileName.indexOf(zip) > 0
				) {
			String command = "Firmware is zip file, re-package it to tgz...";
			System.out.println(command);
			message += command + "\n";

			// The zip is extracted in BMCPath and repacked there as folderName.tgz, and the
			// extracted folder is removed. The file name and remote path then switch to the tgz,
			// so the steps below handle only tgz.
			command = "unzip -o " + shellQuote(Define.UserDefine.BMCPath + firmwareUpdateFileName) + " -d " + shellQuote(Define.UserDefine.BMCPath);
			System.out.println(command);
			message += command + "\n";
			GbtSendLocalCommand gsc = new GbtSendLocalCommand(command);
			gsc = null;
			command = "cd " + shellQuote(Define.UserDefine.BMCPath) + " ; " + "tar -cpvzf " + shellQuote(folderName + "." + tgz) + " " + shellQuote(folderName);
			System.out.println(command);
			message += command + "\n";
			gsc = new GbtSendLocalCommand(command);
			command = "rm -r " + shellQuote(Define.UserDefine.BMCPath + folderName);
			System.out.println(command);
			message += command + "\n";
			gsc = new GbtSendLocalCommand(command);

			firmwareUpdateFileName = folderName + "." + tgz;
			firmwarePath = targetPath + firmwareUpdateFileName;
		}

		SendSSH su = new SendSSH
				(targetIP, targetLoginName, targetLoginPass);
		// Every remote step sits inside this branch, so if the copy fails nothing runs on the
		// target and no cleanup happens.
		if (su.ScpTo(Define.UserDefine.BMCPath + firmwareUpdateFileName, targetPath) == true)
		{
			String command = "chmod 755 " + shellQuote(firmwarePath);
			System.out.println(command);
			su.executeSSH(command);
			message += command + "\n";

			// 0. extract the package
			command = "tar -C " + shellQuote(targetPath)
					+ " -xpvzf " + shellQuote(firmwarePath);
			System.out.println(command);
			su.executeSSH(command);
			message += command + "\n";
			// 1. set the file permission
			command = "chmod 755 " + shellQuote(scriptPath) + "*.sh";
			System.out.println(command);
			su.executeSSH(command);
			message += command + "\n";
			Thread.sleep(1000);

			// 2. Update BMC FW
			command = "sh -c " + shellQuote("cd " + shellQuote(scriptPath) + "; ./" + shellQuote(updateScript));
			System.out.println(command);
			String[] result = su.executeSSH(command).split("\n");
			message += command + "\n";
			for (String oneRow : result) {
				message += oneRow + "\n";
				if (oneRow.contains(success)) {
					System.out.println("=====>" + oneRow);
					critical = false;
				} 
			}
			
			if (critical) 
			{		
				Thread.sleep(2000);				
				// use ipmitool 
				command = "Update fail! Reset BMC....";      
				System.out.println(command);
				message += command + "\n";
				command = "ipmitool mc reset cold";

				System.out.println(command);
				message += command + "\n";
				su.executeSSH(command);
				// After the cold reset this blocks for sixty one-second sleeps before logging the
				// end; critical stays true.
				int waitSec = 60;
				while (waitSec > 0) {					
					waitSec--;
					Thread.sleep(1000);
				}	 
				
				command = "Reset complete, end process.";
				System.out.println(command);
				message += command + "\n";
			}
                       
			// Runs only when an SDR script is set, the firmware update succeeded, and the package
			// name contains one of the two listed board strings.
			if (!updateSDRScript.equals("")
					&& !critical
					&& (firmwareUpdateFileName.contains("7PPSH") || firmwareUpdateFileName.contains("7PTSH")))
			{
				Thread.sleep(2000);
				command = "chmod 755 " + shellQuote(sdrfruPath) + "*.sh";
				System.out.println(command);
				su.executeSSH(command);
				message += command + "\n";
				Thread.sleep(100);
				
				command = "sh -c " + shellQuote("cd " + shellQuote(sdrfruPath) + "; ./" + shellQuote(updateSDRScript));
				System.out.println(command);
				String sdrResult = su.executeSSH(command);
				message += command + "\n";
				
				message += "====Update SDR result====\n" + sdrResult + "\n";
				
				if (!sdrResult.contains(sdrSuccess))
				{
					System.out.println("SDR update has problem!");
					critical = true;
				}
			}
			
			// Removes the extracted folder on the target whatever the update result; the copied
			// package itself stays.
			command = "rm -rf " + shellQuote(targetPath + folderName);
			System.out.println(command);
			su.executeSSH(command);
			message += command + "\n";			 
		}
	}
	
	/**
	 * Wraps the text in single quotes and turns each embedded quote into '\'' so the shell reads
	 * it literally: a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String s)
	{
		return "'" + s.replace("'", "'\\''") + "'";
	}
	
	public boolean isCritical()
	{
		return critical;
	}
	
	public String getMessage ()
	{
		return message;
	}
}
