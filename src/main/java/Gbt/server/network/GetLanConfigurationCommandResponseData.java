/*
 * Holds the raw bytes of a LAN configuration reply so the IPMI library can return it as
 * ResponseData. The array is kept and returned as given, without a copy.
 */
package Gbt.server.network;

import com.brireria.vxipmi.coding.commands.ResponseData;

/*
 * @Purpose show response data after send command of getting LanConfiguration
 */

public class GetLanConfigurationCommandResponseData implements ResponseData {

	private byte[] ResponseData;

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
}
