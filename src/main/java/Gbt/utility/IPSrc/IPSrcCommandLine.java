/*
 * Command-line entry for reading or changing the IP address source of one or more management
 * controllers. run validates the arguments into option and value, hands the address list to an
 * IPSrcFunctionBean running on its own thread, and polls its progress text until it reports
 * completion. For a get on a single host, it then prints the log file that the per-address worker
 * wrote.
 */
package Gbt.utility.IPSrc;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

public class IPSrcCommandLine implements GbtUtilityInterface {
	private String[] argc;
	private int option = 0;
	private byte value = 0;
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}
	@Override
	public void run() throws Exception{
		// checkArgc must run first because it fills option and value as a side effect.
		if(!checkArgc(argc)){
			throw new ArgumentNotCorrectException();
		}
		
		String[] addresses = CommonFunction.getIPList();
    	try{
    		IPSrcFunctionBean ipsrc = new IPSrcFunctionBean();
			ipsrc.setAddress(addresses);
			ipsrc.setWriteFilePath(Define.UserDefine.LogPath);
			ipsrc.setOption(option);
			ipsrc.setValue(value);
			new Thread(ipsrc).start();
			// Each pass rewrites the same console line through the carriage return, and the loop
			// exits once the bean reports completion after printing its latest message.
			while(true){
				String msg = ipsrc.getProgress();
				System.out.print("\r" + msg);
				Thread.sleep(100);
				if(ipsrc.isCompleted())
					break;
			}
			System.out.println();
			if(GbtUtility.singleIP && option==0){
				// This path matches the one IPSrcFunctionThread writes (log directory, address,
				// "_IPSrc.log"), and that file is produced only for get, hence option == 0.
				GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + addresses[0] + "_IPSrc.log");
				ArrayList<String> records = (ArrayList<String>) gr.getReadList();
				for(String str : records)
					System.out.println(str);
			}
                    
    	}catch(Exception e){
    		throw e;
    	}
	}
	
	// option: 0 = get, 1 = set; value: 1 = static, 2 = DHCP
	private boolean checkArgc(String[] argc){
		// Accepts "get" with or without a second word, or "set" with dhcp or static in any letter
		// case; e.g. "set DHCP" gives option 1 and value 2, while "set" alone falls through to
		// Invalid command.
		if(argc.length != 1 && argc.length != 2){
			System.out.println("Invalid argument length.\n");
    		return false;
		}
		if(argc[0].equals("get")){
			option = 0;
		}
		else if(argc[0].equals("set") && argc.length == 2){
			option = 1;
			if(argc[1].equalsIgnoreCase("dhcp")){
				value = 2;
			}
			else if(argc[1].equalsIgnoreCase("static")){
				value = 1;
			}
			else{
				System.out.println("Invalid set command.\n");
        		return false;
			}
			
			
		}
		else{
			System.out.println("Invalid command.\n");
    		return false;
		}
    	return true;
	}

	@Override
	public void printHelpMessage() {
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar ipsrc get");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 ipsrc set DHCP");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard ipsrc set static");

	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] ipsrc <get|set> <DHCP|Static(set only)>";
	}
}
