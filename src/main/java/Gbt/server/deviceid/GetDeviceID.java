/*
 * Sends Get Device ID with no request data and maps the reply's fixed-position bytes onto a
 * GetDeviceIDResponseData, refusing any reply too short to hold the mandatory fields.
 */
package Gbt.server.deviceid;

import Gbt.server.Common.GbtCommandCodes;
import Gbt.server.keyinipmicommand.KeyInIpmiCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.payload.lan.IPMIException;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.protocol.IpmiMessage;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Get Device ID (NetFn App 0x06). The response fills GetDeviceIDResponseData.
 */
public class GetDeviceID extends KeyInIpmiCommand {

	public GetDeviceID(IpmiVersion version, CipherSuite cipherSuite,
			AuthenticationType authenticationType) {
		// The request is empty because the command takes no parameters.
		super(version, cipherSuite, authenticationType, (byte) 0x06, GbtCommandCodes.GetDeviceID, new byte[0]);
	}

	@Override
	public ResponseData getResponseData(IpmiMessage message)
			throws IllegalArgumentException, IPMIException,
			NoSuchAlgorithmException, InvalidKeyException {
		// Data after the completion code: device ID, device revision, firmware revision 1 and 2,
		// IPMI version, additional device support, manufacturer ID (3 bytes, LS first), product ID
		// (2 bytes), then the optional 4-byte auxiliary firmware revision.
		byte[] raw = ((KeyInIpmiCommandResponseData) super.getResponseData(message)).getAllResponseData();
		// There are 11 mandatory bytes: six single-byte fields, 3 manufacturer bytes and 2 product
		// bytes. A shorter or null reply throws before any field is set.
		if (raw == null || raw.length < 11) {
			throw new IllegalArgumentException("Invalid response payload length");
		}
		GetDeviceIDResponseData responseData = new GetDeviceIDResponseData();
		responseData.setDeviceID(raw[0]);
		responseData.setDeviceRevision(raw[1]);
		responseData.setFirmwareRevision1(raw[2]);
		responseData.setFirmwareRevision2(raw[3]);
		responseData.setIPMIVersion(raw[4]);
		responseData.setAdditionalDeviceSupport(raw[5]);
		// copyOfRange ends are exclusive, so these take bytes 6..8 and 9..10.
		responseData.setManufacturerID(Arrays.copyOfRange(raw, 6, 9));
		responseData.setProductID(Arrays.copyOfRange(raw, 9, 11));
		// The 4 auxiliary bytes are set only when all of them are present. A reply of 12 to 14
		// bytes leaves the field unset and ignores the extra bytes.
		if (raw.length >= 15)
			responseData.setFirmwareRevisionInfo(Arrays.copyOfRange(raw, 11, 15));
		return responseData;
	}
}
