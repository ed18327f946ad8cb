/*
 * Fetches the computer-system resource over Redfish for the hosts returned by
 * CommonFunction.getIPList and saves a fixed set of FRU fields per host to a log file. run first
 * rejects any arguments, then starts a RedfishFunctionBean on its own thread and polls it once a
 * second until it completes. It then walks the bean's client list, printing errors and passing
 * each successful result to writeFRUToLog. In single-IP mode, the log for addresses[0] is read
 * back and printed.
 */
package Gbt.utility.Redfish.FRU;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.redfish.RedfishThread;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Redfish.RedfishFunctionBean;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import io.swagger.client.model.ComputerSystem100ComputerSystem;

import java.util.ArrayList;

import javax.ws.rs.core.GenericType;

public class RedfishFRUCommandLine implements GbtUtilityInterface {

	private String[] argc;
	
	private String method = "GET";
	
	/**
	 * Field initializers copy the credentials when the object is constructed, so Define.UserDefine
	 * must be set before instantiation, as main does.
	 */
	private String username = Define.UserDefine.username;
	
	private String password = Define.UserDefine.password;
	
	private String fruPath = "/Systems/System.Embedded.1";
	
	private String writeFilePath = "./";
	
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		// The command takes no extra arguments, so any argument raises ArgumentNotCorrectException
		// before network work starts.
		if (!this.checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}
		
		String[] addresses = CommonFunction.getIPList();
		
		try {
			// The anonymous subclass keeps the type argument available at runtime, so each
			// response can be mapped to ComputerSystem100ComputerSystem.
			GenericType<ComputerSystem100ComputerSystem> returnType = new GenericType<ComputerSystem100ComputerSystem>() {};
        	RedfishFunctionBean<ComputerSystem100ComputerSystem> redfish = new RedfishFunctionBean<ComputerSystem100ComputerSystem>(addresses, fruPath, method, null, returnType);
        	redfish.setUsername(username);
        	redfish.setPasword(password);
        	
        	// The bean runs on a separate thread; this thread prints the bean's progress message
        	// every second until isComplete turns true.
        	new Thread(redfish).start();
        	
            while (!redfish.isComplete()) {
            	System.out.println("[RedfishFRUCommandLine] " + redfish.getMessage());
                Thread.sleep(1000);
            }

            for (RedfishThread<?> client : redfish.getClientList()) {
                //Skip error thread
                if (client.isError()) {
                    System.out.printf("[%s] %s\n", this.getClass().getSimpleName(), client.getErrorString());
                    continue;
                }

                // The cast is needed because the client list is typed with a wildcard.
                ComputerSystem100ComputerSystem fru = (ComputerSystem100ComputerSystem) client.getResult();
                
                writeFRUToLog(client.getIP(), fru);
                
                Thread.sleep(100);
            }

            System.out.println("[RedfishFRUCommandLine] All process done!");

            // The log file name is rebuilt the same way writeFRUToLog builds it, so the read-back
            // finds the file just written for addresses[0].
            if(GbtUtility.singleIP) {
                // Log file names use '_' in place of ':' (see writeFRUToLog)
                GbtFileRead reader = new GbtFileRead(Define.UserDefine.LogPath + addresses[0].replaceAll(":", "_") + "_FRU.log");
                ArrayList<String> records = (ArrayList<String>) reader.getReadList();
                for(String line : records) {
                    System.out.println( line );
                }
            }         
        } catch (Exception e) {
        	// Failures after the argument check are printed rather than rethrown, so run returns
        	// normally.
        	e.printStackTrace();
        	System.out.println("[RedfishFRUCommandLine] Send chassis command fail!! [" + e.getMessage() + "]");
        }
	}

	@Override
	public void printHelpMessage() {
		System.out.println("Example:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar redfish fru");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 redfish fru");
        System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard redfish fru");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] redfish fru";
	}

	/**
	 * Accepts null or an empty array and refuses anything longer.
	 */
	private boolean checkArgc(String[] argc) {
		if (argc != null && argc.length > 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Builds eleven CRLF-terminated lines. Product Version, Board Mfg Date and Board Mfg are
	 * blank, and the board fields reuse model, serial and part number. Colons in the IP become
	 * underscores, so fe80::1 gives fe80__1_FRU.log.
	 */
	private void writeFRUToLog(String IP, ComputerSystem100ComputerSystem fru) {
		ArrayList<String> record = new ArrayList<>();
		
		record.add("Product Manufacturer: " + fru.getManufacturer() + "\r\n");
		record.add("Product Name: " + fru.getModel() + "\r\n");
		record.add("Product Part Number: " + fru.getPartNumber() + "\r\n");
		record.add("Product Version: " + "" + "\r\n");
		record.add("Product Serial: " + fru.getSerialNumber() + "\r\n");
		record.add("Product Asset Tag: " + fru.getAssetTag() + "\r\n");
		record.add("Board Mfg Date: " + "" + "\r\n");
		record.add("Board Mfg: " + "" + "\r\n");
		record.add("Board Product: " + fru.getModel() + "\r\n");
		record.add("Board Serial: " + fru.getSerialNumber() + "\r\n");
		record.add("Board Part Number: " + fru.getPartNumber() + "\r\n");
		
		new GbtFileWrite(Define.UserDefine.LogPath + IP.replaceAll(":", "_") + "_FRU.log",
				record, false);
	}
	
	/**
	 * Loads properties, then sets credentials and single-IP mode before constructing the command,
	 * because the fields copy credentials at construction.
	 */
	public static void main(String args[]) throws Exception {
		Define.UserDefine.loadProperties();
		Define.UserDefine.username = "root";
		Define.UserDefine.password = "<password>";
		GbtUtility.singleIP = true;

		RedfishFRUCommandLine red = new RedfishFRUCommandLine();

		red.run();
	}
}
