/*
 * Runs a CPLD update from command-line arguments in a fixed layout: a type ("bpb" or "mb"), a
 * package file, and an optional TFTP IP and path pair. The parsed values and the node address list
 * are passed to an UpdateCPLDFunctionBean, which runs on its own thread. Meanwhile run polls the
 * bean's progress every 100 ms and redraws one console line until the bean reports completion.
 * checkArgc must succeed before the bean is built, because it fills the fields the bean receives.
 */
package Gbt.utility.Update.CPLD;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class UpdateCPLDCommandLine implements GbtUtilityInterface {

	/**
	 * Raw arguments. setParameter must be called before run, because checkArgc reads this array
	 * directly.
	 */
	private String[] argc;
	private String CPLDType = "";

	private String CPLDPackage = "";
	private String localHostIP = "";
	private String tftpPath = "";
	/**
	 * Set only when a valid tftpip= and path= pair is given. When it is false, the bean starts its
	 * own TFTP server instead of copying into tftpPath.
	 */
	private boolean tftpFlag = false;

	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	public void run() throws Exception {

		if (!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}

		String address[] = CommonFunction.getIPList();

		try {
			UpdateCPLDFunctionBean updateCPLD = new UpdateCPLDFunctionBean();
			// Without the TFTP pair, the bean's local IP stays empty, and each node thread then
			// detects its local IP by itself.
			if (tftpFlag) {
				updateCPLD.setLocalHost(localHostIP);
				updateCPLD.setTFTPPath(tftpPath, tftpFlag);
			}
			updateCPLD.setAddress(address);
			updateCPLD.setWriteFilePath(Define.UserDefine.LogPath);
			updateCPLD.setUpdateType(CPLDType);
			updateCPLD.setUpdatePackage(CPLDPackage);

			Thread processThread = new Thread(updateCPLD);
			processThread.start();

			String s;
			// The leading carriage return overwrites the same console line on each 100 ms poll.
			// The do-while prints at least once even if the bean finishes immediately, and the
			// println afterwards shows the last message on a new line.
			do {
				s = updateCPLD.getProgress();
				System.out.print("\r" + s);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!updateCPLD.isCompleted());
			System.out.println("\n" + updateCPLD.getProgress());
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Accepts exactly two arguments (type, package) or exactly four (type, package, tftpip=...,
	 * path=...), in that order. The IP and path are the text after the last "tftpip=" or "path="
	 * marker in their argument, and the IP must pass the validity check before any TFTP field is
	 * set.
	 */
	private boolean checkArgc(String[] argc) {
		// Check argument length.
		if (argc.length == 2) {
			if (!this.checkPackage(argc)) {
				System.out.println("Invalid package.");
				return false;
			}
			CPLDType = argc[0];
			CPLDPackage = argc[1];
			return true;
		} else if (argc.length == 4) {
			if (this.checkPackage(argc)) {
				CPLDType = argc[0];
				CPLDPackage = argc[1];

				if (argc[2].contains("tftpip=") && argc[3].contains("path=")) {
					String checkIP = argc[2].substring(argc[2].lastIndexOf("tftpip=") + "tftpip=".length());
					if (!validateIPAddress.isValidateIP(checkIP)) {
						System.out.println("Invalid TFTP IP address.");
						return false;
					} else {
						localHostIP = checkIP;
						tftpPath = argc[3].substring(argc[3].lastIndexOf("path=") + "path=".length());
						tftpFlag = true;
						return true;
					}
				} else {
					System.out.println("Invalid TFTP IP argument set format.\n");
					return false;
				}

			} else {
				System.out.println("Invalid package.");
				return false;
			}

		} else {
			System.out.println("Invalid argument length.\n");
			return false;
		}
	}

	/**
	 * Pairs the type with a package extension by substring: "bpb" needs ".vme" anywhere in
	 * argc[1], and "mb" needs ".jbc". Any other type fails, so "bpb chain.jbc" is rejected.
	 */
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
