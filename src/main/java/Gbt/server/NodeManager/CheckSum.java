/*
 * Joins a header and a payload and appends a two's-complement checksum. It also rewrites the
 * header's own checksum byte at index 3.
 */
package Gbt.server.NodeManager;

public class CheckSum 
{
	
	/**
	 * Data is changed in place and needs at least four bytes. Example: header bytes 1 and 2 of
	 * 0x2C and 0x10 give Data[3] = 0xC4, and the last byte makes bytes 4 through len sum to zero
	 * mod 256. If either input is empty, an all-zero array is returned.
	 */
	public byte[] GetCheckSum(byte[] Data,byte[] reqData)
	{
		int len = Data.length+reqData.length;
		byte[] result = new byte[len+1];
		byte temp = 0x00;
		
		if (((Data.length!=0)&&(reqData.length!=0)))
		{
			// header checksum over bytes 1 and 2
			Data[3]= (byte) ((256-Data[1]-Data[2])&0xff);
			for (int i = 0; i < len; i++) 
			{
				if (i < Data.length) 
				{
					result[i] = Data[i];
				}
				else
				{
					result[i] = reqData[i -Data.length];
				}		
			}

			// trailing checksum over everything after the header checksum
			for (int i = 4; i < len; i++) 
			{
				// Byte addition wraps, which keeps temp reduced mod 256.
				temp += result[i];
			}

			byte ckecksum = (byte) ((256-temp)&0xff);
			result[len] = ckecksum;
		}
		else
		{
			System.out.println("Data length is zero !!");
		}

		return result;
	}

}
