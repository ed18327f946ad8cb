/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.chassis;

import com.brireria.vxipmi.coding.commands.IpmiCommandCoder;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.payload.CompletionCode;
import com.brireria.vxipmi.coding.payload.IpmiPayload;
import com.brireria.vxipmi.coding.payload.lan.IPMIException;
import com.brireria.vxipmi.coding.payload.lan.IpmiLanRequest;
import com.brireria.vxipmi.coding.payload.lan.IpmiLanResponse;
import com.brireria.vxipmi.coding.payload.lan.NetworkFunction;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.protocol.IpmiMessage;
import com.brireria.vxipmi.coding.security.CipherSuite;

/** Chassis Control (NetFn 00h, cmd 02h), sent as a raw request: the served class knows 3 commands only. */
public class ChassisControl extends IpmiCommandCoder {

	private final PowerCommand powerCommand;

	public ChassisControl(IpmiVersion version, CipherSuite cipherSuite, AuthenticationType authenticationType,
			PowerCommand powerCommand) {
		super(version, cipherSuite, authenticationType);
		this.powerCommand = powerCommand;
	}

	@Override
	protected IpmiPayload preparePayload(int sequenceNumber) {
		return new IpmiLanRequest(getNetworkFunction(), getCommandCode(), new byte[] { (byte) powerCommand.getCode() },
				(byte) (sequenceNumber % 64));
	}

	@Override
	public byte getCommandCode() {
		return 0x02;
	}

	@Override
	public NetworkFunction getNetworkFunction() {
		return NetworkFunction.parseInt(0x00);
	}

	@Override
	public ResponseData getResponseData(IpmiMessage message) throws IPMIException {
		CompletionCode cc = ((IpmiLanResponse) message.getPayload()).getCompletionCode();
		if (cc != CompletionCode.Ok)
			throw new IPMIException(cc);
		return new ResponseData() {
		};
	}
}
