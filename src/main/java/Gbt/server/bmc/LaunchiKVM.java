/*
 * Builds a JNLP launch file for a BMC's remote console and opens it. run probes the BMC platform
 * and hands the AST2500 flag to JNLPBase. It writes the JNLP content to jnlpPath plus the JNLP
 * file name, launches the file, and deletes it two seconds later.
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.file.GbtFileWrite;

import java.io.File;
import java.util.ArrayList;

public class LaunchiKVM {
	
    String IPAddress = "";
    /**
     * Prefixed to the file name by plain concatenation, so it needs a trailing separator; left
     * empty, the file is written to the working directory.
     */
    String jnlpPath = ""; 
    
    public LaunchiKVM(String IPAddress){
    	this.IPAddress = IPAddress;
    }
    
    public void setPath(String path){
    	this.jnlpPath = path;
    }
    
	public void run(){
		
		BMCPlatform checkBMCPlatform = new BMCPlatform(IPAddress);
		checkBMCPlatform.run();
		boolean isAST2500 = checkBMCPlatform.isAST2500();
		
		JNLPBase jnlp = new JNLPBase(IPAddress, isAST2500);
        
        // Write JNLP content to file
        ArrayList<String> record = new ArrayList<String>();      
        String filePath = jnlpPath + jnlp.getJNLPFileName();
        try {
        	record.add(jnlp.getJNLPContent());
			new GbtFileWrite(filePath, record, false);
        
            // Open the JNLP file directly on Windows, otherwise through javaws
            File file = new File(filePath);
            if(file.exists()) {
            	if(Define.OS.isWindows()){
                	new GbtSendLocalCommand(file.getAbsolutePath());
                }else{
                	new GbtSendLocalCommand("javaws " + file.getAbsolutePath());
                }
            	
				// Deleting right after the launch could remove the file before the viewer has read
				// it.
				Thread.sleep(2000);
                file.delete();
            }  
		} catch (Exception e) {
			System.out.println("[LaunchiKVM] Exception: " + e.getMessage());
		}
	}
	
	public static void main(String[] args){
		
		Define.UserDefine.loadProperties();
		
		String IP = "10.1.27.79";
		LaunchiKVM l = new LaunchiKVM(IP);
		l.run();
	}
}
