/*
 * Collects hardware details for one BMC address and formats them as text lines in records. It
 * downloads /var/smash/smbios_ex.bin to a local file, then runs the drive, CPU, memory and LAN
 * parsers on it in that order. A section whose marker is absent gets a "No ... info." line
 * instead. Any exception skips the remaining sections and appends a "Process err" line. With the
 * three-argument constructor the lines are then passed to the log writer. status turns true only
 * as the last step, so a poller such as HDDInfoFunctionBean sees completion after records are
 * final.
 */
package Gbt.utility.HDDInfo;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.exception.ErrorHandle;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.file.GetFileFromBMC;

import java.io.File;
import java.util.ArrayList;

public class HDDInfoFunctionThread extends Thread {

	/**
	 * Every entry ends with a newline; getAllRecords hands out this same list object.
	 */
	private ArrayList<String>	records			= new ArrayList<String>();
	private String				ipAddress;
	private String				binaryFilePath;
	/**
	 * Polled from other threads through isCompleted; set true only at the end of run, whether or
	 * not collection succeeded.
	 */
	private boolean				status;
	/**
	 * Becomes true only when all four sections finish without an exception.
	 */
	private boolean				success			= false;
	private ParserHDDInfo		parserHDDInfo;
	private ParserCPUInfo		parserCPUInfo;
	private ParserMEMInfo		parserMEMInfo;
	private ParserLANInfo		parserLANInfo;
	/**
	 * True only with the three-argument constructor, which also supplies the log directory.
	 */
	private boolean				writeFile;
	private String				writeFilePath;

	/**
	 * Keeps the output only in records; no log file is written.
	 */
	public HDDInfoFunctionThread(String ip, String binPath) {
		ipAddress = ip;
		binaryFilePath = binPath;
		status = false;
		writeFile = false;

	}

	public HDDInfoFunctionThread(String ip, String binPath, String writeFilePath) {
		ipAddress = ip;
		binaryFilePath = binPath;
		status = false;
		writeFile = true;
		this.writeFilePath = writeFilePath;
	}

	public ArrayList<String> getAllRecords() {
		return records;
	}

	public String getAddress() {
		return ipAddress;
	}

	public boolean isCompleted() {
		return status;
	}

	public boolean isSuccess() {
		return success;
	}

	public ParserHDDInfo getHDDParserData() {
		return parserHDDInfo;
	}

	public void run() {
		String targetPath = binaryFilePath + ipAddress + "_smbios_ex.bin";

		try {
			// run is called directly, so the download finishes in this thread before the existence
			// check below.
			GetFileFromBMC getFile = new GetFileFromBMC(ipAddress, "/var/smash/smbios_ex.bin", targetPath, 1);
			getFile.run();

			File file = new File(targetPath);
			// A failed download shows up only as a missing file; throwing here skips every section
			// and goes to the catch.
			if (!file.exists()) {
				System.out.println(targetPath + " , no such file.");

				throw new Exception(targetPath + " , no such file.");
			}

			// get hdd info

			parserHDDInfo = new ParserHDDInfo(targetPath);
			parserHDDInfo.parser();

			// A positive offset means the section marker was found; otherwise only a placeholder
			// line is added and the next section still runs.
			if (parserHDDInfo.getSignatureOffset() > 0) {
				records.add(">>>>>>>>>>>>>>>>>>>>>HDDInfo<<<<<<<<<<<<<<<<<<<<<\n");
				records.add("Signature: " + parserHDDInfo.getSignature() + "\n");
				records.add("IntelSataDevCount: " + parserHDDInfo.getIntelSataDevCount() + "\n");
				records.add("FirstIntelSataPortNo: " + parserHDDInfo.getFirstIntelSataPortNo() + "\n");
				records.add("IntelSSataDevCount: " + parserHDDInfo.getIntelSSataDevCount() + "\n");
				records.add("FirstIntelSSataPortNo: " + parserHDDInfo.getFirstIntelSSataPortNo() + "\n");
				records.add("TotalDeviceCount: " + parserHDDInfo.getTotalSataDeviceCount() + "\n");
				records.add("\n");

				for (DriveHDDInfo driveInfo : parserHDDInfo.getDriveList()) {
					records.add("==========drive-info==========\n");
					records.add("Driva Name: " + driveInfo.driveName + "\n");
					records.add("Drive Type: " + convertor.bytesToHex(driveInfo.driveType) + "\n");
					records.add("Port Number: " + driveInfo.portNumber + "\n");
					records.add("Drive Size: " + driveInfo.driveSize + " MB\n");
					records.add("Serial Number: " + driveInfo.serialNo + "\n");
					records.add("Firmware Verion: " + driveInfo.firmwareVer + "\n");
					records.add("Serial Ata Capabilities: " + driveInfo.serialAtaCapabilities + "\n");
					records.add("Security Status: " + driveInfo.securityStatus + "\n");
					records.add("\n");
				}

				for (SASHDDInfo sasInfo : parserHDDInfo.getSASList()) {
					records.add("==========sas-info==========\n");
					records.add("Driva Name: " + sasInfo.driveName + "\n");
					records.add("Drive Type: " + convertor.bytesToHex(sasInfo.driveType) + "\n");
					records.add("\n");
				}
			} else {
				records.add("No hdd info.\n\n");
			}

			// get CPU info

			parserCPUInfo = new ParserCPUInfo(targetPath);
			parserCPUInfo.parser();

			if (parserCPUInfo.getSignatureOffset() > 0) {
				records.add(">>>>>>>>>>>>>>>>>>>>>CPUInfo<<<<<<<<<<<<<<<<<<<<<\n");
				records.add("Signature: " + parserCPUInfo.getSignature() + "\n");
				records.add("\n");

				// When the CPU marker is found, ParserCPUInfo always yields exactly two entries,
				// so two blocks are printed.
				for (CPUInfo CPUInfo : parserCPUInfo.getCPUList()) {
					records.add("==========cpu-info==========\n");
					records.add("Ht Enable: " + CPUInfo.htEnable + "\n");
					records.add("Ht Support: " + CPUInfo.htSupport + "\n");
					records.add("Vmx Enable: " + CPUInfo.vmxEnable + "\n");
					records.add("Vmx Support: " + CPUInfo.vmxSupport + "\n");
					records.add("Xd Enable: " + CPUInfo.xdEnable + "\n");
					records.add("Xd Support: " + CPUInfo.xdSupport + "\n");
					records.add("Turbo Mode Enable: " + CPUInfo.turboModeEnable + "\n");
					records.add("Turbo Mode Support: " + CPUInfo.turboModeSupport + "\n");
					records.add("\n");
				}
			} else {
				records.add("No cpu info.\n\n");
			}

			// get MEM info

			parserMEMInfo = new ParserMEMInfo(targetPath);
			parserMEMInfo.parser();

			if (parserMEMInfo.getSignatureOffset() > 0) {
				records.add(">>>>>>>>>>>>>>>>>>>>>MEMInfo<<<<<<<<<<<<<<<<<<<<<\n");
				records.add("Signature: " + parserMEMInfo.getSignature() + "\n");
				records.add("Max size: " + parserMEMInfo.getMaxSize() + "\n");
				records.add("Number of slot: " + parserMEMInfo.getNumberOfSlot() + "\n");
				records.add("\n");
			} else {
				records.add("No memory info.\n\n");
			}

			// get LAN info

			parserLANInfo = new ParserLANInfo(targetPath);
			parserLANInfo.parser();

			if (parserLANInfo.getSignatureOffset() > 0) {
				records.add(">>>>>>>>>>>>>>>>>>>>>LANInfo<<<<<<<<<<<<<<<<<<<<<\n");
				records.add("Signature: " + parserLANInfo.getSignature() + "\n");
				records.add("CheckSum: " + convertor.bytesToHex(parserLANInfo.getCheckSum()) + "\n");
				records.add("Version: " + parserLANInfo.getVersion() + "\n");
				records.add("Number of Lan: " + parserLANInfo.getNumberOfLan() + "\n");
				records.add("\n");

				for (LANInfo LANInfo : parserLANInfo.getLANList()) {
					records.add("==========lan-info==========\n");
					records.add("Driva Name: " + LANInfo.deviceName + "\n");
					records.add("Drive ID: " + LANInfo.deviceId + "\n");
					// Single bytes are wrapped in one-element arrays so bytesToHex can format
					// them.
					records.add("Bus Number: " + convertor.bytesToHex(new byte[] { LANInfo.busNo }) + "\n");
					records.add("Dev Number: " + convertor.bytesToHex(new byte[] { LANInfo.devNo }) + "\n");
					records.add("Fun Number: " + convertor.bytesToHex(new byte[] { LANInfo.funNo }) + "\n");
					records.add("On Board Lan: " + LANInfo.onBoardLan + "\n");
					records.add("Mac Address: " + convertor.bytesToMacAddress(LANInfo.macAddress) + "\n");
					records.add("\n");
				}
			} else {
				records.add("No lan info.\n\n");
			}

			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			records.add("Process err: " + e.getMessage());
			ErrorHandle.Log(getClass().getName(), ipAddress, e.getMessage(), 1);
			success = false;
		}

		// The log is written on both success and failure, always overwriting the previous log for
		// this address.
		if (writeFile) {
			new GbtFileWrite(writeFilePath+ipAddress+"_HWInfo.log",records,false);
		}

		// Must stay last: pollers read records and the log once this is true.
		status = true;
	}

	/**
	 * Calls run rather than start, so collection happens in the calling thread, and uses the
	 * two-argument constructor, so no log is written.
	 */
	public static void main(String[] args) {
		Define.UserDefine.loadProperties();
		HDDInfoFunctionThread smbios = new HDDInfoFunctionThread("10.1.27.79", "./");
		smbios.run();
	}
}
