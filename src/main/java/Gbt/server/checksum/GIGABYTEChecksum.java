/*
 * Sums every byte of a file as an unsigned value and keeps the low 16 bits of the total. Any read
 * error leaves the value at 0.
 */
package Gbt.server.checksum;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Calculate the full BMC image checksum.
 * Input: file path
 * Output: checksum, int type
 */
public class GIGABYTEChecksum {
	
	private int checksum = 0;
	private String filePath = "";
	
	public GIGABYTEChecksum(String path) {
		this.filePath = path;
		InputStream is = null;
		  DataInputStream dis = null;
		  try {
			  is = new FileInputStream(filePath);
			  dis = new DataInputStream(is);
			  int length = dis.available();
			  byte[] buf = new byte[length];
			  dis.readFully(buf);
			  for(byte b: buf)
				  checksum+= b & 0xff;
			  // Only the low 16 bits are kept, so a total of 0x12345 becomes 0x2345.
			  checksum = checksum & 0xffff;
			  is.close();
			  dis.close();
		  } catch (Exception e) {
			checksum = 0;
			System.out.println("[Checksum] "+e.getMessage());
		  }
	}
	
	public int getValue() {
		return checksum;
	}

	public static void main(String[] args) {
		String path = "D:\\BMC\\193\\193\\fw\\193.img";
		GIGABYTEChecksum cs = new GIGABYTEChecksum(path);		
		System.out.printf("Caculte checksum: %4X", cs.getValue());
	}

}
