/*
 * Decodes an SMBIOS type 4 processor record. After setData has consumed the four header bytes,
 * parser reads the formatted fields in record order through the inherited cursor. It then takes
 * six zero-terminated strings from the area that starts at the header's length value. The string
 * number bytes are skipped, so strings are assigned in the order they appear. Raw values stay as
 * bytes or byte arrays for the getters, and only the six strings become text lines in the
 * inherited record list.
 */
package Gbt.utility.SMBIOS;

public class Type4_ProcessorInformation extends Type_Base {
	

	
	/**
	 * Stays empty until parser runs; processorVersion and the later strings are null until then.
	 */
	private String socketDesignation = "";
	private byte processorType;
	private byte processorFamily;
	private String processorManufacturer = "";
	/**
	 * Eight raw bytes copied from record offsets 8 to 15.
	 */
	private byte[] processorID;
	private String processorVersion;
	private byte voltage;
	private byte[] externalClock;
	private byte[] maxSpeed;
	private byte[] currentSpeed;
	private byte status;
	private byte processorUpgrade;
	private byte[] L1CacheHandle;
	private byte[] L2CacheHandle;
	private byte[] L3CacheHandle;
	private String serialNumber;
	private String assetTag;
	private String partNumber;
	private byte coreCount;
	private byte coreEnabled;
	private byte threadCount;
	private byte[] processorCharacteristics;
	private byte[] processorFamily2;
	private byte[] coreCount2;
	private byte[] coreEnabled2;
	private byte[] threadCount2;
	
	
	
	@Override
	public void parser() {
		typeDataRecords.add("Type4 Processor Information: \n");
		
		// Offset 4 holds the socket designation string number; the string itself is read later by
		// position.
		skipBYTE();
		processorType = nextBYTE();
		processorFamily = nextBYTE();
		// Offset 7 holds the manufacturer string number.
		skipBYTE();
		processorID = nextBYTES(8);
		// Offset 16 holds the version string number.
		skipBYTE();
		voltage = nextBYTE();
		externalClock = nextBYTES(2);
		maxSpeed = nextBYTES(2);
		currentSpeed = nextBYTES(2);
		status = nextBYTE();
		processorUpgrade = nextBYTE();
		L1CacheHandle = nextBYTES(2);
		L2CacheHandle = nextBYTES(2);
		L3CacheHandle = nextBYTES(2);
		skipBYTES(3);//skip serialNumber, assetTag, partNumber string indexes;
		// The cursor is at offset 35 here; after threadCount2 it has consumed 48 bytes, so a
		// shorter buffer makes nextBYTES throw ArrayIndexOutOfBoundsException.
		coreCount = nextBYTE();
		coreEnabled = nextBYTE();
		threadCount = nextBYTE();
		processorCharacteristics = nextBYTES(2);
		processorFamily2 = nextBYTES(2);
		coreCount2 = nextBYTES(2);
		coreEnabled2 = nextBYTES(2);
		threadCount2 = nextBYTES(2);
		
		// Strings are read from the inherited length cursor, not index, so they begin at the
		// offset given by the header length byte wherever the fields stopped.
		socketDesignation = nextString();
		processorManufacturer = nextString();
		processorVersion = nextString();
		
		// Once the buffer is used up, nextString returns an empty string without advancing, so
		// trailing strings come out empty rather than failing.
		serialNumber = nextString();
		assetTag = nextString();
		partNumber = nextString();
		
		typeDataRecords.add("  * Socket designation: " + socketDesignation + "\n");
		typeDataRecords.add("  * Processor manufacturer: " + processorManufacturer + "\n");
		typeDataRecords.add("  * Processor version: " + processorVersion + "\n");
		typeDataRecords.add("  * Serial number: " + serialNumber + "\n");
		typeDataRecords.add("  * Asset tag: " + assetTag + "\n");
		typeDataRecords.add("  * Part number: " + partNumber + "\n");
	}

	
	public String getSocketDesignation() {
		return socketDesignation;
	}
	public byte getProcessorType() {
		return processorType;
	}
	public byte getProcessorFamily() {
		return processorFamily;
	}
	public String getProcessorManufacturer() {
		return processorManufacturer;
	}
	public byte[] getProcessorID() {
		return processorID;
	}
	public String getProcessorVersion() {
		return processorVersion;
	}
	public byte getVoltage() {
		return voltage;
	}
	public byte[] getExternalClock() {
		return externalClock;
	}
	public byte[] getMaxSpeed() {
		return maxSpeed;
	}
	public byte[] getCurrentSpeed() {
		return currentSpeed;
	}
	public byte getStatus() {
		return status;
	}
	public byte getProcessorUpgrade() {
		return processorUpgrade;
	}
	public byte[] getL1CacheHandle() {
		return L1CacheHandle;
	}
	public byte[] getL2CacheHandle() {
		return L2CacheHandle;
	}
	public byte[] getL3CacheHandle() {
		return L3CacheHandle;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public String getAssetTag() {
		return assetTag;
	}
	public String getPartNumber() {
		return partNumber;
	}
	public byte getCoreCount() {
		return coreCount;
	}
	public byte getCoreEnabled() {
		return coreEnabled;
	}
	public byte getThreadCount() {
		return threadCount;
	}
	public byte[] getProcessorCharacteristics() {
		return processorCharacteristics;
	}
	public byte[] getProcessorFamily2() {
		return processorFamily2;
	}
	public byte[] getCoreCount2() {
		return coreCount2;
	}
	public byte[] getCoreEnabled2() {
		return coreEnabled2;
	}
	public byte[] getThreadCount2() {
		return threadCount2;
	}

	
	/**
	 * With data[1] = 0x18 the strings start at offset 24, inside the bytes already read as fields
	 * up to offset 47. The string pass yields ACMECORP, then F04, then the ten characters at 37 to
	 * 46, then empty strings once offset 48 and the array end are reached. Nothing is printed.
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
		
		Type4_ProcessorInformation type4 = new Type4_ProcessorInformation();
		type4.setData(data);
		
		type4.parser();
		
	}


}
