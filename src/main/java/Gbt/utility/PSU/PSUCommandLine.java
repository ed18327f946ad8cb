/*
 * Reads PSU information from every target address using a slave address chosen by the single
 * argument. A recognised code from B0 to BE selects that address, and anything else keeps 0xff,
 * which makes PSUFunctionBean scan. The bean runs on a worker thread polled every 100 ms. In
 * single-IP mode, the PSU log for the first address under the log path is then printed.
 */
package Gbt.utility.PSU;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PSUCommandLine implements GbtUtilityInterface{
	private String[] argc;
	/**
	 * Entry i stands for slave address 0xB0 + 2*i, so the list runs from B0 to BE in steps of two.
	 */
	private String[] PSUAddString = {"B0", "B2", "B4", "B6", "B8", "BA", "BC", "BE" };

	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		if(!checkArgc(argc)) 
			throw new ArgumentNotCorrectException();
			
		String[] addresses = CommonFunction.getIPList();
		
		try {		
			PSUFunctionBean psu = new PSUFunctionBean();
			psu.setAddress(addresses);		
			psu.setWriteFilePath(Define.UserDefine.LogPath);
		
			// input slave address
			psu.setSlaveAdd(0xff);
			// 0xff is set first as the default, so input that matches no entry leads to a scan.
			List<String> PSUStringList = Arrays.asList(PSUAddString);
			
			// Matching ignores case because the argument is upper-cased, so "b4" is index 2 and
			// gives 0xB0 | 4 = 0xB4. OR acts as addition here because index*2 is at most 14 and
			// fits in the low bits that 0xB0 leaves clear.
			if(PSUStringList.contains(argc[0].toUpperCase()) )
			{
				int index = PSUStringList.indexOf(argc[0].toUpperCase());
				psu.setSlaveAdd(0xB0 | (index*2) );
				System.out.println("Input Slave address : " + Integer.toHexString(0xB0 | (index*2) ));
			} else {
				System.out.println("Start to scan PSU slave address !");
			}
					
			new Thread(psu).start();
			
			while(true) {
				String msg = psu.getProgress();
				System.out.print("\r" + msg);
				Thread.sleep(100);
				if(psu.isCompleted())
					break;
			}
			System.out.println();
			
			// Only in single-IP mode is the log echoed. The file name is built from LogPath, the
			// first address and "_PSU.log".
			if(GbtUtility.singleIP)
			{
		        GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath +addresses[0] +"_PSU.log");
				ArrayList<String> records = (ArrayList<String>)gr.getReadList();
				for(String str: records)
					System.out.println(str);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	private boolean checkArgc(String[] argc) {
		// Exactly one argument is required even for a scan; "ff" or any unrecognised code serves
		// as the scan request.
		if(argc.length != 1) {
			System.out.println("Invalid argument length.\n");
			return false;
		}		

		return true;
	}

	@Override
	public void printHelpMessage() {
		System.out.println("slave_addr: B0 BE B4 B6 B8 BA BC BE, other wise, scan all of it to find psu.");
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar psu ff");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 psu FF");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard psu B2");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] psu <slave_addr>";
	}
}
