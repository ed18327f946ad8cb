package Gbt.server.Chassis;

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
 * Chassis Identify (NetFn Chassis 0x00): lights the identify LED for the given number of seconds.
 * The response is the completion code only.
 */
public class ChassisIdentifyControl extends IpmiCommandCoder {

	private byte lightTime;

	public ChassisIdentifyControl(IpmiVersion version, CipherSuite cipherSuite,
			AuthenticationType authenticationType, byte lightTime) {
		super(version, cipherSuite, authenticationType);
		this.lightTime = lightTime;
	}

	@Override
	protected IpmiLanMessage preparePayload(int sequenceNumber) {
		return new IpmiLanRequest(getNetworkFunction(), getCommandCode(),
				new byte[] { lightTime }, TypeConverter.intToByte(sequenceNumber % 64));
	}

	@Override
	public byte getCommandCode() {
		return GbtCommandCodes.ChassisIdentify;
	}

	@Override
	public NetworkFunction getNetworkFunction() {
		return NetworkFunction.parseInt(0x00);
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
		return new ChassisIdentifyControlResponseData();
	}
}
