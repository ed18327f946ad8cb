/*
 * Runs a CPLD update across many nodes in the background. run first makes the package reachable
 * over TFTP: it either copies the package into a caller-given folder or starts a local TFTP server
 * on port 69 in a scratch folder. It then starts one UpdateCPLDFunctionThread per address and
 * polls them every 100 ms, publishing a completed count in message. It sets status to true when
 * done or when setup fails, and callers poll that flag. The setters and the inherited address and
 * writeFilePath must be set before this bean's thread starts.
 */
package Gbt.utility.Update.CPLD;

import Gbt.server.Common.SocketUtil;
import Gbt.server.file.CopyFile;
import Gbt.server.file.createLogFolder;
import Gbt.server.tftp.TFTPServer;
import Gbt.utility.Common.FunctionBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class UpdateCPLDFunctionBean extends FunctionBean implements Runnable {

	/**
	 * One entry per address, in address order; filled only by run.
	 */
	private ArrayList<UpdateCPLDFunctionThread> nodelist = new ArrayList<UpdateCPLDFunctionThread>();
	private TFTPServer ts;
	/**
	 * Scratch folder for the built-in server. When tftpFlag is false, it is deleted after the node
	 * threads have all finished.
	 */
	private static final String DefaultTFTPPath = "CPLDtftp/";
	private String CPLDType = "";

	private String CPLDPackage = "";
	private String localHostIP = "";
	private String tftpPath = "";
	private boolean tftpFlag = false;

	public void setUpdateType(String CPLDType) {
		this.CPLDType = CPLDType;
	}

	public void setUpdatePackage(String CPLDPackage) {
		this.CPLDPackage = CPLDPackage;
	}

	public void setLocalHost(String localHostIP) {
		this.localHostIP = localHostIP;
	}

	public void setTFTPPath(String tftpPath, boolean tftpFlag) {
		this.tftpPath = tftpPath;
		this.tftpFlag = tftpFlag;
	}

	public void run() {
		// Marks the bean as busy. Each early return below sets status back to true, so pollers are
		// not left waiting.
		status = false;

		// if TFTP already exist.
		if (tftpFlag) {
			System.out.println("[UpdateCPLDFunctionBean] TFTP server is running or existing!");

			new CopyFile(CPLDPackage, tftpPath + "/" + CPLDPackage);

			System.out.println("Move " + CPLDPackage + " TFTP tftp folder: " + tftpPath + "/");
		} else {

			// Start tftp server
			boolean enable = SocketUtil.isPortAvailable(69);

			if (enable) {
				createLogFolder clf = new createLogFolder();
				clf.createFolder(DefaultTFTPPath);
				try {
					System.out.println("Open TFTP server.");
					ts = new TFTPServer(new File(DefaultTFTPPath), new File(DefaultTFTPPath), TFTPServer.ServerMode.GET_AND_PUT);
					ts.setSocketTimeout(1000);
				} catch (IOException e) {
					System.out.println("Open TFTP server failed: " + e.getMessage());
					status = true;
					return;
				}
				ts.setSocketTimeout(1000);

				System.out.println("[UpdateCPLDFunctionBean] TFTP server is running: " + DefaultTFTPPath);

				new CopyFile(CPLDPackage, DefaultTFTPPath + CPLDPackage);

				System.out.println("Move " + CPLDPackage + " TFTP tftp folder: " + DefaultTFTPPath);
			} else {
				System.out.println("[UpdateCPLDFunctionBean] TFTP server port 69 is not available! ");
				status = true;
				return;
			}
		}

		for (int i = 0; i < address.length; i++) {
			UpdateCPLDFunctionThread st = new UpdateCPLDFunctionThread(address[i], writeFilePath);
			st.setUpdateType(CPLDType);
			st.setUpdatePackage(CPLDPackage);
			st.setLocalHost(localHostIP);
			nodelist.add(st);
			st.start();
		}

		int count;
		int successCount = 0;
		boolean allStatus;
		// Counts are rebuilt on every pass. With no addresses the list is empty, so allStatus
		// stays true and the loop exits after one pass, later reporting 0 successes and 0
		// failures.
		do {
			count = 0;
			successCount = 0;
			allStatus = true;
			for (int i = 0; i < nodelist.size(); i++) {
				allStatus &= nodelist.get(i).isCompleted();
				if (nodelist.get(i).isCompleted()) {
					count++;
				}
				// count the successful number.
				if (nodelist.get(i).isSuccess()) {
					successCount++;
				}
			}
			message = "Process complete..." + "(" + count + "/" + nodelist.size() + ")";

			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (!allStatus);

		// delete tftp folder
		if (!tftpFlag) {
			try {
				FileUtils.deleteDirectory(new File(DefaultTFTPPath));
				System.out.println("Delete folder: " + DefaultTFTPPath);
			} catch (IOException e) {
				System.out.println("Delete folder: " + DefaultTFTPPath + " fail.");
			}
			System.out.println("Close TFTP server.");
			if (ts != null) {
				ts.shutdown();
			}
		}

		// Failures are the started threads that did not report success, including any that
		// returned early or threw.
		message = "Total Success : " + successCount + "\t" + "Fail : " + (nodelist.size() - successCount);
		status = true;
	}

}
