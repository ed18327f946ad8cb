/*
 * Drives the CPLD update of one node on its own thread. run sends a transfer command carrying the
 * package name and localHostIP, waits until the node's update state is ready, and starts the
 * update. It then waits for the update to show progress and polls until it completes or fails,
 * sending the terminal command on completion. Each step is logged through print, and the finally
 * block writes the log and sets status, so isCompleted becomes true however run ends. The setters
 * must be called before start, because run reads the fields they fill.
 */
package Gbt.utility.Update.CPLD;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.bmc.GbtBMCUpdateControlCommand;
import Gbt.server.bmc.GbtBMCUpdateStateCommand;
import Gbt.server.file.GbtFileWrite;

import java.net.SocketException;
import java.util.ArrayList;

public class UpdateCPLDFunctionThread extends Thread {

	private String ipAddress;
	private String writeFilePath;
	private ArrayList<String> records = new ArrayList<String>();

	private String CPLDType = "";
	private String CPLDPackage = "";
	private String localHostIP;

	private byte[] imgType;
	private byte[] productID = new byte[] { 4, 0 };

	/**
	 * status means finished, not succeeded; success stays false unless the node reports
	 * completion.
	 */
	private boolean status;
	private boolean success;
	private boolean writeFile;

	public UpdateCPLDFunctionThread(String IP, String writeFilePath) {
		this.ipAddress = IP;
		this.status = false;
		this.writeFile = true;
		this.writeFilePath = writeFilePath;
	}

	/**
	 * Any type other than "bpb", including an empty one, selects the second image type.
	 */
	public void setUpdateType(String CPLDType) {
		this.CPLDType = CPLDType;
		if (CPLDType.equals("bpb")) {
			this.imgType = new byte[] { 4 };
		} else {
			this.imgType = new byte[] { 5 };
		}
	}

	public void setUpdatePackage(String CPLDPackage) {
		this.CPLDPackage = CPLDPackage;
	}

	/**
	 * An empty IP triggers subnet matching against this node's address, which the constructor has
	 * already set. If no match is found, the thread is marked completed before it runs, so the
	 * bean's polling does not treat it as pending.
	 */
	public void setLocalHost(String localHostIP) {
		if (localHostIP.equals("")) {
			if (!getLocalIPAuto()) {
				System.out.println("[UpdateBMCRemote] Can't auto detect local TFTP IP! Please key in it manual in command line.");
				status = true;
			}
		} else {
			this.localHostIP = localHostIP;
		}
	}

	public ArrayList<String> getRecords() {
		return records;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isCompleted() {
		return this.status;
	}

	public void run() {
		GbtBMCUpdateControlCommand cpldCmd;
		try {
			print("Node download CPLD package");
			cpldCmd = new GbtBMCUpdateControlCommand(localHostIP, this.ipAddress, CPLDPackage, this.productID, this.imgType);
			cpldCmd.setTransfer();
			cpldCmd.run();

			sleep(1000);

			GbtBMCUpdateStateCommand bus = new GbtBMCUpdateStateCommand(this.ipAddress);
			int retry = 0;
			// Allows at most 50 polls about 100 ms apart, roughly 5 s plus command time, for the
			// node to become ready.
			while (!bus.isReady() && retry < 50) {
				bus.run();
				retry++;
				print("Status: " + bus.getStatus());
				sleep(100);
			}

			if (bus.isReady()) {
				print("Start update.");
				cpldCmd.settUpdate();
				cpldCmd.run();

				sleep(2000);

				// Starting at 1 makes the update command resend at the 100th, 200th, ... poll,
				// about every 10 s. At most 3000 polls, as for SKU, until progress, completion or
				// failure is reported.
				retry = 1;
				while (!bus.isProgress() && !bus.isComplete() && !bus.isFail() && retry <= 3000) {

					if (retry % 100 == 0) {
						print("Re-Start update.");
						cpldCmd.settUpdate();
						cpldCmd.run();
						sleep(100);
					}

					sleep(100);
					bus.run();
					print("Status: " + bus.getStatus());
					retry++;
				}
				// If the 3000-poll limit ran out with no state reported, the thread ends here;
				// finally still writes the log and marks the thread completed with success false.
				if (!bus.isProgress() && !bus.isComplete() && !bus.isFail()) {
					print("Node did not start update.");
					return;
				}
				print("Check status.");
				sleep(1000);

				cpldCmd.setCheckStatus();
				cpldCmd.run();

				sleep(1000);

				// This loop has no retry limit. It ends only when the node reports completion or
				// failure, or when an exception leaves run.
				while (!bus.isComplete() && !bus.isFail()) {
					cpldCmd.setCheckStatus();
					cpldCmd.run();
					sleep(2000);
					bus.run();
					print("Status: " + bus.getStatus());
					sleep(2000);
					print("Status: " + bus.getStatus());
				}

				if (bus.isFail()) {
					print("PSU firmware update Fail.");
					success = false;
					sleep(1000);
				}

				if (bus.isComplete()) {
					cpldCmd.setTerminalCmd();
					cpldCmd.run();

					print("Update complete, restart bmc.");
					success = true;
					sleep(1000);

					// mb type needs an AC power cycle.
					if (CPLDType.equals("mb")) {
						print("Please do AC off/on.");
					}

				}

			} else {
				print("Node is not ready.");
			}
		} catch (Exception e) {
			return;
		} finally {
			writeFile();
			status = true;
		}
	}

	/**
	 * The file name is writeFilePath followed directly by the node IP and "_updateCPLD.log", so
	 * writeFilePath must end with its own separator.
	 */
	private void writeFile() {
		if (writeFile) {
			new GbtFileWrite(writeFilePath + ipAddress + "_updateCPLD.log", records, false);
		}
	}

	private void print(String str) {
		records.add(str + "\n");
		System.out.println("[" + ipAddress + "] " + str);
	}

	/**
	 * An interrupt ends the wait early but is swallowed, so run carries on with its next step.
	 */
	private void sleep(int miniSecond) {
		try {
			Thread.sleep(miniSecond);
		} catch (InterruptedException e) {
		}
	}

	private boolean getLocalIPAuto() {
		try {
			ArrayList<String> LocalIPList = (ArrayList<String>) SocketUtil.getAllNonLoopbackAddress(true, false);
			if (LocalIPList.size() > 0) {
				// Find Match subnet
				for (String localIP : LocalIPList) {
					if (!localIP.equals("127.0.0.1") && !localIP.equals("0.0.0.0")) {
						if (Define.IPMonitor.isInSameSubnet(localIP, this.ipAddress, "255.255.255.0")) {
							this.localHostIP = localIP;
							System.out.println("[UpdateBMCRemote] Match local IP success! : " + this.localHostIP);
							return true;
						}
					}
				}
				for (String localIP : LocalIPList) {
					if (!localIP.equals("127.0.0.1") && !localIP.equals("0.0.0.0")) {
						if (Define.IPMonitor.isInSameSubnet(localIP, this.ipAddress, "255.255.0.0")) {
							this.localHostIP = localIP;
							System.out.println("[UpdateBMCRemote] Match local IP success! : " + this.localHostIP);
							return true;
						}
					}
				}
				for (String localIP : LocalIPList) {
					if (!localIP.equals("127.0.0.1") && !localIP.equals("0.0.0.0")) {
						if (Define.IPMonitor.isInSameSubnet(localIP, this.ipAddress, "255.0.0.0")) {
							this.localHostIP = localIP;
							System.out.println("[UpdateBMCRemote] Match local IP success! : " + this.localHostIP);
							return true;
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		return false;
	}
}
