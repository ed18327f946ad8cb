/*
 * Uploads BMC and/or BIOS default configuration files to one BMC over IPMI on its own thread, and
 * keeps an accumulated progress log. run() sends the BMC file (type byte 2), then, only if the
 * product and board names read from the BMC match those from the file, the BIOS file (type byte
 * 1); each upload is followed by an 8-second wait and a status query. Callers poll isComplete,
 * isSuccess, isSkip and getLogMessage. Afterwards checkUnmount is called repeatedly until the
 * status reports unmount, which triggers a chassis power cycle, or until the retry limit passes.
 * reInitial clears done, success, the unmount counter and the log so the object can be reused.
 */
package Gbt.server.loaddefault;

import Gbt.server.Chassis.SendChassis;
import Gbt.server.bmc.function.askProjectName;

public class LoadDefault extends Thread {

	/**
	 * Set true at the end of run, when the target is skipped, once unmount is seen, or on unmount
	 * timeout.
	 */
	private boolean done;
	
	private String IPAddress;
	private String BMCFilePath;
	private String BIOSFilePath;
	private String productNameFromFile;
	private String boardProductFromFile;
	private final int maxRetry = 2;
	private final int unmountMaxRetry = 70;
	/**
	 * Counts checkUnmount calls and is compared against unmountMaxRetry.
	 */
	private int unmountRetry = 0;	
	/**
	 * Holds every logged line, each ending in a newline, while progressMessage keeps only the
	 * latest one.
	 */
	private String logMessage = "";
	private String progressMessage = "";
	private boolean loadBMC = true;
	private boolean loadBIOS = true;
	private boolean uploadSuccess = false;
	private boolean skip = false;

	public LoadDefault(String IP, String BMCFile, String BIOSFile, String productNameFromFile, String boardProductFromFile, boolean loadBMC, boolean loadBIOS) {
		
		IPAddress = IP;
		BMCFilePath = BMCFile;
		BIOSFilePath = BIOSFile;
		this.productNameFromFile = productNameFromFile;
		this.boardProductFromFile = boardProductFromFile;
		done = false;
		this.loadBMC = loadBMC;
		this.loadBIOS = loadBIOS;
	}
	
	public boolean isComplete(){
		
		return done;
	}
	
	public boolean isSkip(){
		return skip;
	}
	
	public boolean isSuccess(){
		return uploadSuccess;
	}
	
	public void reInitial(){
		
		done = false;
		uploadSuccess = false;
		unmountRetry = 0;
		logMessage = "";
	}
	
	public String getLogMessage(){
		return logMessage;
	}
	
	@Override
	public void run() {
		
		uploadSuccess = false;
		int failRetry = 0;
		
		if(loadBMC){
			log("Upload BMC config to " + IPAddress + "...");
			uploadSuccess = true;
				TransferLoadDefaultConifgFilethroughIPMI sendtoBMC = new TransferLoadDefaultConifgFilethroughIPMI(IPAddress, BMCFilePath, (byte)2);
				sendtoBMC.run();
				log(sendtoBMC.getMessage());
				log("Wait for checking status....");
				try {
					Thread.sleep(8000);
				} catch (InterruptedException e) {}
				
				GetLoadDefaultStatusCommand gds = new GetLoadDefaultStatusCommand(IPAddress);
				gds.run();
				if(gds.isBMCSuccess()){
						
					log("Upload success!");
					uploadSuccess = true;
				} else {
					
					if(gds.isCritical())
						log(gds.getMessage());
					
					log("Upload fail, please try again.");
					uploadSuccess = false;
					failRetry++;
				}
		}
		
		// When BIOS loading follows, the final uploadSuccess reflects only the BIOS outcome.
		if(loadBIOS)
			uploadSuccess = false;
		failRetry = 0;
		
		if(loadBIOS){
			
			// An incompatible target ends the run here with done and skip set, before any BIOS
			// upload, leaving uploadSuccess false.
			if(!this.checkproductName(IPAddress, productNameFromFile , boardProductFromFile)){
				
				log(IPAddress + " system product/board product name is not compatible! Skip it.");
				done = true;
				skip = true;
				return;
			}
			
			log("Upload BIOS config to BMC...");
				
				TransferLoadDefaultConifgFilethroughIPMI sendtoBMC = new TransferLoadDefaultConifgFilethroughIPMI(IPAddress, BIOSFilePath, (byte)1);
				sendtoBMC.run();
				log(sendtoBMC.getMessage());
				log("Wait for checking status....");
				try {
					Thread.sleep(8000);
				} catch (InterruptedException e) {}
				
				GetLoadDefaultStatusCommand gds = new GetLoadDefaultStatusCommand(IPAddress);
				gds.run();
				if(gds.isBIOSSucess()){
						
					log("Upload success!");
					uploadSuccess = true;
				} else {
					
					if(gds.isCritical())
						log(gds.getMessage());
					
					log("Upload fail, please try again.");
					uploadSuccess = false;
					failRetry++;
				}
		}
		
		done = true;
	}
	
	public void resetSystem() throws Exception {
		
		log("Send chassis power cycle.");
		SendChassis sc = new SendChassis(IPAddress);
		sc.SendCommand(2);
	}
	
	public void checkUnmount() throws Exception {
		
		// unmountRetry starts at 0 and is incremented on each call that passes this check, so
		// calls 1 to 71 query status and call 72 (counter 71 > 70) times out.
		if(unmountRetry>unmountMaxRetry){
			
			log("Waitting unmonut time out, skip it.");
			done =  true;
			return;
		}
		
		GetLoadDefaultStatusCommand gds = new GetLoadDefaultStatusCommand(IPAddress);
		gds.run();
		// If resetSystem throws, the exception propagates before done is set and before the
		// counter is incremented.
		if(gds.isUnmount()){
			
			log("Load default complete.");
			resetSystem();
			done = true;
		}
		
		unmountRetry++;
	}
	
	private boolean checkproductName(String IP, String productNameFromFile, String boardProductFromFile){
		
		// An empty product name from the file counts as incompatible without querying the BMC.
		if(productNameFromFile.equals(""))
			return false;
		
		log("Read product name from file: " + productNameFromFile);
		log("Read board product from file: " + boardProductFromFile);
		
		try{
			askProjectName apn = new askProjectName(IP);
			String targetProductName = "";
			String targetBoardProduct = "";
			
			if(!apn.isCritical()){
				
				targetProductName = apn.getProductName();
				targetBoardProduct = apn.getBoardProduct();
				log("Read product name from BMC: " + targetProductName);
				log("Read board product from BMC: " + targetBoardProduct);
				
				// Both names must match the file values exactly, including case.
				if(targetProductName.equals(productNameFromFile) && targetBoardProduct.equals(boardProductFromFile))
					return true;
				else 
					return false;
				
			} else {
				
				log("Get " + IP +" project name fail!");
				return false;
			}
			
		} catch(Exception e){
			
			// Any failure while querying the BMC is logged and treated as incompatible.
			log(e.getMessage());
			return false;
		}
	}
	
	/**
	 * Echoes each message to standard output with a prefix and appends it to logMessage.
	 */
	private void log(String msg){
		progressMessage = msg;
		System.out.println("[LoadDefault] " + progressMessage);
		logMessage += progressMessage + "\n";
	}
}
