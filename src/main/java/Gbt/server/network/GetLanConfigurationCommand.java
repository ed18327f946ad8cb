/*
 * Packs the four selector bytes into the request and hands the reply back unparsed, leaving the
 * interpretation of each parameter to the caller.
 */
package Gbt.server.network;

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

/**
 * Get LAN Configuration Parameters (NetFn Transport 0x0C). The response data is kept whole:
 * byte 0 is the parameter revision, the parameter data follows from byte 1.
 */
public class GetLanConfigurationCommand extends KeyInIpmiCommand {

	public GetLanConfigurationCommand(IpmiVersion version, CipherSuite cipherSuite,
			AuthenticationType authenticationType, byte channelNumber,
			byte parameterSelector, byte setSelector, byte blockSelector) {
		// The request order is channel, parameter, set selector, block selector. Parameters
		// without sets or blocks take 0x00 for those per the IPMI specification. channelNumber
		// goes out as given, including any flag bits the caller sets in it.
		super(version, cipherSuite, authenticationType, (byte) 0x0C, GbtCommandCodes.GetLANConfigurationParameters,
				new byte[] { channelNumber, parameterSelector, setSelector, blockSelector });
	}

	@Override
	public ResponseData getResponseData(IpmiMessage message)
			throws IllegalArgumentException, IPMIException,
			NoSuchAlgorithmException, InvalidKeyException {
		GetLanConfigurationCommandResponseData responseData = new GetLanConfigurationCommandResponseData();
		// The superclass result's full reply data is stored. For a 4-byte parameter such as IP
		// address (3), the array holds 5 bytes, with the revision first.
		responseData.setResponseData(((KeyInIpmiCommandResponseData) super.getResponseData(message)).getAllResponseData());
		return responseData;
	}
}
