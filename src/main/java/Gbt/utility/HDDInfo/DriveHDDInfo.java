/*
 * Holds one drive's fields for printing; the string fields default to "N/A" and driveSize counts
 * megabytes.
 */
package Gbt.utility.HDDInfo;

class DriveHDDInfo {

	public byte[]	driveType			= new byte[4];
	public byte		portNumber			= 0x00;
	public String	serialNo			= "N/A";
	public String	firmwareVer			= "N/A";
	public String	driveName			= "N/A";
	public short	serialAtaCapabilities;
	public short	securityStatus;
	public long		driveSize			= 0x00;						// Unit: MB
}
