/*
 * Decodes an SMBIOS type 9 system slot record. It reads single-byte and two-byte fields at offsets
 * 5 through 16 after the header. It then takes the first string from the area at the header's
 * length offset as the designation. Only that string is added as a text line to the inherited
 * record list.
 */
package Gbt.utility.SMBIOS;

public class Type9_SystemSlots extends Type_Base {
	
	/**
	 * Empty until parser runs; every other field stays zero or null before then.
	 */
	private String socketDesignation = "";
	private byte slotType;
	private byte slotDataBusWidth;
	private byte currentUsage;
	private byte slotLength;
	private byte[] slotID;
	private byte slotCharacteristics1;
	private byte slotCharacteristics2;
	private byte[] segmentGroupNumber;
	private byte busNumber;
	private byte deviceFunctionNumber;
	
	
	
	@Override
	public void parser() {
		typeDataRecords.add("Type9 System Slots: \n");
		
		// Offset 4 is the string number; parser takes the first string in the area regardless of
		// its value.
		skipBYTE();//socketDesignation, pointed to string;
		
		slotType = nextBYTE();
		slotDataBusWidth = nextBYTE();
		currentUsage = nextBYTE();
		slotLength = nextBYTE();
		// Slot ID at offsets 9 to 10 and segment group at 13 to 14 stay as raw two-byte arrays.
		slotID = nextBYTES(2);
		slotCharacteristics1 = nextBYTE();
		slotCharacteristics2 = nextBYTE();
		segmentGroupNumber = nextBYTES(2);
		// Bus and device/function bytes at offsets 15 and 16 end the fields, leaving the cursor at
		// 17.
		busNumber = nextBYTE();
		deviceFunctionNumber = nextBYTE();
		
		// Read from the header length offset; the sample's length of 24 yields ACMECORP, ending at
		// the zero at offset 32.
		socketDesignation = nextString();
		typeDataRecords.add("  * Socket designation: " + socketDesignation + "\n");
	}

	
	public String getSocketDesignation() {
		return socketDesignation;
	}
	
	public byte getSlotType() {
		return slotType;
	}
	public byte getSlotDataBusWidth() {
		return slotDataBusWidth;
	}
	public byte getCurrentUsage() {
		return currentUsage;
	}
	public byte getSlotLength() {
		return slotLength;
	}
	public byte[] getSlotID() {
		return slotID;
	}
	public byte getSlotCharacteristics1() {
		return slotCharacteristics1;
	}
	public byte getSlotCharacteristics2() {
		return slotCharacteristics2;
	}
	public byte[] getSegmentGroupNumber() {
		return segmentGroupNumber;
	}
	public byte getBusNumber() {
		return busNumber;
	}
	public byte getDeviceFunctionNumber() {
		return deviceFunctionNumber;
	}

	
	/**
	 * The slot fields take whatever bytes sit at offsets 5 to 16 of the sample. For example,
	 * slotType becomes 0x02, slotLength 0x03 and slotID {0x7F, 0x3F}.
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
		
		Type9_SystemSlots type9 = new Type9_SystemSlots();
		type9.setData(data);
		
		type9.parser();
		
	}


}
