/*
 * Carries the command-data bytes of one IPMI reply, plus a flag saying whether the reply had any.
 * The array is stored by reference, and the index, length and hex accessors throw
 * NullPointerException if it was never set.
 */
package Gbt.server.keyinipmicommand;

import com.brireria.vxipmi.coding.commands.ResponseData;

public class KeyInIpmiCommandResponseData implements ResponseData {

	private byte[] ResponseData;
	private boolean hasResponseData;

	public void setResponseData(byte[] RequestData) {
		ResponseData = RequestData;
	}

	public byte getResponseData(int index) {
		return ResponseData[index];
	}

	public int getResponseDatalength() {
		return ResponseData.length;
	}

	public byte[] getAllResponseData() {
		return ResponseData;
	}

	/**
	 * Each byte becomes two lowercase hex digits followed by a space. Adding 0x100 forces three
	 * digits, and the leading one is then cut off, so 0x0A gives 0x10A, then "10a", then "0a ".
	 */
	public String getHexStringResponseData() {
		String ResponseDataString = "";
		for (int i = 0; i < ResponseData.length; i++) {
			ResponseDataString += Integer.toString(
					(ResponseData[i] & 0xff) + 0x100, 16).substring(1);
			ResponseDataString += " ";
		}
		return ResponseDataString;
	}

	public void sethasResponseData(boolean hasData) {
		hasResponseData = hasData;
	}

	public boolean hasResponseData() {
		return hasResponseData;
	}
}
