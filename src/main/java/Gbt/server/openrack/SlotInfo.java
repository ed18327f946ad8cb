/*
 * Holds one node slot's position, BMC addresses, node type and firmware versions. Per-interface
 * names, IPs and MACs live in three parallel arrays whose length is numberofIP.
 */
package Gbt.server.openrack;

public class SlotInfo {
		// node position/id/ipmi ip/ipmi mac/eth0ip/eth0 mac/eth1ip/eth1 mac/ node type/ fw
		// version
		public String slotID = "";
		public String position = "";
		/**
		 * These three arrays stay null until setnumberofIP or init is called.
		 */
		public String[] interfaceName;
		public String[] nodeIP;
		public String[] nodeMAC;	
		public String BMCIP = "0.0.0.0";
		public String BMCIPv6 = "::";
		public String BMCMAC = "00:00:00:00:00:00";
		public String nodeType = "N/A";
		public String link_slot = "";
		public String BMCVersion = "0";
		public String BIOSVersion = "0";
		public int numberofIP = 0  ;
		public int hdd = 0;
		public boolean monitor = true;
		public boolean execNode = true;
		public boolean isJBOD = false;
		
		/**
		 * Reallocates all three arrays, which discards earlier entries, and fills each slot with
		 * defaults; for example, 2 gives two "eth0" interfaces at 0.0.0.0.
		 */
		public void setnumberofIP(int index){
			interfaceName = new String[index];
			nodeIP = new String[index];
			nodeMAC = new String[index];
			
			numberofIP  = index;
			for ( int i = 0 ; i < numberofIP ; i++ ) {
				interfaceName[i] = "eth0";
				nodeIP[i] = "0.0.0.0";
				nodeMAC[i] = "00:00:00:00:00:00";
			}
		}
		
		/**
		 * For example, init("3") gives slotID "SLOT3" with one default interface and no disks.
		 */
		public void init(String slot){
			this.slotID =  "SLOT" + slot;
			this.numberofIP = 1;
			this.hdd = 0 ;
			this.setnumberofIP(numberofIP);
		}
		
}
