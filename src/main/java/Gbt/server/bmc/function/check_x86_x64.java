/*
 * Runs uname -a over SSH and records "x86_64" if the output contains it, otherwise "x86".
 */
package Gbt.server.bmc.function;

import Gbt.server.ssh.SendSSH;

public class check_x86_x64 {
	
	 public static String x64 = "x86_64";
	 public static String x86 = "x86";
	
	private String osBit;
	
	public check_x86_x64(String targetIP,String targetLoginName,String targetLoginPass){
		SendSSH su = new SendSSH(targetIP,targetLoginName,targetLoginPass);
    	String result = su.executeSSH("uname -a");
    	System.out.println(result);
    	if(result.contains(x64))
    		this.osBit = x64;
    	else
    		this.osBit = x86;
	}
	
	public String getOSBit(){
		return this.osBit;
	}
	
}
