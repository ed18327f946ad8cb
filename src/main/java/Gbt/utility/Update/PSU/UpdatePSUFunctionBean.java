/*
 * Runs a PSU update across all addresses: it stages the package in a TFTP folder, starts one
 * UpdatePSUFunctionThread per address, and polls the threads until every one is complete. The
 * setters must be called before run is started on another thread. With an external folder the
 * package is only copied there; otherwise the bean opens its own TFTP server on port 69 in a
 * temporary folder and removes the folder and the server afterwards. The message and status fields
 * pass progress and completion to a polling caller.
 */
package Gbt.utility.Update.PSU;

import Gbt.server.Common.SocketUtil;
import Gbt.server.file.CopyFile;
import Gbt.server.file.createLogFolder;
import Gbt.server.tftp.TFTPServer;
import Gbt.utility.Common.FunctionBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 *   <p>
 *   UpdatePSUFunctionBean for Bundle psu update.
 *   </p> 
 */
public class UpdatePSUFunctionBean extends FunctionBean implements Runnable {

	private ArrayList<UpdatePSUFunctionThread> nodelist = new ArrayList<UpdatePSUFunctionThread>();
	private TFTPServer ts;
	/**
	 * Relative to the working directory; it is created, served and deleted only in the self-hosted
	 * mode.
	 */
	private final static String DefaultTFTPPath = "PSUtftp/";
	private String PSUPackage = "";
	private String localHostIP = "";
	private String tftpPath = "";
	private boolean tftpFlag = false;
	
	/**
	 * Set the psu firmware package
	 * @param PSUPackage  The psu firmware package
	 */
	public void setUpdatePackage(String PSUPackage) {
		this.PSUPackage = PSUPackage;
	}

	/**
	 * Set local TFTP IP address
	 * @param localHostIP  The local TFTP IP address
	 */
	public void setLocalHost(String localHostIP) {
		this.localHostIP = localHostIP;
	}
	
	/**
	 * Set local TFTP path
	 * @param tftpPath  The local TFTP path
	 * @param tftpFlag Local TFTP exist or not
	 */
	public void setTFTPPath(String tftpPath, boolean tftpFlag) {
		this.tftpPath = tftpPath;
		this.tftpFlag = tftpFlag;
	}
	
	/**
	 * Run PSU fimrware update function
	 */
	@Override
	public void run() {
		// Cleared at the start and set back to true on every exit path, including early failures,
		// so a caller's polling loop also ends after a failure.
		status = false;
		if(tftpFlag){
			System.out.println("[UpdatePSUFunctionBean] TFTP server is running or existing!");			
			new CopyFile(PSUPackage, tftpPath + "/" + PSUPackage);
			System.out.println("Move " + PSUPackage + " TFTP tftp folder: " + tftpPath + "/");
		}
		else{
			// If the TFTP port is taken, the run ends at once with status true and no node threads
			// started.
			if (!SocketUtil.isPortAvailable(69)) {
	            System.out.println("[UpdatePSUFunctionBean] TFTP server port 69 is not available! ");
	            status = true;
				return;
			}
			
			createLogFolder clf = new createLogFolder();
			clf.createFolder(DefaultTFTPPath);			
			try {
				System.out.println("Open TFTP server.");
				// The same folder serves as both read and write root, and the package is copied
				// into it only after the server is up.
				ts = new TFTPServer(new File(DefaultTFTPPath), new File(DefaultTFTPPath),TFTPServer.ServerMode.GET_AND_PUT);
				ts.setSocketTimeout(1000);
			} catch (IOException e) {
				System.out.println("Open TFTP server failed: " + e.getMessage());
	            status = true;
				return;
			}
			ts.setSocketTimeout(1000);			
			System.out.println("[UpdatePSUFunctionBean] TFTP server is running: " + DefaultTFTPPath);			
			new CopyFile(PSUPackage, DefaultTFTPPath + PSUPackage);
			System.out.println("Move " + PSUPackage + " TFTP tftp folder: " + DefaultTFTPPath);
		}

		
		
		for (int i = 0; i < address.length; i++) {

			UpdatePSUFunctionThread st = new UpdatePSUFunctionThread(address[i], writeFilePath);
			st.setUpdatePackage(PSUPackage);
			st.setLocalHost(localHostIP);
			nodelist.add(st);
			st.start();
			
		}


		// The counters reset on every 100 ms pass, so the message shows the current snapshot; for
		// example, 2 of 3 threads done gives "Process complete...(2/3)".
		boolean allStatus = false;
		int nodecount;
		int successCount = 0;
		do {
			nodecount = 0;
			successCount = 0;
			allStatus = true;
			for (int i = 0; i < nodelist.size(); i++) {
				allStatus &= nodelist.get(i).isCompleted();

				if (nodelist.get(i).isCompleted()) {
					nodecount++;
				}

				if (nodelist.get(i).isSuccess()) {
					successCount++;
				}

			}

			message = "Process complete...(" + nodecount + "/" + nodelist.size() + ")";

			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (!allStatus);
		
		if(!tftpFlag){
			try {
					FileUtils.deleteDirectory(new File(DefaultTFTPPath));
					System.out.println("Delete folder: " + DefaultTFTPPath);
				
			} catch (IOException e) {
				System.out.println("Delete folder: " + DefaultTFTPPath + " fail.");
			}

			System.out.println("Close TFTP server.");
			ts.shutdown();
		}
		
		// Failures are the thread count minus successes, so 5 threads with 4 successes give "Fail
		// : 1"; status is set after this line so a poller reads the final text.
		message = "Total Success : " + successCount + "\t" + "Fail : " + (nodelist.size() - successCount);
		status = true;
	}

	

}
