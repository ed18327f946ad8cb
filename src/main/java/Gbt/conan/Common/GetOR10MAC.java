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
	
	/**
	 * Over SSH, reads the BMC MAC and the MAC of the interface whose address equals IPAddress. Any
	 * failure sets both to zeros and rethrows.
	 */
	public void run() throws Exception{
		try{
			RunSSH ssh = new RunSSH(IPAddress, Define.UserDefine.SSHRoot, Define.UserDefine.SSHPassword, Define.UserDefine.SSHTime);
			
			String[] BMCInfo = ssh.executeTask("ipmitool lan print | grep 'MAC Address\\|IP Address  ' | awk '{print $4}'").split("\n");		
			// Takes the second output line as the BMC MAC.
			BMCMAC = BMCInfo[1];
			
			String[] NodeInfo = ssh.executeTask("ifconfig | grep 'HWaddr\\|inet addr:' | awk '{print $2 $5}' | sed 's/^.*addr://g' | sed 's/Link//g' | sed '/127.0.0.1/d'").split("\n");

			 // output alternates MAC and IP lines
			 for (int i = 0; i < NodeInfo.length; i += 2) {
				 // NodeMAC stays null if no interface address matches.
				 if (IPAddress.equals(NodeInfo[i + 1])){
					 NodeMAC = NodeInfo[i];
				 }
			 }
		}catch (Exception e) {
			BMCMAC="00:00:00:00:00:00";
			NodeMAC="00:00:00:00:00:00";
			
			throw (e);
		}
		
	}
}
