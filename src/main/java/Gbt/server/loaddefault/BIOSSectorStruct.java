/*
 * Parses the lines of one BIOS setup-question entry into byte fields and joins them into a single
 * record. Each setter takes a whole text line, cuts out the text after "=" or between brackets,
 * and usually converts it with stringToHexbytes, which stores bytes least significant first.
 * setType must be called with "O" or "V" before getAllSector. That method adds, in order,
 * question, token, offset, width, the default if present, and then Options or Value by type. A
 * null Type makes getAllSector throw.
 */
package Gbt.server.loaddefault;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.todormcpping.validateIPAddress;

import java.util.ArrayList;

class BIOSSectorStruct {

	private byte[] SetupQuection;
	private byte[] Token;
	private byte[] Offset;
	private byte[] Width;
	private byte[] BIOSDefault;
	private String Type;
	private byte[] Options;
	private byte[] Value;

	public BIOSSectorStruct(String setupq) {
		// getBytes without a charset uses the platform default encoding.
		SetupQuection = setupq.getBytes();
	}

	public void setToken(String line) {
		line = line.substring(line.indexOf("=") + 1);
		// The token is the text from after "=" up to the first tab, so the line must contain a
		// tab.
		line = line.substring(0, line.indexOf("\t"));
		Token = stringToHexbytes(line);
	}

	public void setOffset(String line) {
		line = line.substring(line.indexOf("=") + 1);
		Offset = stringToHexbytes(line);
	}

	public void setWidth(String line) {
		line = line.substring(line.indexOf("=") + 1);
		Width = stringToHexbytes(line);
	}

	public void setBIOSDefault(String line) {
		// The default is taken from inside brackets when the line has them, otherwise from the
		// text after the first "=".
		if (line.contains("[")) {
			line = line.substring(line.indexOf("[") + 1);
			line = line.substring(0, line.indexOf("]"));
		} else
			line = line.split("=")[1];
		BIOSDefault = stringToHexbytes(line);
	}

	public void setType(String type) {
		Type = type;
	}

	public void setOptions(String line) {
		line = line.substring(line.indexOf("[") + 1);
		line = line.substring(0, line.indexOf("]"));
		Options = stringToHexbytes(line);
	}

	public void setValue(String line) {
		line = line.split("=")[1].split("\t")[0];
		line = line.replace("\"", "");
		// A dotted value is stored only if it is a valid IPv4 address. A colon value is stored
		// only if it is a valid IPv6 address. When that check fails, Value keeps its earlier
		// content.
		if (line.contains(".")) {
			if (validateIPAddress.isIPv4(line)) {
				Value = Define.IPMonitor.ipv4ToBytes(line);
			}
		} else if (line.contains(":")) {
			if (validateIPAddress.isIPv6(line)) {
				Value = Define.IPMonitor.ipv6ToBytes(line);
			}
		} else {
			// A dashed value is read as a six-part hex MAC address. For example, "FF" parses to
			// 255 and is stored as byte 0xFF. Fewer than six parts throws
			// ArrayIndexOutOfBoundsException.
			if (line.contains("-")) {
				String[] macAddressParts = line.split("-");

				byte[] macAddressBytes = new byte[6];
				for (int i = 0; i < 6; i++) {
					Integer hex = Integer.parseInt(macAddressParts[i], 16);
					macAddressBytes[i] = hex.byteValue();
				}
				Value = macAddressBytes;
				return;
			}
			Value = stringToHexbytes(line);
		}
	}

	public byte[] getSetupQuection() {
		return SetupQuection;
	}

	public byte[] getToken() {
		return Token;
	}

	public byte[] getOffset() {
		return Offset;
	}

	public byte[] getWidth() {
		return Width;
	}

	public byte[] getBIOSDefault() {
		return BIOSDefault;
	}

	public String getType() {
		return Type;
	}

	public byte[] getOptions() {
		return Options;
	}

	public byte[] getValue() {
		return Value;
	}

	public byte[] getAllSector() {
		ArrayList<byte[]> alldata = new ArrayList<byte[]>();
		alldata.add(SetupQuection);
		alldata.add(Token);
		alldata.add(Offset);
		alldata.add(Width);
		if (BIOSDefault != null)
			alldata.add(BIOSDefault);
		if (Type.equals("O"))
			alldata.add(Options);
		else if (Type.equals("V"))
			alldata.add(Value);
		byte[] bytes = convertor.ArrayListToRawdata(alldata);
		return bytes;
	}

	// Parses a hex string into bytes, least significant byte first
	private byte[] stringToHexbytes(String hexString) {

		// An odd-length string gets a leading zero, so "1A2" becomes "01A2" and then bytes {0xA2,
		// 0x01}: the pairs are stored in reverse order.
		if (hexString.length() % 2 == 1) {
			hexString = "0" + hexString;
		}

		int index = hexString.length() / 2;
		byte[] bytes = new byte[index];

		for (int i = 0; i < bytes.length; i++) {
			int startIndex = 0;
			int endIndex = 0;

			startIndex = (i * 2);
			endIndex = (i * 2 + 2);

			bytes[bytes.length - 1 - i] = (byte) Integer.parseInt(
					hexString.substring(startIndex, endIndex), 16);
		}
		return bytes;
	}
}
