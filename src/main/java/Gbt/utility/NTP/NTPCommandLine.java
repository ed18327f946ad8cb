/*
 * Sends one IPMI request, with a fixed netFn and cmd, built from user-supplied byte values to
 * every address from CommonFunction.getIPList. checkArgc both validates the arguments and builds
 * requestData, so it must run before the bean is configured. run then starts NTPFunctionBean on
 * its own thread and shows its progress on one line. In single-IP mode it also prints the response
 * file that the per-node thread wrote.
 */
package Gbt.utility.NTP;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

public class NTPCommandLine implements GbtUtilityInterface {

    private String[] argc;
    private byte netFn = (byte)0x2e;
    private byte cmd = (byte)0x50;
    /**
     * Stays null until checkArgc fills it.
     */
    private byte[] requestData;
    
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}
    
    @Override
    public void run() throws Exception {
        if(!checkArgc(argc)) {
            throw new ArgumentNotCorrectException();
        }
        String[] addresses = CommonFunction.getIPList();
        
        NTPFunctionBean ntpCommand = new NTPFunctionBean();
        ntpCommand.setAddress(addresses);
        ntpCommand.setWriteFilePath(Define.UserDefine.LogPath);
        ntpCommand.setNetFn(netFn);
        ntpCommand.setCmd(cmd);
        ntpCommand.setRequestData(requestData);
        
        (new Thread(ntpCommand)).start();
        
        String msg = "";
        // The progress line is printed at least once and overwritten in place every 100 ms until
        // the bean completes.
        do{
            msg = ntpCommand.getProgress();
            System.out.print("\r" + msg);
            Thread.sleep(100);
        }while(!ntpCommand.isCompleted());
        
        // The file name LogPath + address + "_NTPData.log" matches the one NTPFunctionThread
        // writes. That thread writes the file before marking itself done, and the bean completes
        // only after every thread is done, so the file exists by this point.
        if(GbtUtility.singleIP) {
        	
        	GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + addresses[0] +"_NTPData.log");
        	ArrayList<String> records = (ArrayList<String>)gr.getReadList();
        	for(String str: records){
        		System.out.println(str);
        	}
        	
        }
        
    }

    @Override
    public void printHelpMessage() {
        System.out.println("NTP data should be: ");
        System.out.println("  1. decimal, e.g. 06 01 70 39...");
        System.out.println("  2. hexadecimal, e.g. 0x38 0x30 0xd9...");
        System.out.println("");
        System.out.println("Example:");
        System.out.println("Example:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar ntp 1 1 10 0 129 6 15 28");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 ntp 0x01 0x00 0x0a 0x00 0x81 0x06 0x0f 0x1c");
    }
    
    @Override
    public String getCommandUsage() {
        return "java -jar GbtUtility.jar ntp [raw data]";
    }
    
    /**
     * At least 6 values are required. requestData holds 4 fixed leading bytes followed by one byte
     * per argument, so 8 arguments give a 12-byte array with the arguments at indexes 4 to 11
     * (index i reads argument i-4). Any parse error prints its message and returns false. Values
     * above 255 are truncated by & 0xff, so 300 becomes 44.
     */
    private boolean checkArgc(String[] argc) {
        if(argc.length < 6) {
            System.out.println("Invalid argument length.\n");
            return false;
        }
        try{
        	int arraylength = 4 + argc.length;
        	requestData = new byte[arraylength];
        	requestData[0] = (byte)0x0a;
        	requestData[1] = (byte)0x3c;
        	requestData[2] = (byte)0x00;
        	requestData[3] = (byte)0x00;
        	for(int i = 4; i < requestData.length; i++){
            	requestData[i] = (byte)(StringToByte(argc[i-4]) & 0xff);
            }
        } catch(Exception e){
            System.out.println("Input data wrong: " + e.getMessage());
            return false;
        }
        
        return true;
    }
    
    /**
     * Every "0x" in the string is removed and the rest is parsed as base 16, so "0x1c" gives 28.
     * Anything else is parsed as base 10, so "1c" or "0X1c" throws NumberFormatException. The
     * result can exceed one byte, and the caller masks it.
     */
    public int StringToByte(String data){
    	if(data.contains("0x")){
    		data = data.replace("0x", "");
    		return Integer.parseInt(data, 16);
    	} else {
    		return Integer.parseInt(data, 10);
    	}
    }

}
