/*
 * Parses console arguments into firmware files and optional TFTP settings, then drives a PSU
 * update through UpdateMainClass, which wraps an UpdateNodePSUThreadNew. Only nodes whose
 * monitored state type is "Standard" are passed on, and every listed firmware file must exist
 * before any work starts. The calls follow a fixed order: argument check, file check, node
 * filtering, setting the shared TFTP path, pre-update matching, folder creation, then the update
 * itself.
 */
package Gbt.utility.Update.PSU;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.createLogFolder;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.server.update.UpdateMainClass;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdatePSUCommandLineNew implements GbtUtilityInterface {

	private String[] argc;
	private ArrayList<String> firmwareFileList;
	private ArrayList<String> bmcIPList;
	private String localHostIP;
	/**
	 * Default relative folder, used when no path= argument is given; a given path replaces it with
	 * an absolute path that ends in the separator.
	 */
	private String tftpPath = "tmpftp/";
	/**
	 * Set by any path= argument and passed to UpdateMainClass through setExistTFTP.
	 */
	private boolean existTFTPFlag = false;

	public UpdatePSUCommandLineNew() {
		firmwareFileList = new ArrayList<String>();
		bmcIPList = new ArrayList<String>();
		localHostIP = "";
	}

	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		if (!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}

		String address[] = CommonFunction.getIPList();

		// A missing file ends run quietly after checkAllFilesExist prints its absolute path;
		// unlike a bad argument, it throws no exception here.
		if (!checkAllFilesExist(firmwareFileList))
			return;

		try {
			for (String IP : address) {
				NodeState ns = Define.IPMonitor.bmc_NodeState.get(IP);
				// Addresses of any other type are dropped, so they get neither firmware matching
				// nor an update.
				if (ns.getType().equals("Standard")) {
					bmcIPList.add(IP);
				}
			}

			Define.UserDefine.TFTPPath = tftpPath;
			System.out.println("tftpPath : " + tftpPath);
			// "./" is the search folder, so setFirmwareDirectly turns a relative name such as
			// "a.hex" into "./a.hex" and keeps absolute names as given.
			UpdateNodePSUThreadNew ui = new UpdateNodePSUThreadNew(bmcIPList, "./", localHostIP, tftpPath);
			ui.setFirmwareDirectly(firmwareFileList);

			UpdateMainClass um = new UpdateMainClass(ui);
			um.setExistTFTP(existTFTPFlag);
			um.preUpdate();

			// The TFTP folder is created after preUpdate has printed the node matches and before
			// update starts.
			createLogFolder clf = new createLogFolder();
			clf.createFolder(tftpPath);
			um.update();

			System.out.println("**********************************************************");
			System.out.println("*     \t\t Update PSU process complete!    \t\t     *");
			System.out.println("**********************************************************");

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	private boolean checkArgc(String[] argc) {
		if (argc.length == 0) {
			System.out.println("No arguments...");
			return false;
		} else {
			for (int i = 0; i < argc.length; i++) {

				// Each argument takes the first branch whose test it passes. A ".hex" after the
				// first character, in any letter case, marks a firmware file, so "path=x.hex"
				// counts as a file, while a bare ".hex" falls through to the error branch.
				if (argc[i].toLowerCase().indexOf(".hex") > 0) {
					firmwareFileList.add(argc[i]);
				} else if (argc[i].contains("path=")) {
					tftpPath = argc[i].substring(argc[i].lastIndexOf("path=") + 5);

					existTFTPFlag = true;

					File f = new File(tftpPath);
					// For example, "path=tftp" run from the working directory /work becomes
					// "/work/tftp/".
					tftpPath = f.getAbsolutePath() + File.separator;

					System.out.println("Set TFTP path=" + tftpPath);

				} else if (argc[i].contains("tftpip=")) {
					localHostIP = argc[i].substring(argc[i].lastIndexOf("tftpip=") + 7);
					if (!validateIPAddress.isValidateIP(localHostIP)) {
						System.out.println("Invalid IP.");
						return false;
					}

				} else {
					System.out.println("Invalid file extension! Only support hex file.");
					return false;
				}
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

	@Override
	public void printHelpMessage() {
		System.out.println("< file name>               : PSU firmware update using package.");
		System.out.println("[tftpip=\"IPaddress\"]    : Yuor local TFTP server IP");
		System.out.println("[path=\"TFTP directory\"] : Yuor local TFTP server directory");
		System.out.println("Note : If yuo did not set tftpip and path arguments, it will auto create local TFTP server for update using");
		System.out.println("       please check out 69 port is free when you choose auto create local TFTP server mode.");
		System.out.println("Example (Local TFTP by given IP and path):");
		System.out.println(
				"  by Nodelist  : java -jar GbtUtility.jar update psu PKT_2801-8L_0215_ver02.hex tftpip=10.2.1.1 path=/tftpboot");
		System.out.println(
				"  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 update psu PKT_2801-8L_0215_ver02.hex tftpip=10.2.1.1 path=/tftpboot");
		System.out.println(
				"  by scan IP  : java -jar GbtUtility.jar -H 10.1.27.79 update psu PKT_2801-8L_0215_verX2.hex tftpip=10.2.1.1 path=/tftpboot");
		System.out.println("Example (Local TFTP by auto create mode):");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar update psu PKT_2801-8L_0215_ver02.hex");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 update psu PKT_2801-8L_0215_ver02.hex");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.20,10.1.27.100,Standard update psu PKT_2801-8L_0215_verX2.hex");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar update psu <FW filename> [tftpip=\"IPaddress\"] [path=\"TFTP directory\"]";
	}

}
