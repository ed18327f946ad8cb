/*
 * Updates the BIOS of a remote node through its BMC as a Runnable job. The constructor resolves
 * the local address and derives the unpacked folder, image folder and version from the firmware
 * file name. run() unpacks the archive if needed, picks the RBU image, stages it for the TFTP
 * directory through CopyFile under a board-dependent name, and checks its checksum against the
 * release note. It then chooses an update routine by address family and board type; those routines
 * drive chassis power through the BMC, send update commands and poll status, writing progress into
 * message and processingMsg. critical is set true when run() starts and is cleared only by a
 * routine that finishes well, and complete is set once run() ends.
 */
package Gbt.server.bios.function;

import Gbt.server.Chassis.ChassisStatus;
import Gbt.server.Chassis.SendChassis;
import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.bios.BIOSUpdateControlCommand;
import Gbt.server.bios.BIOSUpdateOffsetCommand;
import Gbt.server.bios.BIOSUpdateStateCommand;
import Gbt.server.bios.RomleyBIOSUpdateCommad;
import Gbt.server.bios.RomleyBIOSUpdateStateCommad;
import Gbt.server.bmc.BMCPlatform;
import Gbt.server.bmc.GbtBMCUpdateControlCommand;
import Gbt.server.bmc.GbtBMCUpdateStateCommand;
import Gbt.server.bmc.function.ControlPowerButton;
import Gbt.server.checksum.RBUChecksum;
import Gbt.server.checksum.ReadChecksumFromBIOSRelNote;
import Gbt.server.file.CopyFile;
import Gbt.server.file.ListFileBean;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.server.zip.DecompressFile;

import java.io.File;
import java.net.SocketException;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

/**
 * The constructor only prepares names and paths, and all file and network work happens in run().
 * The four getters return fields that run() and its helpers keep rewriting while it runs.
 */
public class UpdateBIOSRemote implements Runnable {
	private String firmwareUpdateFileName;

	/**
	 * Firmware file name without its extension; it names both the unpacked folder under the upload
	 * path and the folder holding the RBU subfolder under firmwarePath.
	 */
	private String folderName = "";

	/**
	 * Running log: each stage appends a line ending in "\n", so it only grows during a run.
	 */
	private String message = "";

	/**
	 * Address passed to the BMC commands as the host to fetch the image from; set from the
	 * constructor argument or by getLocalIPAuto().
	 */
	private String selfLocalIP = "";

	private String targetBMCIP = "";

	/**
	 * Directory the image is staged in under copiedImageName; examChecksum() reads the file from
	 * here.
	 */
	private String tftpPath;

	private String firmwareFilePath;

	/**
	 * Folder searched for the RBU image: firmwarePath + folderName + "/RBU/".
	 */
	private String firmwareImgPath;

	/**
	 * Stays empty until searchReleaseNotePath() finds a .doc or .pdf file; while empty,
	 * examChecksum() fails.
	 */
	private String relNotePath = "";

	private String version;

	private String imgName;

	/**
	 * Name of the staged image. For AST2400, APM and Cavium boards the serial prefix means jobs
	 * with different serials never write the same name, e.g. serial 7 and "image.RBU" give
	 * "7_image.RBU"; every other board uses "7PTSH.RBU".
	 */
	private String copiedImageName;

	/**
	 * Control mode sent with BIOSUpdateControlCommand; set from the constructor's mode and forced
	 * to update_BIOSANDME for Cavium over IPv4.
	 */
	private String updateMode = "";

	/**
	 * Latest single status line, replaced each time rather than appended like message.
	 */
	private String processingMsg = "Preparing.........";

	private int serialID = 0;

	/**
	 * Rounds made by shutdownNode(); each waits 15 s, so a node that never powers off costs at
	 * least 45 s.
	 */
	private static int shutDownRetry = 3;

	/**
	 * Extra status reads in the Romley routine after the first read fails, so three reads in all.
	 */
	private static int supportReTryMax = 2;

	/**
	 * Limit of the Romley wait for power on: 150 polls x 2 s = 300 s.
	 */
	private static int cmdRetry = 150;

	/**
	 * Poll limit of the status waits: 450 polls x 2 s = 900 s for the Romley and AST2400/Cavium waits; the
	 * Grantley report-status loop sleeps 4 s per poll, so about 1800 s there.
	 */
	private static int waitTimeout = 450; // x 2s

	/**
	 * Set true in the constructor when no local IP is found and at the start of run(); only an
	 * update routine that ends well sets it back to false, so an early return or an exception
	 * leaves it true.
	 */
	private boolean critical = false;

	/**
	 * False after construction; run() sets it true on every return path and on any caught
	 * exception, including the constructor-failure case.
	 */
	private boolean complete = true;

	/**
	 * Compared with AST2400, APM and Cavium; any other value takes the Romley paths and the fixed
	 * image name.
	 */
	private int boardType;

	/**
	 * Board type codes accepted in the boardType argument.
	 */
	public static int AST2400 = 1;
	
	public static int APM = 2;
	
	public static int Cavium = 3;

	/**
	 * mode 0 selects update_BIOS, any other value update_BIOSANDME. With an empty localIp the
	 * local address is guessed from the BMC address; if that fails critical is set and run() ends
	 * at once.
	 */
	public UpdateBIOSRemote(String tftpPath, String firmwarePath, String firmwareName, String localIp, String BMCIP, int mode, int serial, int boardType) {
		firmwareUpdateFileName = firmwareName;
		selfLocalIP = localIp;
		targetBMCIP = BMCIP;
		serialID = serial;
		critical = false;
		complete = false;
		this.boardType = boardType;

		if (mode == 0)
			updateMode = BIOSUpdateControlCommand.update_BIOS;
		else
			updateMode = BIOSUpdateControlCommand.update_BIOSANDME;

		// localIp must not be null, since equals is called on it.
		if (localIp.equals("")) {
			boolean result = this.getLocalIPAuto();
			if (!result) {
				critical = true;
				System.out.println("Can't detect local IP! Please key in it manual.");
				message += "Can't detect local IP! Please key in it manual.";
			}
		}
		else {
			this.selfLocalIP = localIp;
		}

		// e.g. "board_F10.zip" gives folderName "board_F10" and image folder firmwarePath +
		// "board_F10/RBU/"; firmwarePath is joined without a separator, so it needs a trailing
		// one.
		folderName = FilenameUtils.removeExtension(firmwareUpdateFileName);
		firmwareFilePath = firmwarePath + firmwareUpdateFileName;
		firmwareImgPath = firmwarePath + folderName + "/RBU/";
		this.tftpPath = tftpPath;
		// Text after the last underscore: "board_F10" gives "F10"; with no underscore lastIndexOf
		// returns -1, so the whole folder name is kept.
		version = folderName.substring(folderName.lastIndexOf("_") + 1, folderName.length());

		// Default kept when autoScanImgName() finds no file whose name contains "RBU".
		imgName = "image.RBU";

		System.out.println("folder name:" + folderName);
		System.out.println("image name:" + imgName);
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isCritical() {
		return critical;
	}

	public String getMessage() {
		return message;
	}

	public String getProcessingMsg() {
		return processingMsg;
	}

	@Override
	public void run() {
		// No local IP was found in the constructor: finish without touching the node.
		if (critical) {
			complete = true;
			return;
		}

		// Raised before any work so that every early return or exception below reports failure
		// unless an update routine clears it.
		critical = true;

		try {
			// An existing unpacked folder skips decompression; both branches then pick the image
			// name, build the staged name and create the CopyFile for the TFTP directory in the
			// same way.
			if (!checkDirExist(Define.UserDefine.BIOSUploadPath + folderName)) {
				String busMsg = "Decompress file: " + firmwareFilePath;
				DecompressFile df = new DecompressFile();
				df.deCompressedFile(firmwareFilePath);
				
				System.out.println("[UpdateBMCRemote] (" + targetBMCIP + ") " + busMsg);
				message += busMsg + "\n";

				this.autoScanImgName();
				if (boardType == AST2400 || boardType == APM || boardType == Cavium)
					copiedImageName = serialID + "_" + imgName;
				else
					copiedImageName = "7PTSH.RBU";

				CopyFile cp1 = new CopyFile(firmwareImgPath + imgName, tftpPath + copiedImageName);
			} else {
				Thread.sleep(5000);
				this.autoScanImgName();
				if (boardType == AST2400 || boardType == APM || boardType == Cavium)
					copiedImageName = serialID + "_" + imgName;
				else
					copiedImageName = "7PTSH.RBU";
				CopyFile cp1 = new CopyFile(firmwareImgPath + imgName, tftpPath + copiedImageName);
			}

			// The checksum is read from the staged copy, so this comes after the copy step; a
			// failure ends the run with critical still true.
			if (!this.examChecksum()) {
				String busMsg = "Examming checksum stage has problem, end update process!";
				System.out.println("[UpdateBMCRemote] (" + targetBMCIP + ") " + busMsg);
				message += busMsg + "\n";
				complete = true;

				return;
			}
			else {
				String busMsg = "Examming checksum.........OK!";
				System.out.println("[UpdateBMCRemote] (" + targetBMCIP + ") " + busMsg);
				message += busMsg + "\n";
			}

			// Only an address that is IPv6 and not IPv4 takes the IPv6 routines; anything else,
			// including an address that is neither, goes to the IPv4 branch.
			boolean ipv4 = validateIPAddress.isIPv4(targetBMCIP);
			boolean ipv6 = validateIPAddress.isIPv6(targetBMCIP);

			if (!ipv4 && ipv6) {
				// Over IPv6, AST2400 and Cavium use the Grantley sequence; APM and all other
				// boards use the Romley one.
				if(boardType == AST2400 || boardType == Cavium) {
					updateBIOSIPv6Grantley();
				}
				else {
					System.out.println("[UpdateBMCRemote] (" + targetBMCIP + ") Update BIOS in Romley IPv6 enviroment.");
					updateBIOSIPv6Romley();				
				}
			}
			else {
				if(boardType == AST2400) {
					System.out.println("[UpdateBMCRemote] (" + targetBMCIP + ") Update BIOS in AST2400 IPv4 enviroment.");
					updateBIOSIPv4AST2400();
				}
				else if(boardType == APM) {
					// Nothing is sent for APM over IPv4, so critical stays true and the job ends
					// as failed.
					System.out.println("[UpdateBMCRemote] (" + targetBMCIP + ") Utility not support now.");
				}
				else if(boardType == Cavium) {
					System.out.println("[UpdateBMCRemote] (" + targetBMCIP + ") Update BIOS in Cavium IPv4 enviroment.");
					// Cavium over IPv4 reuses the AST2400 routine but always with
					// update_BIOSANDME, whatever mode was given.
					updateMode =  BIOSUpdateControlCommand.update_BIOSANDME;
					updateBIOSIPv4AST2400();
				}
				else {
					System.out.println("[UpdateBMCRemote] (" + targetBMCIP + ") Update BIOS in Romley IPv4 enviroment.");
					updateBIOSIPv4Romley();
				}
			}

			// Reached after any update routine returns, whether or not it succeeded; the outcome
			// is carried by critical.
			complete = true;
		} catch (Exception ex) {
			critical = true;
			complete = true;
			System.out.println("[UpdateBIOSRemote] (" + targetBMCIP + ") " + ex.getMessage());
		}
	}

	/**
	 * Order: power the node off, send the TFTP control command, wait 5 s, then poll every 2 s
	 * until the BMC reports completion, at most waitTimeout polls. Power is restored only when the
	 * final status is complete and has no error.
	 */
	private void updateBIOSIPv4AST2400() throws InterruptedException {
		System.out.println("[UpdateBIOSRemote] BMC IP:" + targetBMCIP + ", update BMC use " + firmwareUpdateFileName);
		this.shutdownNode();

		BIOSUpdateControlCommand buc = new BIOSUpdateControlCommand(selfLocalIP, targetBMCIP, updateMode, BIOSUpdateControlCommand.uploadMode_TFTP, copiedImageName);
		buc.run();
		Thread.sleep(5000);
		// The error flag is read after a fixed 5 s wait; after this return run() still sets
		// complete.
		if (buc.isError()) {
			critical = true;
			System.out.println("[UpdateBIOSRemote] (" + targetBMCIP + ") BIOSUpdateControlCommand fail!");
			complete = true;

			return;
		}
		
		BIOSUpdateStateCommand bus = new BIOSUpdateStateCommand(targetBMCIP);
		bus.run();
		System.out.println("[UpdateBIOSRemote] (" + targetBMCIP + ") " + bus.getStatus());
		message += bus.getStatus() + "\n";
		processingMsg = bus.getStatus();

		int retry = 0;
		// Ends on completion, on a reported error or after waitTimeout polls, whichever comes
		// first; the first read above is not counted.
		while (!bus.isUpdateComplete() && !bus.isUpdateError() && (retry < waitTimeout)) {
			Thread.sleep(2000);

			bus = new BIOSUpdateStateCommand(targetBMCIP);
			bus.run();
			System.out.println("[UpdateBIOSRemote] (" + targetBMCIP + ") " + bus.getStatus());
			message += bus.getStatus() + "\n";
			processingMsg = bus.getStatus();
			retry++;
		}

		// A timeout leaves isUpdateComplete() false, so it is treated the same as an error.
		if (bus.isUpdateError() || !bus.isUpdateComplete())
			critical = true;
		else
			critical = false;

		message += bus.getStatus() + "\n";
		processingMsg = bus.getStatus();

		Thread.sleep(2000);

		if (!critical)
			powerupNode();

		// Fixed 30 s wait before returning, also on failure, so complete is set only after it.
		Thread.sleep(30000);
	}
	
	/**
	 * Two-pass update: the same image name is sent twice, first after setFirstOffset() and then
	 * after setSecondOffset(), each pass polled until complete; the node is powered up only if the
	 * second pass reports no error.
	 */
	private void updateBIOSIPv4APM() throws InterruptedException {
		System.out.println("[UpdateBIOSRemote] BMC IP:" + targetBMCIP + ", update BMC use " + firmwareUpdateFileName);
		this.shutdownNode();

		BIOSUpdateOffsetCommand boc = new BIOSUpdateOffsetCommand(targetBMCIP);
		boc.setFirstOffset();
		boc.run();

		if (boc.isError()) {
			critical = true;
			System.out.println("[UpdateBIOSRemote] Set RBU offset error! (first part)");
			complete = true;

			return;
		}

		BIOSUpdateControlCommand buc = new BIOSUpdateControlCommand(selfLocalIP, targetBMCIP, updateMode, BIOSUpdateControlCommand.uploadMode_TFTP, copiedImageName);
		buc.run();
		Thread.sleep(5000);
		if (buc.isError()) {
			critical = true;
			System.out.println("[UpdateBIOSRemote] BIOSUpdateControlCommand fail!");
			complete = true;

			return;
		}

		BIOSUpdateStateCommand bus = new BIOSUpdateStateCommand(targetBMCIP);
		bus.run();
		System.out.println("[UpdateBIOSRemote] (" + targetBMCIP + ") " + bus.getStatus());
		message += bus.getStatus() + "\n";
		processingMsg = bus.getStatus();

		// No poll limit: this loop exits only when the BMC reports completion, and an error is
		// checked only after that.
		while (!bus.isUpdateComplete()) {
			Thread.sleep(2000);

			bus = new BIOSUpdateStateCommand(targetBMCIP);
			bus.run();
			System.out.println("[UpdateBIOSRemote] (" + targetBMCIP + ") " + bus.getStatus());
			message += bus.getStatus() + "\n";
			processingMsg = bus.getStatus();
		}

		// A first-part error returns before the second offset is set, without sending a power-up
		// command.
		if (bus.isUpdateError()) {
			critical = true;
			System.out.println("[UpdateBIOSRemote] Update BIOS fail when updating first part!");
			complete = true;

			return;
		}

		boc.setSecondOffset();
		boc.run();

		if (boc.isError()) {
			critical = true;
			System.out.println("[UpdateBIOSRemote] Set RBU offset error! (second part)");
			complete = true;

			return;
		}

		buc = new BIOSUpdateControlCommand(selfLocalIP, targetBMCIP, updateMode, BIOSUpdateControlCommand.uploadMode_TFTP, copiedImageName);
		buc.run();
		Thread.sleep(5000);
		if (buc.isError()) {
			critical = true;
			System.out.println("[UpdateBIOSRemote] BIOSUpdateControlCommand fail!");
			complete = true;

			return;
		}

		bus = new BIOSUpdateStateCommand(targetBMCIP);
		bus.run();
		System.out.println("[UpdateBIOSRemote] (" + targetBMCIP + ") " + bus.getStatus());
		message += bus.getStatus() + "\n";
		processingMsg = bus.getStatus();

		// Same unbounded wait as in the first part.
		while (!bus.isUpdateComplete()) {
			Thread.sleep(2000);

			bus = new BIOSUpdateStateCommand(targetBMCIP);
			bus.run();
			System.out.println("[UpdateBIOSRemote] (" + targetBMCIP + ") " + bus.getStatus());
			message += bus.getStatus() + "\n";
			processingMsg = bus.getStatus();
		}

		if (bus.isUpdateError())
			critical = true;
		else
			critical = false;

		message += bus.getStatus() + "\n";
		processingMsg = bus.getStatus();

		Thread.sleep(2000);

		if (!critical)
			powerupNode();

		Thread.sleep(30000);
	}

	/**
	 * Unlike the AST2400 routine this powers the node on rather than off, after unlocking the
	 * power button, and sends the Romley update command, which takes no image name.
	 */
	private void updateBIOSIPv4Romley() throws InterruptedException {
		String msg = "";
		int retry = 0;

		System.out.println("[UpdateBIOSRemote] BMC IP:" + targetBMCIP + ", update BMC use " + firmwareUpdateFileName);

		ControlPowerButton cpb = new ControlPowerButton(targetBMCIP);
		cpb.unlock();
		Thread.sleep(2000);
		this.powerupNode();

		msg = "Wait for node power on...";
		// Waits up to cmdRetry polls (300 s) for power on, then sends the update command even if
		// the node still reads as off; isPowerOff() returns false on a query error, which ends
		// this wait at once.
		while (this.isPowerOff() && (retry < cmdRetry)) {
			System.out.println("[UpdateBIOSRemote] " + msg);
			Thread.sleep(2000);
			retry++;
		}

		msg = "Send update BIOS command!";
		System.out.println("[UpdateBIOSRemote] " + msg);
		RomleyBIOSUpdateCommad rbc = new RomleyBIOSUpdateCommad(targetBMCIP, selfLocalIP);
		rbc.run();
		Thread.sleep(5000);

		RomleyBIOSUpdateStateCommad rbu = new RomleyBIOSUpdateStateCommad(targetBMCIP);
		rbu.run();
		int supportRetry = 0;
		// Up to supportReTryMax more reads, 2 s apart, while the status read reports an error.
		while (rbu.isError() && (supportRetry < supportReTryMax)) {
			Thread.sleep(2000);
			rbu.run();
			supportRetry++;
		}

		// A BMC that never answers the status query counts as success: critical is cleared and the
		// update is not monitored.
		if (rbu.isError()) {
			msg = "BMC is not support get status command!";
			message += msg + "\n";
			System.out.println("[UpdateBIOSRemote] " + msg);
			critical = false;
			return;
		}

		retry = 0;
		msg = rbu.getStatus();
		processingMsg = msg;
		message += msg + "\n";

		// Up to waitTimeout polls, 2 s apart, until the status reports complete.
		while ((!rbu.isComplete()) && (retry < waitTimeout)) {
			rbu.run();
			processingMsg = rbu.getStatus();
			message += msg + "\n";
			System.out.println("[UpdateBIOSRemote] " + processingMsg);
			Thread.sleep(2000);
			retry++;
		}

		// Failure when the last read had an error or the wait hit its limit, e.g. 450 polls
		// without completion.
		if (rbu.isError() || (retry >= waitTimeout)) {
			critical = true;
		} else {
			critical = false;
		}
	}

	/**
	 * Needs the product ID for the control command. Phases: transfer, up to 40 ready polls (~80
	 * s), start update, up to 19 progress polls, then up to waitTimeout report-status polls until complete or fail.
	 * No failure branch here clears critical, so those failures stay critical from run().
	 */
	private void updateBIOSIPv6Grantley() throws InterruptedException {
		String command = "";

		System.out.println("[UpdateBIOSRemote] BMC IP:" + targetBMCIP + ", update BMC use " + firmwareUpdateFileName);

		BMCPlatform bt = new BMCPlatform(targetBMCIP);
		bt.run();

		// Without a product ID nothing is sent to the BMC and the routine returns, so critical
		// stays true from run().
		if (bt.isError()) {
			command = "Get product ID fail!";
			System.out.println("[UpdateBIOSRemote] " + command);
			message += command + "\n";
			processingMsg = "Get product ID fail!";
			return;
		}

		command = "Order BMC start to download image file.";
		System.out.println("[UpdateBMCRemote] " + command);
		message += command + "\n";
		
		// Single-byte profile ID 0x01, given with the product ID to the control command used in
		// every phase below.
		byte[] profileID = new byte[1];
		profileID[0] = 0x01;

		GbtBMCUpdateControlCommand bcc = new GbtBMCUpdateControlCommand(selfLocalIP, targetBMCIP, copiedImageName, bt.getProductID(), profileID);
		// The same control command object is reused, switched between transfer, update,
		// check-status and terminal modes before each run().
		bcc.setTransfer();
		bcc.run();
		Thread.sleep(2000);

		GbtBMCUpdateStateCommand bus = new GbtBMCUpdateStateCommand(targetBMCIP);
		int retry = 0;
		// Up to 40 status reads, 2 s apart, until the BMC reports the image ready.
		while ((!bus.isReady()) && (retry < 40)) {
			bus.run();
			command = bus.getStatus();
			System.out.println("[UpdateBMCRemote] " + command);
			message += command + "\n";
			retry++;
			processingMsg = bus.getStatus();
			Thread.sleep(2000);
		}

		if (bus.isReady()) {
			// Extra 10 s pause after ready before the start-update command.
			Thread.sleep(10000);
			command = "Image file ready, start update!";
			System.out.println("[UpdateBMCRemote] " + command);
			message += command + "\n";

			bcc.settUpdate();
			bcc.run();
			Thread.sleep(5000);
			// Counting from 1 makes the loop run at most 19 times and resend the start command
			// when retry is 5, 10 and 15.
			retry = 1;

			bus.run();
			while ((!bus.isProgress()) && (retry < 20)) {
				if(retry % 5 == 0) {
					command = "Send start update again.";
					System.out.println("[UpdateBMCRemote] " + command);
					message += command + "\n";
					bcc.settUpdate();
					bcc.run();
				}

				Thread.sleep(2000);

				bus.run();
				command = bus.getStatus();
				System.out.println("[UpdateBMCRemote] " + command);
				message += command + "\n";
				retry++;
				processingMsg = bus.getStatus();
			}

			if (bus.isProgress()) {
				System.out.println("[UpdateBMCRemote] Update in progress...");
				bcc.setCheckStatus();
				bcc.run();
				Thread.sleep(2000);

				bus.run();
				retry = 0;
				// Each pass sends a check-status command and sleeps 2 s twice, so waitTimeout
				// passes take about 1800 s.
				while ((!bus.isComplete()) && (!bus.isFail()) && (retry < waitTimeout)) {
					System.out.println("[UpdateBMCRemote] Send report status.");
					bcc.setCheckStatus();
					bcc.run();
					Thread.sleep(2000);

					bus.run();
					command = bus.getStatus();
					System.out.println("[UpdateBMCRemote] " + command);
					message += command + "\n";
					Thread.sleep(2000);
					processingMsg = bus.getStatus();
					retry++;
				}

				// The only branch here that clears critical; it sends the terminal command, waits
				// 3 s and powers the node up.
				if (bus.isComplete() && (!bus.isFail())) {
					critical = false;
					command = "Update success!";
					System.out.println("[UpdateBMCRemote] " + command);
					message += command + "\n";
					command = "End process....";
					System.out.println("[UpdateBMCRemote] " + command);
					message += command + "\n";

					bcc.setTerminalCmd();
					bcc.run();
					processingMsg = "Update success! Restart node....";
					
					Thread.sleep(3000);
					powerupNode();
				} else {
					command = "Update fail!";
					System.out.println("[UpdateBMCRemote] " + command);
					message += command + "\n";
					processingMsg = "Update fail!";
				}
			} else {
				command = "Wait BMC timeout, update fail!";
				System.out.println("[UpdateBMCRemote] " + command);
				message += command + "\n";
				processingMsg = "BMC is timeout.";
			}
		} else {
			command = "Download image timeout!";
			System.out.println("[UpdateBMCRemote] " + command);
			message += command + "\n";
			processingMsg = "Can't download image.";
		}
	}

	/**
	 * IPv6 Romley targets go through the IPv4 Romley sequence unchanged, with the address passed
	 * on as given.
	 */
	private void updateBIOSIPv6Romley() throws InterruptedException {
		this.updateBIOSIPv4Romley();
	}

	private boolean getLocalIPAuto() {
		try {
			ArrayList<String> LocalIPList = (ArrayList<String>) SocketUtil.getAllNonLoopbackAddress(true, false);

			if (LocalIPList.size() > 0) {
				for (String localIP : LocalIPList) {
					if (localIP.equals("127.0.0.1") || localIP.equals("0.0.0.0"))
						continue;

					if (Define.IPMonitor.isInSameSubnet(localIP, targetBMCIP, "255.255.255.0")) {
						this.selfLocalIP = localIP;
						System.out.println("[UpdateBIOSRemote] Match local IP success! : " + this.selfLocalIP);

						return true;
					}
				}

				for (String localIP : LocalIPList) {
					if (localIP.equals("127.0.0.1") || localIP.equals("0.0.0.0"))
						continue;

					if (Define.IPMonitor.isInSameSubnet(localIP, targetBMCIP, "255.255.0.0")) {
						this.selfLocalIP = localIP;
						System.out.println("[UpdateBIOSRemote] Match local IP success! : " + this.selfLocalIP);

						return true;
					}
				}

				for (String localIP : LocalIPList) {
					if (localIP.equals("127.0.0.1") || localIP.equals("0.0.0.0"))
						continue;

					if (Define.IPMonitor.isInSameSubnet(localIP, targetBMCIP, "255.0.0.0")) {
						this.selfLocalIP = localIP;
						System.out.println("[UpdateBIOSRemote] Match local IP success! : " + this.selfLocalIP);

						return true;
					}
				}
			} else {
				return false;
			}

		} catch (SocketException e) {
			System.out.println("[UpdateBIOSRemote] " + e.getMessage());
		}

		return false;
	}

	/**
	 * True only for an existing directory; a missing path or a plain file gives false, which makes
	 * run() decompress.
	 */
	private boolean checkDirExist(String path) {
		File baseDir = new File(path);

		if (baseDir.isDirectory())
			return true;

		return false;
	}

	/**
	 * No break: the last listed file whose name contains "RBU" (case-sensitive) wins, and with
	 * none imgName keeps its previous value.
	 */
	private void autoScanImgName() {
		ListFileBean lf = new ListFileBean();

		System.out.println("[UpdateBIOSRemote] Find firmware img in : " + this.firmwareImgPath);

		lf.setPath(this.firmwareImgPath);
		lf.run();
		ArrayList<File> filelist = lf.getFileList();

		for (File f : filelist) {
			if (f.getName().contains("RBU")) {
				imgName = f.getName();
				System.out.println("[UpdateBIOSRemote] Auto detect img name : " + imgName);
			}
		}
	}

	/**
	 * Compares the staged image's checksum with the one in the release note; returns false on a
	 * zero file checksum, a missing note, a zero note checksum or a mismatch, logging a line for
	 * each.
	 */
	private boolean examChecksum() {
		RBUChecksum rc = new RBUChecksum(tftpPath + copiedImageName, false);
		int fileCheck = rc.getValue();
		String msg;

		if (fileCheck == 0) {
			msg = "Caculate img checksum fail!";
			System.out.println("[UpdateBIOSRemote]" + msg);
			message += msg + "\n";
			return false;
		}

		// %4X prints upper-case hex padded with spaces to four characters, e.g. 0xABC gives "
		// ABC".
		msg = "Caculate checksum of img file: " + String.format("%4X", fileCheck);
		message += msg + "\n";
		System.out.println("[UpdateBIOSRemote] " + msg);

		int noteCheck = 0;

		this.searchReleaseNotePath();

		if (relNotePath.equals("")) {
			msg = "Can't find release note!";
			System.out.println("[UpdateBIOSRemote]" + msg);
			message += msg + "\n";
			return false;
		}

		ReadChecksumFromBIOSRelNote rcf = new ReadChecksumFromBIOSRelNote(relNotePath);

		// The note value is cut to its low 16 bits before comparing, e.g. 0x1234ABCD becomes
		// 0xABCD; the file value is compared as returned.
		if(boardType == AST2400 || boardType == APM || boardType == Cavium)
			noteCheck = (int) rcf.getChecksumGrantley() & 0xFFFF;
		else
			noteCheck = (int) rcf.getChecksumRomley() & 0xFFFF;

		if (noteCheck == 0) {
			msg = "Can't find checksum in release note!";
			System.out.println("[UpdateBIOSRemote]" + msg);
			message += msg + "\n";
			return false;
		}

		msg = "Read checksum from note: " + String.format("%4X", noteCheck);
		message += msg + "\n";
		System.out.println("[UpdateBIOSRemote] " + msg);

		if (fileCheck != noteCheck) {
			msg = "Checksum is not equal!!";
			System.out.println("[UpdateBIOSRemote]" + msg);
			message += msg + "\n";
			return false;
		}

		return true;
	}

	/**
	 * Takes the first file in listing order whose name contains ".doc" (which also matches
	 * ".docx") or ".pdf"; with none, relNotePath keeps its value, which is empty on the first
	 * call.
	 */
	private void searchReleaseNotePath() {
		String noteName = "";
		ListFileBean lf = new ListFileBean();

		System.out.println("[UpdateBIOSRemote] Find release note in : " + Define.UserDefine.BIOSUploadPath + folderName);

		lf.setPath(Define.UserDefine.BIOSUploadPath + folderName);
		lf.run();
		ArrayList<File> filelist = lf.getFileList();

		for (File f : filelist) {
			if (f.getName().contains(".doc")) {
				noteName = f.getName();
				System.out.println("[UpdateBIOSRemote] Auto detect release note name : " + noteName);
				relNotePath = Define.UserDefine.BIOSUploadPath + folderName + "/" + noteName;
				break;
			}

			if (f.getName().contains(".pdf")) {
				noteName = f.getName();
				System.out.println("[UpdateBIOSRemote] Auto detect release note name : " + noteName);
				relNotePath = Define.UserDefine.BIOSUploadPath + folderName + "/" + noteName;
				break;
			}
		}
	}

	/**
	 * Up to shutDownRetry rounds of chassis command 0, a 15 s wait and a power check; returns as
	 * soon as the node reads off. An exception in a round sets critical, and a later successful
	 * round does not clear it; after the last failed round critical is set and processingMsg
	 * reports failure.
	 */
	private void shutdownNode() {
		SendChassis sc;
		String msg;
		int retry = 0;

		while (retry < shutDownRetry) {
			try {
				processingMsg = "Sending chassis down command.....";
				msg = "Send chassis down command to: " + this.targetBMCIP;
				System.out.println("[UpdateNodeBIOS] " + msg);
				message += msg + "\n";

				sc = new SendChassis(this.targetBMCIP);
				sc.SendCommand(0);

				Thread.sleep(15000);
			} catch (Exception e) {
				critical = true;
				msg = e.getMessage();
				System.out.println("[UpdateNodeBIOS] " + msg);
				message += msg + "\n";
			}

			if (this.isPowerOff()) {
				msg = this.targetBMCIP + " has shut down.";
				System.out.println("[UpdateNodeBIOS] " + msg);
				message += msg + "\n";

				return;
			} else {
				retry++;
				msg = this.targetBMCIP + " has not shut down, retry it..." + retry;
				System.out.println("[UpdateNodeBIOS] " + msg);
				message += msg + "\n";
			}
		}

		processingMsg = "Send chassis down command fail.";
		critical = true;
	}

	/**
	 * Chassis command 1, then a 15 s wait; a failure sets critical and is logged to the console
	 * and processingMsg, but not appended to message.
	 */
	private void powerupNode() {
		SendChassis sc;

		try {
			processingMsg = "Sending chassis up command.....";
			System.out.println("[UpdateBIOSRemote] Send chassis up command to: " + this.targetBMCIP);

			sc = new SendChassis(this.targetBMCIP);
			sc.SendCommand(1);

			Thread.sleep(15000);
		} catch (Exception e) {
			processingMsg = "Send chassis up command fail.";
			critical = true;
			System.out.println("[UpdateNodeBIOS] " + e.getMessage());
		}
	}

	/**
	 * A clear bit 0 in the power state means off: 0x00 gives true, 0x01 gives false. Any exception
	 * also gives false, so an unreachable BMC reads as powered on.
	 */
	private boolean isPowerOff() {
		ChassisStatus cs;
		int port;

		try {
			port = SocketUtil.freePort.get();

			cs = new ChassisStatus(this.targetBMCIP, port, Define.UserDefine.username, Define.UserDefine.password);
			cs.SendCommand();
			
			if ((cs.GetPowerState() & 0x01) == 0x00)
				return true;
			
			return false;
		} catch (Exception e) {
			System.out.println("[UpdateNodeBIOS] " + e.getMessage());
		}

		return false;
	}
}
