/*
 * Keeps one slot's node addresses, type and flags, with defaults that init restores; the three
 * per-interface arrays stay null until setnumberofIP sizes them.
 */
package Gbt.conan.searchdevice;

public class SlotInfo{

	/**
	 * 插槽
	 */
	public String slotID = "";
	/**
	 * 網卡名稱
	 */
	public String[] interfaceName;
	/**
	 * 節點IP
	 */
	public String[] nodeIP;
	/**
	 * 節點MAC
	 */
	public String[] nodeMAC;
	/**
	 * BMC IP
	 */
	public String BMCIP = "0.0.0.0";
	/**
	 * BMC MAC
	 */
	public String BMCMAC = "00:00:00:00:00:00";
	/**
	 * 節點類型
	 */
	public String nodeType = "N/A";
	/**
	 * Link to slot (JBOD)
	 */
	public String link_slot = "";
	/**
	 * 網卡數
	 */
	public int numberofIP = 0;
	/**
	 * 硬碟數 
	 */
	public int hdd = 0;
	/**
	 * 是否要監控
	 */
	public boolean monitor = true;
	/**
	 * 是否要執行這個節點
	 */
	public boolean execNode = true;
	/**
	 * 是否是JBOD模組
	 */
	public boolean isJBOD = false;
	
	/**
	 * 設定
	 * 設置網卡數
	 */
	public void setnumberofIP(int j){
		// Allocates fresh arrays of length j, dropping earlier entries, and fills each position
		// with placeholders; for example, j = 2 gives two "eth0" names, and a negative j throws
		// NegativeArraySizeException.
		interfaceName = new String[j];
		nodeIP = new String[j];
		nodeMAC = new String[j];
		
		numberofIP = j;
		for(int i = 0; i < numberofIP; i++){
			interfaceName[i] = "eth0";
			nodeIP[i] = "0.0.0.0";
			nodeMAC[i] = "00:00:00:00:00:00";
		}
	}
	/**
	 * 初始化所有參數
	 */
	public void init(String temp){
		// For example, init("3") yields slotID "SLOT3" and one interface with placeholder values.
		slotID = "SLOT"+temp;
		BMCIP = "0.0.0.0";
		BMCMAC = "00:00:00:00:00:00";
		nodeType = "N/A";
		link_slot = "";
		numberofIP = 1;
		hdd = 0;
		monitor = true;
		execNode = true;
		isJBOD = false;

		setnumberofIP(numberofIP);
	}
}
