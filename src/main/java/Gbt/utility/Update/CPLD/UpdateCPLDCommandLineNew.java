/*
 * Runs a CPLD update from command-line arguments that are classified by content, so it can take
 * several firmware files plus optional tftpip= and path= arguments. After checkArgc parses them
 * and every listed file is found on disk, run keeps only monitored nodes whose type is "Standard".
 * It publishes the TFTP path in Define.UserDefine.TFTPPath and builds an UpdateNodeCPLDThreadNew,
 * which an UpdateMainClass drives through preUpdate and then update. Parsing fills the instance
 * fields that run reads afterwards, so checkArgc has to succeed first.
 */
package Gbt.utility.Update.CPLD;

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

public class UpdateCPLDCommandLineNew implements GbtUtilityInterface {

	private String[] argc;
	/**
	 * Filled by checkArgc in argument order; duplicates are kept as given.
	 */
	private ArrayList<String> firmwareFileList = new ArrayList<String>();
	private ArrayList<String> bmcIPList = new ArrayList<String>();
	private String localHostIP = "";
	/**
	 * Relative default, used when no path= argument is given; existTFTPFlag then stays false.
	 */
	private String tftpPath = "tmpftp/";
	private boolean existTFTPFlag = false;
	private String CPLDType = "";

	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	public void run() throws Exception {

		if (!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}

		String address[] = CommonFunction.getIPList();

		// A missing file ends run quietly, with no exception, after its absolute path has been
		// printed.
		if (!checkAllFilesExist(firmwareFileList)) {
			return;
		}

		try {
			for (String IP : address) {
				// Each address is looked up in the monitored node-state map, and only nodes
				// reporting type "Standard" take part in the update.
				NodeState ns = Define.IPMonitor.bmc_NodeState.get(IP);
				if (ns.getType().equals("Standard")) {
					bmcIPList.add(IP);
				}
			}
			Define.UserDefine.TFTPPath = tftpPath;
			System.out.println("tftpPath : " + tftpPath);
			UpdateNodeCPLDThreadNew ui = new UpdateNodeCPLDThreadNew(bmcIPList, "./", localHostIP, tftpPath, CPLDType);
			ui.setFirmwareDirectly(firmwareFileList);
			UpdateMainClass um = new UpdateMainClass(ui);
			um.setExistTFTP(existTFTPFlag);
			// The TFTP folder is created after preUpdate and before update, so it exists by the
			// time the update step runs.
			um.preUpdate();
			createLogFolder clf = new createLogFolder();
			clf.createFolder(tftpPath);
			um.update();
			System.out.println("**********************************************************");
			System.out.println("*     \t\t Update CPLD process complete!    \t\t     *");
			System.out.println("**********************************************************");
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Arguments are classified by content, not position. The argument "bpb" or "mb"
	 * validates argc[0] and argc[1], so the type and its file must come first. Without such an
	 * argument CPLDType stays "".
	 */
	private boolean checkArgc(String[] argc) {
		// Check argument length.
		if (argc.length == 0) {
			System.out.println("No arguments...");
			return false;
		}

		for (int i = 0; i < argc.length; ++i) {
			if (!argc[i].equals("bpb") && !argc[i].equals("mb")) {
				// An index greater than zero means "vme" or "jbc" appears after the first
				// character, so "Chain1.jbc" counts as a file but a bare "jbc" does not; case is
				// ignored. This test runs before the path= and tftpip= tests, so an argument such
				// as "path=/vme" is taken as a firmware file.
				if (argc[i].toLowerCase().indexOf("vme") > 0 || argc[i].toLowerCase().indexOf("jbc") > 0) {
					firmwareFileList.add(argc[i]);
				} else if (argc[i].contains("path=")) {
					tftpPath = argc[i].substring(argc[i].lastIndexOf("path=") + "path=".length());
					existTFTPFlag = true;
					File f = new File(tftpPath);
					// The path is made absolute with a trailing separator. For example,
					// "path=tftpboot" becomes the current directory plus "tftpboot/" on a system
					// whose separator is "/".
					tftpPath = f.getAbsolutePath() + File.separator;
					System.out.println("Set TFTP path=" + tftpPath);
				} else if (argc[i].contains("tftpip=")) {
					localHostIP = argc[i].substring(argc[i].lastIndexOf("tftpip=") + "tftpip=".length());
					if (!validateIPAddress.isValidateIP(localHostIP)) {
						System.out.println("Invalid IP.");
						return false;
					}
				} else {
					System.out.println("Invalid file extension! Only support vme or jbc file.");
					return false;
				}

			} else {
				if (!this.checkPackage(argc)) {
					System.out.println("Invalid package.");
					return false;
				}
				// Repeated "bpb" or "mb" arguments re-run checkPackage and store the same value
				// again, because checkPackage always reads argc[0] and argc[1].
				CPLDType = argc[0];
			}
		}
		return true;
	}

	private boolean checkPackage(String[] argc) {
		if (argc[0].equals("bpb")) {
			if (!argc[1].contains(".vme")) {
				return false;
			}
		} else {
			if (!argc[0].equals("mb")) {
				return false;
			} else {
				if (!argc[1].contains(".jbc")) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Stops at the first missing file; an empty list passes.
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

	public void printHelpMessage() {
		System.out.println("<bpb>                     : update cpld on back plain board");
		System.out.println("<mb>                      : update cpld on mother board");
		System.out.println("< file name>               : cpld update using package, if choose bpb the update firmware file must be \".vme\".");
		System.out.println("                            if choose mb the update firmware file must be \".jbc\".\n");
		System.out.println("[tftpip=\"IPaddress\"]    : Yuor local TFTP server IP, if you did not set this argument it will auto detect.");
		System.out.println("[path=\"TFTP directory\"] : Yuor local TFTP server directory, if you did not set this argument it will auto detect.");
		System.out.println("Example:");
		System.out.println("  by BPB : java -jar GbtUtility.jar -H 10.1.27.79 update cpld bpb NVME_BPB_R00.vme tftpip=10.2.1.1 path=/tftpboot");
		System.out.println("  by MB  : java -jar GbtUtility.jar -H 10.1.27.79 update cpld mb Chain1.jbc");
	}

	public String getCommandUsage() {
		return "java -jar GbtUtility.jar update cpld <bpb|mb> < file name> [tftpip=\"IPaddress\"] [path=\"TFTP directory\"]";
	}

}
