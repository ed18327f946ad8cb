/*
 * Runs the SMBIOS command. It rejects any extra arguments and hands the target IP list and log
 * directory to an SMBIOSFunctionBean running on its own thread. While that thread works, it
 * redraws the bean's progress text on one console line until the bean reports completion. When a
 * single IP was given, it then echoes that host's log file, whose name is built the way the worker
 * thread builds it: log path, IP, then "_SMBIOS.log".
 */
package Gbt.utility.SMBIOS;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

public class SMBIOSCommandLine implements GbtUtilityInterface{
	private String argc[];
	
	@Override
	public void setParameter(String[] argc){
		this.argc = argc;
		return;
	}

	@Override
	public void run() throws Exception {
		//Check arguments
	    if( ! checkArgc(argc) ) 
	        throw new ArgumentNotCorrectException();

	    //Read the SMBIOS from BMC and save a file for every bmc.
	    String addresses[] = CommonFunction.getIPList();
	    try{
	    	SMBIOSFunctionBean smbios = new SMBIOSFunctionBean();
	    	smbios.setAddress(addresses);
	    	smbios.setPath(Define.UserDefine.LogPath);
	    	new Thread(smbios).start();

	    	//Show process status.
   			do{
   				String msg = smbios.getProgress();
   				// The leading carriage return moves the cursor back to the line start, so each
   				// message overwrites the previous one instead of scrolling.
   				System.out.print("\r" + msg);
   				Thread.sleep(100);
   			}while(!smbios.isCompleted());
   			System.out.println();
   			
   			//out put to console if single IP.
   			if( GbtUtility.singleIP ) {
				// Only addresses[0] is read, which fits the single-IP case this branch is limited
				// to.
				GbtFileRead gr = new GbtFileRead( Define.UserDefine.LogPath 
						+ addresses[0] + "_SMBIOS.log");
				ArrayList<String> records = (ArrayList<String>) gr.getReadList();
				for( String record : records) {
					System.out.println(record);
				}
			}
	    	
	    	return;
	    }catch(Exception e){
	    	throw e;
	    }
	}

	/**
	 * Any argument left in the array makes the command fail; an empty array passes.
	 */
	private boolean checkArgc(String argc[]){
		if( 0 != argc.length ){
			System.out.println("Invalid argument length.\n");
			return false;
		}
		
		return true;
	}
	
	@Override
	public void printHelpMessage() {
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar smbios");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 smbios");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard smbios");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] smbios";
	}
}
