/*
 * Prefixes the caller's parameter data with the channel and the parameter selector and sends it.
 * The reply carries nothing besides the completion code.
 */
package Gbt.server.network;

import Gbt.server.Common.GbtCommandCodes;
import Gbt.server.keyinipmicommand.KeyInIpmiCommand;

import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.payload.lan.IPMIException;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.protocol.IpmiMessage;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Set LAN Configuration Parameters (NetFn Transport 0x0C): channel, parameter selector, then the
 * parameter data. The response is the completion code only.
 */
public class SetLanConfigurationCommand extends KeyInIpmiCommand {

	public SetLanConfigurationCommand(IpmiVersion version, CipherSuite cipherSuite,
			AuthenticationType authenticationType, byte channelNumber,
			byte parameterSelector, byte[] data) {
		// The request is built in a static helper because the call to the superclass constructor
		// has to come first in the constructor.
		super(version, cipherSuite, authenticationType, (byte) 0x0C, GbtCommandCodes.SetLANConfigurationParameters,
				requestData(channelNumber, parameterSelector, data));
	}

	private static byte[] requestData(byte channelNumber, byte parameterSelector, byte[] data) {
		// Two header bytes plus the data: a 4-byte IP address under parameter 3 gives a 6-byte
		// request. A null data array throws NullPointerException here.
		byte[] requestData = new byte[data.length + 2];
		requestData[0] = channelNumber;
		requestData[1] = parameterSelector;
		System.arraycopy(data, 0, requestData, 2, data.length);
		return requestData;
	}

	@Override
	public ResponseData getResponseData(IpmiMessage message)
			throws IllegalArgumentException, IPMIException,
			NoSuchAlgorithmException, InvalidKeyException {
		super.getResponseData(message);
		// The superclass still processes the message, but its result is dropped and an empty
		// response object is returned.
		return new SetLanConfigurationCommandResponseData();
	}
}
