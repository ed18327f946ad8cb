/*
 * Reads, over SSH, an OR10 RMC's BMC MAC and the MAC of the interface that holds the given IP.
 * Call run before the getters, which return null until then.
 */
package Gbt.conan.Common;

import Gbt.server.Common.Define;
import Gbt.server.ssh.RunSSH;

public class GetOR10MAC {

	private String IPAddress;
	private String BMCMAC;
	private String NodeMAC;
	
	public GetOR10MAC(String IP){
		this.IPAddress = IP;
	}
	
	public String getBMCMAC(){
		return BMCMAC;
	}
	
	public String getNodeMAC(){
		return NodeMAC;
	}
	
	public void run() throws Exception{
		try{
			RunSSH ssh = new RunSSH(IPAddress, Define.UserDefine.SSHRoot, Define.UserDefine.SSHPassword, Define.UserDefine.SSHTime);
			
			String[] BMCInfo = ssh.executeTask("ipmitool lan print | grep 'MAC Address\\|IP Address  ' | awk '{print $4}'").split("\n");		
			// The second output line is taken as the BMC MAC.
			BMCMAC = BMCInfo[1];
			
			String[] NodeInfo = ssh.executeTask("ifconfig | grep 'HWaddr\\|inet addr:' | awk '{print $2 $5}' | sed 's/^.*addr://g' | sed 's/Link//g' | sed '/127.0.0.1/d'").split("\n");

			 // each IP line follows the MAC line of its interface
			 for (int i = 1; i < NodeInfo.length; i++) {
				 if (IPAddress.equals(NodeInfo[i])){
					 // The last matching interface wins; with no match, NodeMAC stays null and no
					 // error is raised.
					 NodeMAC = NodeInfo[i - 1];
				 }
			 }
		}catch (Exception e) {
			// Any failure zeroes both MACs before rethrowing, so callers that catch the error
			// still read a value.
			BMCMAC="00:00:00:00:00:00";
			NodeMAC="00:00:00:00:00:00";
			
			throw (e);
		}
		
	}
}
