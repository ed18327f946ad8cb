/*
 * Command-line BMC firmware updater. It reads firmware archives and options from the arguments,
 * selects the monitored BMC addresses whose node state is "Standard", and runs each pass through
 * an UpdateMainClass that wraps a newly built UpdateNodeBMCThreadNew. A pass first runs preUpdate
 * and shows the firmware match table for confirmation, then runs update and shows the results. The
 * nodes returned by getFailNodes become the targets of the next pass, and the retry count limits
 * the loop only in automatic retry mode. The TFTP path is also stored in the shared
 * Define.UserDefine settings, and extracted folders are removed when the loop ends.
 */
package Gbt.utility.Update.BMC;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.bmc.UpdateNodeBMC;
import Gbt.server.bmc.UpdateNodeBMCThread;
import Gbt.server.bmc.UpdateNodeBMCThreadNew;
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

public class ZeusUpdateBMCCommandLineNew implements GbtUtilityInterface {

	private ArrayList<String> firmwareFileList = new ArrayList<String>();
	private ArrayList<String> bmcIPList = new ArrayList<String>();
	private ArrayList<String> failbmcIPList = new ArrayList<String>();
	/**
	 * Relative default; a path= argument replaces it with an absolute path that ends in the
	 * separator.
	 */
	private String tftpPath = "tmpftp/";
	private String firmwarePath = "./";
	private String localHostIP = "";
	/**
	 * 0 asks at both prompts, 1 confirms automatically but never retries, 2 confirms and retries
	 * automatically.
	 */
	private int autoFlag = 0;
	/**
	 * Counts failing passes for the loop condition; a manual yes to the retry question resets it
	 * to 0.
	 */
	private int retryTimes = 0;

	private boolean forceFlag = false;
	private boolean skipSameVerFlag = false;
	private boolean preserveFlag = false;
	/**
	 * Set only by path=; it is handed to UpdateMainClass and keeps the TFTP folder at cleanup.
	 */
	private boolean existTFTPFlag = false;
	/**
	 * Result of the latest pass, read by the loop condition and by the over-limit message.
	 */
	private boolean hasFailNode = false;

	private String[] argc;
	private Scanner scanner = new Scanner(System.in);

	/**
	 * With automatic retry, four failing passes in a row raise retryTimes to 1, 2, 3 and then 4,
	 * and 4 > 3 ends the loop, so at most four update passes run.
	 */
	private final static int MAX_RETRY = 3;

	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	public void run() throws Exception {

		if (!this.checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}
		String[] addresses = CommonFunction.getIPList();

		// A missing archive returns before any update and before cleanup.
		if (!this.checkAllFilesExist(firmwareFileList)) {
			return;
		}

		try {

			for (String IP : addresses) {
				NodeState ns = Define.IPMonitor.bmc_NodeState.get(IP);
				// Only nodes of type "Standard" are collected; the other listed addresses are
				// skipped.
				if (ns.getType().equals("Standard")) {
					bmcIPList.add(IP);
				}
			}

			System.out.println("Standard server BMC IP:");
			for (String IP : bmcIPList) {
				System.out.println(IP);
			}

			// Stored in the shared settings before the first pass, in addition to being passed to
			// each pass's constructor.
			Define.UserDefine.TFTPPath = tftpPath;
			do {
				// Step 1. Do pre-update process.
				UpdateNodeBMCThreadNew ui = new UpdateNodeBMCThreadNew(bmcIPList, "./", localHostIP, tftpPath);
				ui.setFirmwareDirectly(firmwareFileList);
				ui.setForce(forceFlag);
				ui.setSkipSameVer(skipSameVerFlag);
				ui.setPreserveFlag(preserveFlag);

				UpdateMainClass um = new UpdateMainClass(ui);
				um.setExistTFTP(existTFTPFlag);
				// preUpdate fills the node info that is printed next as the firmware match table.
				um.preUpdate();

				System.out.println("Here is the firmware match result: ");
				this.printResultList(um.getNodeInfo());
				System.out.println("Are you sure to update BMC using these firmware? (Y/N)");
				// Declining returns straight out of run, so deleteUnnecessaryDirs is not reached
				// on this path.
				if (!askUser()) {
					return;
				}

				// Step 2. Start update process
				createLogFolder clf = new createLogFolder();
				// The TFTP folder is created before update, which is the step that uses it.
				clf.createFolder(tftpPath);
				System.out.println("**********************************************************");
				System.out.println("*            Start update BMC process....                *");
				System.out.println("*            Please DO NOT STOP PROGTRAM!                *");
				System.out.println("**********************************************************");

				um.update();

				System.out.println("**********************************************************");
				System.out.println("*     Update BMC process complete! Here is the result:   *");
				System.out.println("**********************************************************");
				printResultList(um.getNodeInfo());

				// Step 3. Check fail/skip or not
				if (um.getFailNodes().size() > 0) {
					// Has fail/skip node, show option to retry it
					hasFailNode = true;
					// The count rises before the question is asked; in manual mode a yes then
					// resets it to 0.
					retryTimes++;
					// The failed or skipped nodes replace the targets of the next pass.
					this.bmcIPList = um.getFailNodes();
					System.out.println("\nDo you want to retry update fail/skip nodes? (Y/N)");
					if (!askUserForRetry()) {
						break;
					}
					// The five-second pause runs only before a retry pass; a declined retry breaks
					// out before it.
					Thread.sleep(5000);
				} else {
					// No fail/skip node
					hasFailNode = false;
				}

			} while (hasFailNode && retryTimes <= MAX_RETRY);

			// Only mode 2 can reach this: mode 1 breaks with the count at 1, and a manual yes
			// resets it, so otherwise it never goes past 1.
			if (hasFailNode && retryTimes > MAX_RETRY) {
				System.out.println("\nOver max retry times, end process!");
			}
			// Reached after success, after a declined retry and after the retry limit.
			deleteUnnecessaryDirs();

			return;

		} catch (Exception e) {
			// The trace is printed here and the exception rethrown, so when run is called from
			// main the trace is printed twice.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * The first match wins, in this order: an argument containing ".tgz" or ".zip" after its first
	 * character is firmware, then a mode digit, then the keywords preserve, force and skip, then
	 * path= and tftpip=. Anything else rejects the whole list with the extension message.
	 */
	private boolean checkArgc(String[] argc) {

		if (argc.length == 0) {
			System.out.println("No arguments...");
			return false;
		}

		for (int i = 0; i < argc.length; i++) {
			if (argc[i].toLowerCase().indexOf(".tgz") > 0 || argc[i].toLowerCase().indexOf(".zip") > 0) {
				firmwareFileList.add(argc[i]);
			} else if (argc[i].equals("0") || argc[i].equals("1") || argc[i].equals("2")) {
				autoFlag = Integer.parseInt(argc[i]);
				System.out.println("Set update process auto!");
			} else if (argc[i].equals("preserve")) {
				preserveFlag = true;
			} else if (argc[i].equals("force")) {
				forceFlag = true;
			} else if (argc[i].equals("skip")) {
				skipSameVerFlag = true;
			} else if (argc[i].contains("path=")) {
				// 5 is the length of "path=": "path=/srv/tftp" gives "/srv/tftp", which is then
				// made absolute.
				tftpPath = argc[i].substring(argc[i].lastIndexOf("path=") + 5);
				existTFTPFlag = true;
				File f = new File(tftpPath);
				tftpPath = f.getAbsolutePath() + File.separator;
				System.out.println("Set TFTP path=" + tftpPath);
			} else if (argc[i].contains("tftpip=")) {
				// 7 is the length of "tftpip="; an address that fails validation rejects the whole
				// argument list.
				localHostIP = argc[i].substring(argc[i].lastIndexOf("tftpip=") + 7);
				if (!validateIPAddress.isValidateIP(localHostIP)) {
					System.out.println("Invalid IP.");
					return false;
				}
			} else {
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
	 * For result rows in string form: each is split on UpdateNodeBMCThread.resultSplit as a
	 * regular expression and needs at least four fields.
	 */
	@SuppressWarnings("unused")
	private void printResultList(List<String> resultList) {

		final String resultSplitor = UpdateNodeBMCThread.resultSplit;
		System.out.printf("%-15s %-15s %-50s %-15s\n", "BMC IP", "BMC Version", "Board Product > Matched firmware",
				"Update status");
		for (String singleResult : resultList) {
			String[] item = singleResult.split(resultSplitor);
			System.out.printf("%-15s %-15s %-50s %-15s\n", item[0], item[1], item[2], item[3]);
		}
	}

	/**
	 * The third column joins board, product and firmware: board B1, product P1 and firmware fw.zip
	 * give "B1(P1) > fw.zip"; when there is no firmware info it shows "No suitable firmware".
	 */
	private void printResultList(ArrayList<UpdateNodeInfo> nodeList) {

		System.out.printf("%-15s %-15s %-50s %-15s\n", "BMC IP", "BMC Version", "Board Product > Matched firmware",
				"Update status");
		for (UpdateNodeInfo node : nodeList) {
			String firmwareName = node.getFirmwareInfo() == null ? "No suitable firmware"
					: node.getFirmwareInfo().getFirmwareName();

			System.out.printf("%-15s %-15s %-50s %-15s\n", node.getBMCIP(), node.getBMCVersion(),
					node.getBoardProduct() + "(" + node.getProductName() + ") > " + firmwareName,
					node.getUpdateResult());
		}
	}

	/**
	 * Modes 1 and 2 confirm without reading input; otherwise only "Y" or "Yes", in any case,
	 * confirms.
	 */
	private boolean askUser() {
		if (autoFlag == 1 || autoFlag == 2) {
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
	 * Mode 1 declines here; a manual yes resets retryTimes, so MAX_RETRY limits only the automatic
	 * retry of mode 2.
	 */
	private boolean askUserForRetry() {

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
			retryTimes = 0;
			System.out.println("Ok, let's retry again!");
			return true;
		} else {
			System.out.println("End process.");
			return false;
		}
	}

	/**
	 * Returns true in auto mode, on an empty line, or once a valid address is stored in
	 * localHostIP; returns false for an invalid address.
	 */
	@SuppressWarnings("unused")
	private boolean getUserInputIP() {
		if (autoFlag == 1 || autoFlag == 2) {
			System.out.println("Auto going on...");
			return true;
		}

		System.out.println("Please input IP address of local host, or press enter to auto detect.");
		String IP = scanner.nextLine();
		if (IP.equals("")) {
			return true;
		}

		if (validateIPAddress.isValidateIP(IP)) {
			localHostIP = IP;
		} else {
			System.out.println("Invalid IP.");
			return false;
		}

		return true;
	}

	/**
	 * Rebuilds failbmcIPList from string rows, keeping those whose fourth field equals
	 * UpdateNodeBMC.Fail.
	 */
	private void getFailNodeList(List<String> failList) {
		failbmcIPList = new ArrayList<String>();
		final String resultSplitor = UpdateNodeBMCThread.resultSplit;
		System.out.printf("%-15s %-15s %-50s %-15s\n", "BMC IP", "BMC Version", "Product name > Matched firmware",
				"Update status");
		for (String f : failList) {
			String[] item = f.split(resultSplitor);
			if (item[3].equals(UpdateNodeBMC.Fail)) {
				failbmcIPList.add(item[0]);
				System.out.printf("%-15s %-15s %-50s %-15s\n", item[0], item[1], item[2], item[3]);
			}
		}
	}

	private void deleteUnnecessaryDirs() {

		for (String firmwareFile : firmwareFileList) {
			String folderName = "";
			// The folder name is the archive name minus its last ".tgz" or ".zip", in any case:
			// "MU60-SC1_v1.8.zip" gives "MU60-SC1_v1.8".
			int tgzIndex = firmwareFile.toLowerCase().lastIndexOf(".tgz");
			int zipIndex = firmwareFile.toLowerCase().lastIndexOf(".zip");
			// Every list entry contains one of the extensions after index 0, so folderName is
			// always set here or in the branch below.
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

		// A TFTP folder given with path= is kept; only the default folder is removed.
		if (!existTFTPFlag) {
			DeleteSubDirectory ds = new DeleteSubDirectory(tftpPath);
			File f = new File(tftpPath);
			ds.deleteAll(f, true);
		}
	}

	/**
	 * Standalone entry point: exceptions from run are printed, not rethrown.
	 */
	public static void main(String argc[]) {

		ZeusUpdateBMCCommandLineNew updateUtility = new ZeusUpdateBMCCommandLineNew();
		updateUtility.setParameter(argc);

		try {
			updateUtility.run();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The option words listed here must match the literals that checkArgc compares against.
	 */
	@Override
	public void printHelpMessage() {
		System.out.println("Parameters: ");
		System.out.println("  [Firmware1..N]            : Utility can update different platforms at same time, image pakage only support .zip or .tgz file.");
		System.out.println("  [auto]                    : 0- full manual mode.(default), utility will ask retry or stop if error happen.");
		System.out.println("                              1- Auto exit, utility will stop if error happen.");
		System.out.println("                              2- Auto retry, utility will auto retry if error happen.\n");
		System.out.println("  [force]                   : Do update without skipping same version BMC with package.(Default is skip)\n");
		System.out.println("  [preserve]                : Preserve BMC setting after update.(Default is clear)\n");
		System.out.println("  path=[TFTP path]          : Set TFTP directory if you want to use exsiting TFTP server.\n");
		System.out.println("  tftpip=[Local IP address] : Set local IP address for TFTP using, utility will auto detect if you don't enter.");
		System.out.println("Note: Firmware only support zip or tgz file");
		System.out.println("\nExample:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar update bmc MU70-SU0_v1.6.zip MU60-SC1_v1.8.zip");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 update bmc MU70-SU0_v1.6.zip 2");
	}

	/**
	 * One-line usage summary returned to the menu interface.
	 */
	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar update bmc [Firmware1..N] [auto] [preserve] [force] tftpip=[local IP] path=[TFTP path]";
	}
}
