/*
 * Decodes an SMBIOS type 7 cache record. The fields at offsets 5 through 18 are read after the
 * header into single bytes and two-byte arrays. The socket designation string is then read from
 * the string area at the header's length offset. Only that string becomes a text line in the
 * inherited record list.
 */
package Gbt.utility.SMBIOS;

public class Type7_CacheInformation extends Type_Base {
	
	/**
	 * Empty until parser runs; the other fields stay null or zero before then.
	 */
	private String socketDesignation = "";
	private byte[] cacheConfiguration;
	private byte[] maximumCacheSize;
	private byte[] installedSize;
	private byte[] supportedSRAMType;
	private byte[] currentSRAMType;
	private byte cacheSpeed;
	private byte errorCorrectionType;
	private byte systemCacheType;
	private byte associativity;
	
	
	
	@Override
	public void parser() {
		typeDataRecords.add("Type7 Cache Information: \n");
		
		skipBYTE();//socketDesignation, pointed to string;
		
		// Five two-byte words fill offsets 5 to 14 and are kept as raw arrays without being
		// combined into numbers.
		cacheConfiguration = nextBYTES(2);
		maximumCacheSize = nextBYTES(2);
		installedSize = nextBYTES(2);
		supportedSRAMType = nextBYTES(2);
		currentSRAMType = nextBYTES(2);
		
		// These single bytes at offsets 15 to 18 leave the cursor at 19, so the buffer must hold
		// at least 19 bytes.
		cacheSpeed = nextBYTE();
		errorCorrectionType = nextBYTE();
		systemCacheType = nextBYTE();
		associativity = nextBYTE();
		
		// Reads from the header length offset, not from index 19; with the sample's length of 24
		// the result is ACMECORP.
		socketDesignation = nextString();
		typeDataRecords.add("  * Socket designation: " + socketDesignation + "\n");
	}

	
	public String getSocketDesignation() {
		return socketDesignation;
	}
	
	public byte[] getCacheConfiguration() {
		return cacheConfiguration;
	}
	public byte[] getMaximumCacheSize() {
		return maximumCacheSize;
	}
	public byte[] getInstalledSize() {
		return installedSize;
	}
	public byte[] getSupportedSRAMType() {
		return supportedSRAMType;
	}
	public byte[] getCurrentSRAMType() {
		return currentSRAMType;
	}
	public byte getCacheSpeed() {
		return cacheSpeed;
	}
	public byte getErrorCorrectionType() {
		return errorCorrectionType;
	}
	public byte getSystemCacheType() {
		return systemCacheType;
	}
	public byte getAssociativity() {
		return associativity;
	}

	
	/**
	 * Only the header, bytes 4 to 18 and the string from offset 24 are used. Bytes 19 to 23 and
	 * everything after the zero terminator at 32 are ignored.
	 */
	public static void main(String[] args) {

		byte[] data = new byte[49];
		data[1] = 0x18;
		data[4] = 0x01;
		data[5] = 0x02;
		data[7] = 0x3F;
		data[8] = 0x03;
		data[9] = 0x7F;
		data[10] = 0x3F;
		data[11] = 0x3F;
		data[12] = 0x3F;
		data[13] = 0x3F;
		data[14] = 0x01;
		data[18] = 0x03;
		data[19] = 0x0D;
		
		data[20] = 0x05;
		data[21] = 0x06;
		
		data[22] = 0x3F;
		data[23] = 0x3F;
		
		data[24] = 'A';
		data[25] = 'C';
		data[26] = 'M';
		data[27] = 'E';
		data[28] = 'C';
		data[29] = 'O';
		data[30] = 'R';
		data[31] = 'P';
		data[33] = 'F';
		data[34] = '0';
		data[35] = '4';
		
		data[37] = '1';
		data[38] = '1';
		data[39] = '/';
		data[40] = '2';
		data[41] = '8';
		data[42] = '/';
		data[43] = '2';
		data[44] = '0';
		data[45] = '1';
		data[46] = '4';
		
		Type7_CacheInformation type7 = new Type7_CacheInformation();
		type7.setData(data);
		
		type7.parser();
		
	}


}
