/*
 * Runs a PSU firmware update from console arguments by parsing them, handing the package name, the
 * node addresses and any external TFTP settings to an UpdatePSUFunctionBean, and running that bean
 * on its own thread. setParameter must be called before run, because run first checks the stored
 * arguments and throws ArgumentNotCorrectException when they do not fit. While the bean works, run
 * polls its progress text and redraws it on one console line until the bean reports completion,
 * then prints the final summary.
 */
package Gbt.utility.Update.PSU;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

/**
 *   <p>
 *   Class for run psu update in the command line.
 *   </p>
 */
public class UpdatePSUCommandLine implements GbtUtilityInterface {
	
    /**
     * Raw arguments from setParameter; checkArgc reads them and also fills the fields below.
     */
    private String[] argc;
    private String PSUPackage = "";
    private String localHostIP = "";
    private String tftpPath = "";
    /**
     * Becomes true only when the three-argument form passes validation, and decides whether the
     * bean gets the external TFTP host and path or falls back to its own server.
     */
    private boolean tftpFlag = false;
    
    @Override
    public void setParameter(String[] argc){
        this.argc = argc;
    }
    
    @Override
    public void run() throws Exception {
        if (!checkArgc(argc))
            throw new ArgumentNotCorrectException();

        // The addresses to update come from CommonFunction, not from these arguments.
        String address[] = CommonFunction.getIPList();
        try {
        	UpdatePSUFunctionBean updatePSU = new UpdatePSUFunctionBean();
            if(tftpFlag){
        	updatePSU.setLocalHost(localHostIP);
            updatePSU.setTFTPPath(tftpPath, tftpFlag);
            }
            updatePSU.setAddress(address);
            updatePSU.setWriteFilePath(Define.UserDefine.LogPath);

            updatePSU.setUpdatePackage(PSUPackage);

            // The bean runs on a separate thread so this one can poll it; the do-while prints at
            // least one progress line, and the leading carriage return overwrites the previous
            // line every 100 ms.
            Thread updatePSUThread = new Thread(updatePSU);
            updatePSUThread.start();

            String msg = "";
            do {

                    msg = updatePSU.getProgress();
                    System.out.print("\r" + msg);

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            } while (!updatePSU.isCompleted());
            // Once the loop ends, the progress text holds the bean's final success and failure
            // totals, printed on a fresh line.
            System.out.println("\n" + updatePSU.getProgress());

        } catch (Exception e) {
            throw e;
        }

    }

    private boolean checkArgc(String[] argc) {
        // Only two forms are accepted: a lone package name, or the package followed by tftpip= and
        // then path= in that order. Any other count prints a message and fails.
        if(argc.length == 1){
        	PSUPackage = argc[0];
            return true;
        }else if(argc.length == 3){
        	PSUPackage = argc[0];
        	if(argc[1].contains("tftpip=") && argc[2].contains("path="))
        	{
        		String checkIP = argc[1].substring( argc[1].lastIndexOf("tftpip=")+ 7);
        		if(!validateIPAddress.isValidateIP(checkIP)){
                	System.out.println("Invalid TFTP IP address.");
                	return false;
                }else{
                	localHostIP = checkIP;
                	tftpPath = argc[2].substring( argc[2].lastIndexOf("path=")+ 5);
                	tftpFlag = true;
                	return true;
                }
        	}
        	else
        	{
        		System.out.println("Invalid TFTP IP argument set format.\n");
            	return false;
        	}	
        }else{
        	System.out.println("Invalid argument length.\n");
        	return false;
        }
    }
    
    @Override
    public void printHelpMessage(){
        System.out.println("< file name>               : PSU firmware update using package.");
        System.out.println("[tftpip=\"IPaddress\"]    : Yuor local TFTP server IP");
        System.out.println("[path=\"TFTP directory\"] : Yuor local TFTP server directory");
        System.out.println("Note : If yuo did not set tftpip and path arguments, it will auto create local TFTP server for update using");
        System.out.println("       please check out 69 port is free when you choose auto create local TFTP server mode.");
        System.out.println("Example (Local TFTP by given IP and path):");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar update psu PKT_2801-8L_0215_ver02.hex tftpip=10.2.1.1 path=/tftpboot");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 update psu PKT_2801-8L_0215_ver02.hex tftpip=10.2.1.1 path=/tftpboot");
        System.out.println("  by scan IP  : java -jar GbtUtility.jar -H 10.1.27.79 update psu PKT_2801-8L_0215_verX2.hex tftpip=10.2.1.1 path=/tftpboot");
        System.out.println("Example (Local TFTP by auto create mode):");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar update psu PKT_2801-8L_0215_ver02.hex");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 update psu PKT_2801-8L_0215_ver02.hex");
        System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.20,10.1.27.100,Standard update psu PKT_2801-8L_0215_verX2.hex");
    }
   
    @Override
    public String getCommandUsage(){
        return "java -jar GbtUtility.jar update psu <FW filename> [tftpip=\"IPaddress\"] [path=\"TFTP directory\"]";
    }
}
