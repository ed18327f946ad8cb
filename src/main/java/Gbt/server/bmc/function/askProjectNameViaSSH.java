/*
 * Runs ipmitool's fru command over SSH against a fixed target and keeps the text after ": " on a
 * line containing "Board Product" as the project name. critical stays true if no line matches.
 */
package Gbt.server.bmc.function;

import Gbt.server.ssh.SendSSH;

public class askProjectNameViaSSH {
	
	private String targetIP = "192.168.1.10",keyword = "Board Product",splitSign = ": ",targetProjectName;
	
	private boolean critical = true;
	
	public askProjectNameViaSSH(String loginIP,String loginName,String loginPass){
		
		SendSSH su = new SendSSH(loginIP,loginName,loginPass);
		String command = "ipmitool -H "+targetIP+" -U admin -P password fru";
		String[] FRUlist = su.executeSSH(command).split("\n");
		// If several lines match, the last one wins. For example, "Board Product    : XYZ" yields
		// "XYZ".
		for(String temp:FRUlist){
			if(temp.contains(keyword)){
				targetProjectName = temp.substring(temp.indexOf(splitSign)+splitSign.length());
				System.out.println("Get FanBoard FRU complete. Board Product Name:"+targetProjectName);
				critical = false;
			}
		}		
	}

	public boolean isCritical(){
		return critical;
	}
	
	public String getProjectName(){
		return targetProjectName;
	}
}
