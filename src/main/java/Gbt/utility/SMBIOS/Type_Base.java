/*
 * Shared cursor logic for SMBIOS structure parsers. setData stores the buffer and reads type,
 * length and a two-byte handle, leaving index at 4. Subclass parser methods then read fields in
 * order, while strings advance separately through length.
 */
package Gbt.utility.SMBIOS;

import java.util.ArrayList;

public abstract class Type_Base{


    public static final int WORD = 2;
    public static final int DWORD = 4;
    public static final int QWORD = 8;
    public static final int DQWORD = 16;
    
    
	protected int index = 0;

	protected byte[] data;
	protected byte type = 0;
	/**
	 * Doubles as the string read cursor once nextString is called, so the original length value is
	 * no longer kept.
	 */
	protected int length = 0;
	protected byte[] handle;
	
	protected ArrayList<String> typeDataRecords = new ArrayList<>();




	public abstract void parser();
	

	protected void setData(byte[] data) {
		this.data = data;
		type = nextBYTE();
		length = nextBYTE();
		handle = nextBYTES(2);
	}
	
	
	protected byte nextBYTE() {
		return data[index++];
	}
	
	protected byte[] nextBYTES(int quantity) {
		byte[] bytes = new byte[quantity];
		for (int i = 0; i < quantity; i++) {
			bytes[i] = data[index+i];
		}
		index = index + quantity;
		return bytes;
	}
	
	protected void skipBYTE() {
		index++;
	}
	
	protected void skipBYTES(int i) {
		index = index + i;
	}

	
	// strings follow the formatted area; length is advanced as the read position
	protected String nextString() {
		String targetString = "";
		// The counter only bounds the loop; data[length] is the byte read, and a terminating zero
		// is consumed before leaving.
		for (int i=length; i<data.length; i++) {
			if (data[length] == 0) {
				length++;
				break;
			} else {
				targetString = targetString + (char)data[length];
				length++;
			}
		}
		
		return targetString;
	}
	
	/** The string set that follows the formatted area, up to its terminating zero. */
	protected ArrayList<String> nextStrings() {
		ArrayList<String> strings = new ArrayList<>();
		while (data[length] != 0)
			strings.add(nextString());
		return strings;
	}

	/** String number n of a string set; 0 means no string. */
	protected static String string(ArrayList<String> strings, byte n) {
		// Masking gives 0 to 255; with two strings, n = 2 returns the second and n = 0 or 3
		// returns empty.
		int i = n & 0xff;
		return i == 0 || i > strings.size() ? "" : strings.get(i - 1);
	}

	/** Next little-endian number of the given size. */
	protected long number(int size) {
		byte[] b = nextBYTES(size);
		long value = 0;
		// Bytes {0x34, 0x12} give 0x1234, since the highest index is shifted in first.
		for (int i = size - 1; i >= 0; i--)
			value = value << 8 | (b[i] & 0xff);
		return value;
	}

	protected String getByteString(byte[] byteArray) {
		StringBuilder sb = new StringBuilder(byteArray.length * 2);
		for (int i=0; i<byteArray.length; i++) {
			sb.append(String.format("%02x", byteArray[i] & 0xff));
			// Bytes 01 02 03 render as 0102 03h.
			if (( i % 2 ==1 ) && ( i != byteArray.length-1)) {
				sb.append(" ");
			}
		}

		sb.append("h");
		return sb.toString();
	}
	
	
	public ArrayList<String> getTypeDataRecords() {
		return typeDataRecords;
	}

}
