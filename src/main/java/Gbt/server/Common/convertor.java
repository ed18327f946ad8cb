/*
 * Converts rack IDs into slot numbers, array indexes and A/B positions for several layouts, and
 * converts between byte arrays and numbers, hex text and IPv4, IPv6 or MAC address text. The ID
 * mappings are stateless instance methods built on plain arithmetic; the byte helpers are static.
 * Byte order differs between helpers: ByteArraytoInt, ByteArraytoLong and LongToByteArray treat
 * index 0 as the least significant byte, while IntToByteArray writes the most significant byte
 * first.
 */
package Gbt.server.Common;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * <pre>
 * convertor
 * 提供ID和slot的转换
 * </pre>
 */
public class convertor {

	public static String addPathQuotationMarks(String input) {
		String output = "";
		// split drops trailing empty segments, so "a/b/" comes back as "a/b". A leading "/" is
		// kept because its empty first segment survives.
		String[] StringArray = input.split("/");
		for (int i = 0; i < StringArray.length; i++) {
			// Only segments with a space after their first character are quoted: "a/my dir/b"
			// gives a/"my dir"/b, but a segment starting with a space stays bare.
			if (StringArray[i].indexOf(" ") > 0) {
				StringArray[i] = "\"" + StringArray[i] + "\"";
			}
			output += StringArray[i] + "/";
		}
		System.out.println("output: " + output);
		// Removes the "/" appended after the last segment.
		return output.substring(0, output.length() - 1);
	}

	/*
	 * Rack ID to BMC slot
	 */
	public int IDtoSlot(int id) {
		int slotIndex = 0;
		// Even IDs map to 82 - id and odd IDs to 80 - id, so ID 10 gives slot 72 and ID 11 gives
		// slot 69.
		if (id % 2 == 0) {
			slotIndex = 80 - id + 2;
		}
		else {
			slotIndex = 80 - id;
		}
		return slotIndex;
	}
	
	/*
	 * Rack ID to OC's slot
	 */
	public int OR20IDtoSlot(int id) {
		int slotIndex = 0;
		// IDs above 51 are first shifted down by 12, making the result 94 - id before the shift.
		// ID 20 gives 74, and ID 52 becomes 40 and gives 54.
		if (id > 51) {
			id -= 12;
		}
		id = id - 10;
		slotIndex = 84 - id ;
		return slotIndex;
	}
	
	public int OR25IDtoSlot(int id) {
		int slotIndex = 0;
		// Same as OR20IDtoSlot, but IDs above 51 shift by 10, so ID 52 becomes 42 and gives 52.
		if (id > 51) {
			id -= 10;
		}
		id = id - 10;
		slotIndex = 84 - id ;
		return slotIndex;
	}
	
	/*
	 * Rack ID to OC's slot position (number followed by A or B)
	 */
	public String OR20IDtoPosition(int id){
		int index=0; 
		id = id-10;
		// index is 106 - id. Odd indexes become ceil(index/2) plus "A", even ones index/2 plus
		// "B". ID 11 gives index 95 and "48A"; ID 12 gives 94 and "47B".
		index = 96-id;
		String position = (int)Math.ceil((float) index/2) + (index%2==1? "A":"B");
		return position;		
	}
	
	public String OR25IDtoPosition(int id){
		int index=0; 
		id = id-10;
		index = 96-id;
		String position = (int)Math.ceil((float) index/2) + (index%2==1? "A":"B");
		return position;		
	}
	
	/*
	 * Rack ID to OCP's slot position (number followed by A or B)
	 */
	public String OCPIDtoPosition(int id){
		int index=0; 
		id = id-10;
		// index is 134 - id, so ID 11 gives index 123 and "62A".
		index = 124-id;
		String position = (int)Math.ceil((float) index/2) + (index%2==1? "A":"B");
		return position;		
	}
	
	public int OCPIDtoSlot(int id){
		int slotIndex=0; 
		// IDs above 51 shift down by 12, then the slot is 130 - id. ID 20 gives 110.
		if (id > 51) {
			id -= 12;
		}
		id = id - 10;
		slotIndex= 120 - id ;
		return slotIndex;		
	}

	public int IDtoArrayindex(int id) {
		int arrayIndex = 0;
		// The result is always one less than IDtoSlot for the same ID: even IDs give 81 - id and
		// odd IDs give 79 - id, so ID 10 gives 71.
		if (id % 2 == 0) {
			arrayIndex = 80 - id + 1;
		}
		else {
			arrayIndex = 80 - id - 1;
		}
		return arrayIndex;
	}
	
	public int OR20IDtoArrayindex(int id){
		int arrayIndex = 0;
		if (id > 51) {
			id -= 12;
		}
		id = id - 10;
		// IDs below 10 keep their own value as the index. Other IDs get one less than
		// OR20IDtoSlot: ID 5 gives 5 and ID 20 gives 73.
		if(id < 0){
			arrayIndex = id + 10;
		}
		else{
			arrayIndex = 84 - id - 1;
		}
		return arrayIndex;
	}
	
	public int OR25IDtoArrayindex(int id){
		int arrayIndex = 0;
		if (id > 51) {
			id -= 10;
		}
		id = id - 10;
		// Same split as OR20IDtoArrayindex, using the shift of 10 from OR25IDtoSlot. ID 52 gives
		// 51.
		if(id < 0){
			arrayIndex = id + 10;
		}
		else{
			arrayIndex = 84 - id - 1;
		}
		return arrayIndex;
	}
	
	/**
	 * <pre>
	 * ByteArraytoInt
	 * Interger是4bytes，因此byteArray長度應為4
	 * </pre>
	 * 
	 * @param byteArray
	 */
	public static int ByteArraytoInt(byte[] byteArray) {
		int value = 0;
		// Bytes are read from the last index down, so byteArray[0] ends up least significant:
		// {0x01,0x02,0,0} gives 513. An empty array gives 0, and with more than 4 bytes the
		// later-indexed bytes are shifted out.
		for (int i = byteArray.length - 1; i >= 0; i--)
			value = (value << 8) | (byteArray[i] & 0xff);
		return value;
	}
	
	public static long ByteArraytoLong(byte[] byteArray){
		long value = 0;
		// Same little-endian order as ByteArraytoInt, holding up to 8 bytes.
		for (int i = byteArray.length - 1; i >= 0; i--)
			value = (value << 8) | (byteArray[i] & 0xff);

		return value;
	}

	public static byte[] IntToByteArray(int value) {
		byte[] bytes = new byte[4];
		// The most significant byte is written first: 0x01020304 gives {1,2,3,4}. Passing that
		// back to ByteArraytoInt yields 0x04030201.
		bytes[0] = (byte) (value >>> 24);
		bytes[1] = (byte) (value >>> 16);
		bytes[2] = (byte) (value >>> 8);
		bytes[3] = (byte) (value);
		return bytes;
	}
	
    public static byte[] LongToByteArray(long value)
    {
    	// Only four bytes are produced, lowest first, so bits above 32 are dropped: 0x0102030405L
    	// gives {05,04,03,02}.
    	byte[] bytes = new byte[4];
        for (int i = 0; i < bytes.length; i++)
        {
            int offset = i * 8;
            long mask = 0xFF;
            mask <<= offset;
            bytes[i] = (byte) ((value & mask) >> offset);
        }
        return bytes;
    }

	public static String bytesToHex(byte[] bytes) {
		// byte 與 string 的轉換
		final String HEXES = "0123456789ABCDEF";
		final StringBuilder hex = new StringBuilder(2 * bytes.length);
		for (final byte b : bytes) {
			// b is widened to int and masked, so 0xFF gives "FF" rather than a sign-extended
			// value. {0x0A,0xFF} gives "0AFF".
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
		}
		return hex.toString();
	}
	
	public static String bytesToHexWithSpace(byte[] bytes) {
		// byte 與 string 的轉換
		final String HEXES = "0123456789ABCDEF";
		final StringBuilder hex = new StringBuilder(2 * bytes.length);
		for (final byte b : bytes) {
			// Each byte is followed by a space, including the last: "0A FF ".
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F))).append(" ");
		}
		return hex.toString();
	}
	
	public static String bytesToHexIpv6look(byte[] bytes) {
		// byte 與 string 的轉換
		final String HEXES = "0123456789ABCDEF";
		final StringBuilder hex = new StringBuilder(2 * bytes.length);
		for (final byte b : bytes) {
			// Output is identical to bytesToHex, with no separators.
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
		}
		return hex.toString();
	}
	
	public static String bytesToMacAddress(byte[] bytes){
		final String HEXES = "0123456789ABCDEF";
		final StringBuilder hex = new StringBuilder(2 * bytes.length);
		for (final byte b : bytes) {
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F))).append(":");
		}		
		// Drops the trailing colon. An empty array makes this substring call throw
		// StringIndexOutOfBoundsException.
		return hex.toString().substring(0, hex.length()-1);		
	}
	
	public static String bytesToIPv6Address(byte[] bytes){
        final String HEXES = "0123456789ABCDEF";
        final StringBuilder hex = new StringBuilder(2 * bytes.length);
        int s = 0;
        for (final byte b : bytes) {
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
            // A colon follows every second byte, so 16 bytes give eight groups of four digits. The
            // final colon is cut on the next step.
            if (s%2 == 1){
                   hex.append(":");
            }
            s++;
        }
        String IPv6 = hex.toString().substring(0, hex.length()-1);
        // Only the all-zero address is shortened to "::". Other runs of zero groups stay written
        // out in full.
        if(IPv6.equals("0000:0000:0000:0000:0000:0000:0000:0000")){
        	IPv6 = "::";
        }
        return IPv6;
	}
	
	public static String bytesToIPv4Address(byte[] bytes){
		if(bytes.length == 4){
			return String.valueOf(0xff & bytes[0])+"."+String.valueOf(0xff & bytes[1])+"."+String.valueOf(0xff & bytes[2])+"."+String.valueOf(0xff & bytes[3]);
		}
		else{
			return "0.0.0.0";
		}
	}
	
	
	
	public long swap(long value) {
		long b1 = (value >> 0) & 0xff;
		long b2 = (value >> 8) & 0xff;
		long b3 = (value >> 16) & 0xff;
		long b4 = (value >> 24) & 0xff;
		long b5 = (value >> 32) & 0xff;
		long b6 = (value >> 40) & 0xff;
		long b7 = (value >> 48) & 0xff;
		long b8 = (value >> 56) & 0xff;

		// Reverses all eight bytes; the int overload below does the same for four, turning
		// 0x01020304 into 0x04030201.
		return b1 << 56 | b2 << 48 | b3 << 40 | b4 << 32 | b5 << 24 | b6 << 16 | b7 << 8 | b8 << 0;
	}

	public int swap(int value) {
		int b1 = (value >> 0) & 0xff;
		int b2 = (value >> 8) & 0xff;
		int b3 = (value >> 16) & 0xff;
		int b4 = (value >> 24) & 0xff;

		return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
	}

	/**
	 * Resolves an IPv6 address string to its raw address bytes.
	 * 
	 * @param ipv6
	 * @throws UnknownHostException
	 */
	public static byte[] ipv6ToBytes(String ipv6) throws UnknownHostException {
		// A literal address is parsed directly, but a host name triggers a DNS lookup. An IPv4
		// literal yields 4 bytes instead of 16.
		InetAddress address = InetAddress.getByName(ipv6);
		byte[] bytes = address.getAddress();
			return bytes;
	}

	/**
	 * <pre>
	 * ipv4ToBytes
	 * 將ipv4 string轉為12,98,12,5形式的byte array
	 * </pre>
	 * 
	 * @param ipv4
	 */
	public static byte[] ipv4ToBytes(String ipv4) {
		byte[] ret = new byte[4];
		int position1 = ipv4.indexOf(".");
		// Expects exactly three dots; with fewer, indexOf returns -1 and the substring or parseInt
		// calls throw.
		int position2 = ipv4.indexOf(".", position1 + 1);
		int position3 = ipv4.indexOf(".", position2 + 1);
		// The cast keeps only the low 8 bits, so 200 is stored as the byte 0xC8 (-56).
		ret[0] = (byte) Integer.parseInt(ipv4.substring(0, position1));
		ret[1] = (byte) Integer.parseInt(ipv4.substring(position1 + 1, position2));
		ret[2] = (byte) Integer.parseInt(ipv4.substring(position2 + 1, position3));
		ret[3] = (byte) Integer.parseInt(ipv4.substring(position3 + 1));

		return ret;

	}

	/**
	 * Concatenates the arrays in list order. An empty list gives an empty array.
	 */
	public static byte[] ArrayListToRawdata(ArrayList<byte[]> rawdataList) {
		int length = 0;
		ArrayList<Byte> byteArrayList = new ArrayList<Byte>();
		for (byte[] raw : rawdataList) {
			length += raw.length;
			for (byte b : raw) {
				byteArrayList.add(b);
			}
		}
		byte[] rawdata = new byte[length];
		for (int i = 0; i < rawdata.length; i++) {
			rawdata[i] = byteArrayList.get(i);
		}
		return rawdata;
	}

	
    /**
     * <pre>
     * Converts a hex string without separators, e.g. "CAFEBABE",
     * to its bytes (two hex digits per byte).
     * </pre>
     * @param s
     * @return
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        // Reads two characters per byte, high digit first, so "CAFE" gives {0xCA,0xFE}. An
        // odd-length string throws on charAt(i+1).
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                                 + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * <pre>
     * invert byte[] 1234567890 to 0987654321
     * </pre>
     * @param bytes
     * @return
     */
    public static byte[] invertByteArray(byte[] bytes) {
        // Builds a new reversed array and leaves the input unchanged.
        byte[] temp = new byte[bytes.length];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = bytes[temp.length - 1 - i];
        }
        return temp;
    }

}
