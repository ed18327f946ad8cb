package Gbt.server.network;

import Gbt.server.Common.GbtCommandCodes;

import com.brireria.vxipmi.coding.commands.IpmiCommandCoder;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.payload.CompletionCode;
import com.brireria.vxipmi.coding.payload.lan.IPMIException;
import com.brireria.vxipmi.coding.payload.lan.IpmiLanMessage;
import com.brireria.vxipmi.coding.payload.lan.IpmiLanRequest;
import com.brireria.vxipmi.coding.payload.lan.IpmiLanResponse;
import com.brireria.vxipmi.coding.payload.lan.NetworkFunction;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.protocol.IpmiMessage;
import com.brireria.vxipmi.coding.security.CipherSuite;
import com.brireria.vxipmi.common.TypeConverter;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Set LAN Configuration Parameters (NetFn Transport 0x0C): channel, parameter selector, then the
 * parameter data. The response is the completion code only.
 */
public class SetLanConfigurationCommand extends IpmiCommandCoder {

	private byte channelNumber;
	private byte parameterSelector;
	private byte[] data;

	public SetLanConfigurationCommand(IpmiVersion version, CipherSuite cipherSuite,
			AuthenticationType authenticationType, byte channelNumber,
			byte parameterSelector, byte[] data) {
		super(version, cipherSuite, authenticationType);
		this.channelNumber = channelNumber;
		this.parameterSelector = parameterSelector;
		this.data = data;
	}

	@Override
	protected IpmiLanMessage preparePayload(int sequenceNumber) {
		byte[] requestData = new byte[data.length + 2];
		requestData[0] = channelNumber;
		requestData[1] = parameterSelector;
		System.arraycopy(data, 0, requestData, 2, data.length);
		return new IpmiLanRequest(getNetworkFunction(), getCommandCode(),
				requestData, TypeConverter.intToByte(sequenceNumber % 64));
	}

	@Override
	public byte getCommandCode() {
		return GbtCommandCodes.SetLANConfigurationParameters;
	}

	@Override
	public NetworkFunction getNetworkFunction() {
		return NetworkFunction.TransportRequest;
	}

	@Override
	public ResponseData getResponseData(IpmiMessage message)
			throws IllegalArgumentException, IPMIException,
			NoSuchAlgorithmException, InvalidKeyException {
		if (!(message.getPayload() instanceof IpmiLanResponse)) {
			throw new IllegalArgumentException("Invalid response payload");
		}
		if (((IpmiLanResponse) message.getPayload()).getCompletionCode() != CompletionCode.Ok) {
			throw new IPMIException(
					((IpmiLanResponse) message.getPayload()).getCompletionCode());
		}
		return new SetLanConfigurationCommandResponseData();
	}
}
