/*
 * Tests the first three bytes of a MAC address against a built-in table, and separately checks
 * whether an address is all zeros. The constructor runs the table check once and isTrue reports
 * the result; CheckMACNull and PrintHexByte act on whatever array they are given.
 */
package Gbt.server.Common;

public class GbtMAC {
	private boolean MACCorrect = true;
	private byte[] GbtMACList;

	public GbtMAC(byte MacAdd[]) {
		byte macList[] = new byte[51];
			macList[1] = 13; macList[2] = 97;
			macList[4] = 15; macList[5] = -22;
			macList[7] = 19; macList[8] = -13;			
			macList[10] = 20; macList[11] = -123;
			macList[13] = 22; macList[14] = -26;
			macList[16] = 26; macList[17] = 77;
			macList[19] = 29; macList[20] = 125;
			macList[22] = 31; macList[23] = -48;
			macList[25] = 32; macList[26] = -19; 
			macList[28] = 36; macList[29] = 29;
			macList[30] = 28; macList[31] = 111;
			macList[32] = 101; macList[33] = 80;
			macList[34] = -27; macList[35] = 73;
			macList[36] = 108; macList[37] = -16;
			macList[38] = 73; macList[39] = 116;
			macList[40] = -44; macList[41] = 53;
			macList[42] = -112;	macList[43] = 43;
			macList[44]= 52; macList[45]= -108;
			macList[46]= -34; macList[47]= -128;
			macList[48]= -4; macList[49]= -86;
			macList[50]= 20;
			
		GbtMACList = macList;
		MACCorrect = false;
		// Walks the 51-byte table in 17 groups of three, comparing each group with bytes 0 to 2 of
		// MacAdd, which must therefore have at least three bytes.
		for (int i = 0; i < GbtMACList.length; i+=3) {
			if ((GbtMACList[i] == MacAdd[0]) && (GbtMACList[i + 1] == MacAdd[1]) && (GbtMACList[i + 2] == MacAdd[2])) {
				MACCorrect = true;
				break;
			}
		}
	}

	public boolean isTrue() {
		return MACCorrect;
	}

	public void PrintHexByte(byte[] arr) {

		for (int i = 0; i < 6; i++) {
			System.out.print(" " + Integer.toHexString(arr[i] & 0xFF) + " ");
		}
		System.out.println(" ");
	}
	
	public boolean CheckMACNull(byte[] MACadd) {
		boolean TempSts = false;
		int tempInt = 0;

		// Each byte is added as a value from 0 to 255, so the sum is zero only when all six bytes
		// are zero; 00:00:00:00:00:01 sums to 1 and returns false.
		for (int i=0; i<6; i++) {
			tempInt += (MACadd[i] & 0xFF); 
		}
		
		if (tempInt == 0) {
			TempSts = true;
		}
		
		return TempSts;
	}
}
