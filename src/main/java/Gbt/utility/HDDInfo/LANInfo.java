package Gbt.utility.HDDInfo;

/**
 * One LAN device entry; the six MAC bytes are printed with bytesToMacAddress.
 */
class LANInfo {
	public String	deviceName	= "N/A";
	public short	deviceId;
	public byte		busNo;
	public byte		devNo;
	public byte		funNo;
	public boolean	onBoardLan	= false;
	public byte[]	macAddress	= new byte[6];
}
