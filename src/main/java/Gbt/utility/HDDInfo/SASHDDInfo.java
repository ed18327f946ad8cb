/*
 * Holds one SAS drive record's type bytes, size and name.
 */
package Gbt.utility.HDDInfo;

class SASHDDInfo {
	public byte[] driveType = new byte[4];
	public long dirveSize = 0;
	public String driveName = "N/A";

}
