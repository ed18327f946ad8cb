/*
 * Reads a 16-bit checksum stored near the end of a firmware file. It takes 16 bytes that start 16
 * bytes before the end, or 32 bytes before the end when isAST2500 is set, and combines the ninth
 * and tenth of them. Errors leave 0.
 */
package Gbt.server.checksum;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class RBUChecksum {
	
	private int checksum = 0;
	private String filePath = "";
	private int[] last16Bytes = new int[16];
	
	public RBUChecksum(String path , boolean isAST2500) {
		this.filePath = path;
		InputStream is = null;
		  DataInputStream dis = null;
		  try {
			  is = new FileInputStream(filePath);
			  dis = new DataInputStream(is);
			  int length = dis.available();
			  byte[] buf = new byte[length];
			  dis.readFully(buf);
			  
			  int i = 0, getCheckSunLocation = 0;
			  if ( isAST2500 )
			  {
				  // AST2500: start reading 32 bytes before the end
				  getCheckSunLocation = 32;
			  } else {
				  getCheckSunLocation = 16;
			  }
			
			  // Without isAST2500 the loop runs exactly 16 times. With it, the loop breaks after
			  // 16, so the array is never overrun. A file shorter than the offset gives a negative
			  // index, which the catch turns into 0.
			  for(int j = length - getCheckSunLocation; j < length; j++)
			  {
				  last16Bytes[i] = buf[j] & 0xff;
			      i++;
			      if ( isAST2500 && i > 15 ) // We only need 16 bytes from the start of this 32 bytes of ending.
			    	  break;
			  }
			  
			  saveChecksum();
			  is.close();
			  dis.close();
		  } catch (Exception e) {
			checksum = 0;
			System.out.println("[Checksum] "+e.getMessage());
		  }
	}
	
	private void saveChecksum()
	{
		// The bytes are combined big-endian: 0x12 at index 8 and 0x34 at index 9 give 0x1234.
		checksum = last16Bytes[8] * 256 + last16Bytes[9];
		checksum = checksum & 0xffff;
	}
	
	public int getValue() {
		return checksum;
	}

	public static void main(String[] args) {
		String path = "D:\\BIOS\\MU70-SU0_D13a\\RBU\\image.RBU";
		RBUChecksum rc = new RBUChecksum(path,false);		
		System.out.printf("Caculte checksum: %4X", rc.getValue());
	}

}
