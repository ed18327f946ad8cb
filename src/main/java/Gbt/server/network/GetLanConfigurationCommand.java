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
 * Get LAN Configuration Parameters (NetFn Transport 0x0C). The response data is kept whole:
 * byte 0 is the parameter revision, the parameter data follows from byte 1.
 */
public class GetLanConfigurationCommand extends IpmiCommandCoder {

	private byte channelNumber;
	private byte parameterSelector;
	private byte setSelector;
	private byte blockSelector;

	public GetLanConfigurationCommand(IpmiVersion version, CipherSuite cipherSuite,
			AuthenticationType authenticationType, byte channelNumber,
			byte parameterSelector, byte setSelector, byte blockSelector) {
		super(version, cipherSuite, authenticationType);
		this.channelNumber = channelNumber;
		this.parameterSelector = parameterSelector;
		this.setSelector = setSelector;
		this.blockSelector = blockSelector;
	}

	@Override
	protected IpmiLanMessage preparePayload(int sequenceNumber) {
		byte[] requestData = { channelNumber, parameterSelector, setSelector, blockSelector };
		return new IpmiLanRequest(getNetworkFunction(), getCommandCode(),
				requestData, TypeConverter.intToByte(sequenceNumber % 64));
	}

	@Override
	public byte getCommandCode() {
		return GbtCommandCodes.GetLANConfigurationParameters;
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
		GetLanConfigurationCommandResponseData responseData = new GetLanConfigurationCommandResponseData();
		responseData.setResponseData(message.getPayload().getIpmiCommandData());
		return responseData;
	}
}
