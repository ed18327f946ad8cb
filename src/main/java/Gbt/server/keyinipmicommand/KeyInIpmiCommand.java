/*
 * Encodes an arbitrary IPMI request given as NetFn, command code and raw data bytes, and decodes
 * its reply into a KeyInIpmiCommandResponseData. The connector calls preparePayload to build the
 * outgoing request and getResponseData to turn the reply into a result. For NetFn 06h with command
 * 34h, the request bytes are rewritten on each send to carry the sequence number.
 */
package Gbt.server.keyinipmicommand;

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

public class KeyInIpmiCommand extends IpmiCommandCoder {

	private byte NetFn;
	private byte CommandCode;
	private byte[] RequestData;

	public KeyInIpmiCommand(IpmiVersion version, CipherSuite cipherSuite,
			AuthenticationType authenticationType, byte NetFn,
			byte CommandCode, byte[] RequestData) {
		super(version, cipherSuite, authenticationType);
		this.NetFn = NetFn;
		this.CommandCode = CommandCode;
		this.RequestData = RequestData;
		// The check runs after the fields are set, so an illegal combination still fails
		// construction with IllegalArgumentException.
		if (version == IpmiVersion.V20
				&& authenticationType != AuthenticationType.RMCPPlus)
			throw new IllegalArgumentException(
					"Authentication Type must be RMCPPlus for IPMI v2.0 messages");
	}

	@Override
	protected IpmiLanMessage preparePayload(int sequenceNumber) {

		// Put the sequence number into byte 5 and adjust the trailing checksum
		if (NetFn == 0x06 && CommandCode == 0x34) {
			byte originalByte = RequestData[5];
			RequestData[5] = (byte) (sequenceNumber << 2);
			RequestData[RequestData.length - 1] -= (RequestData[5] - originalByte);
		}

		IpmiLanRequest IpmiLR = new IpmiLanRequest(
				getNetworkFunction(NetFn), CommandCode, RequestData,
				TypeConverter.intToByte(sequenceNumber % 64));
		return IpmiLR;
	}

	@Override
	public byte getCommandCode() {
		return CommandCode;
	}

	@Override
	public NetworkFunction getNetworkFunction() {
		return NetworkFunction.parseInt(NetFn);
	}

	/**
	 * Same mapping as the no-argument override, but for any NetFn byte the caller passes.
	 */
	public NetworkFunction getNetworkFunction(byte NetFn) {

		return NetworkFunction.parseInt(NetFn);
	}

	@Override
	public ResponseData getResponseData(IpmiMessage message)
			throws IllegalArgumentException, IPMIException,
			NoSuchAlgorithmException, InvalidKeyException {
		// A reply that is not a LAN response is rejected before any cast.
		if (!(message.getPayload() instanceof IpmiLanResponse)) {
			throw new IllegalArgumentException("Invalid response payload");
		}
		// Any completion code other than Ok becomes an IPMIException that carries that code, so
		// callers only ever get data from a successful reply.
		if (((IpmiLanResponse) message.getPayload()).getCompletionCode() != CompletionCode.Ok) {
			throw new IPMIException(
					((IpmiLanResponse) message.getPayload()).getCompletionCode());
		}

		byte[] raw = message.getPayload().getIpmiCommandData();
		KeyInIpmiCommandResponseData responseData = new KeyInIpmiCommandResponseData();

		if (raw == null) {
			responseData.sethasResponseData(false);
			// A new object's flag is false by default, so this has the same effect as returning
			// responseData.
			return new KeyInIpmiCommandResponseData();
		}

		responseData.sethasResponseData(true);
		responseData.setResponseData(raw);
		return responseData;
	}
}
