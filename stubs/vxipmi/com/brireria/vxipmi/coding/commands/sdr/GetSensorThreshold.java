/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sdr;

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

/** Get Sensor Thresholds (NetFn 04h, cmd 27h); the served library has no such command. */
public class GetSensorThreshold extends IpmiCommandCoder {

	private final int sensorNumber;

	public GetSensorThreshold(IpmiVersion version, CipherSuite cipherSuite, AuthenticationType authenticationType,
			int sensorNumber) {
		super(version, cipherSuite, authenticationType);
		this.sensorNumber = sensorNumber & 0xFF;
	}

	@Override
	protected IpmiPayload preparePayload(int sequenceNumber) {
		return new IpmiLanRequest(getNetworkFunction(), getCommandCode(), new byte[] { (byte) sensorNumber },
				(byte) (sequenceNumber % 64));
	}

	@Override
	public byte getCommandCode() {
		return 0x27;
	}

	@Override
	public NetworkFunction getNetworkFunction() {
		return NetworkFunction.parseInt(0x04);
	}

	/** Data: readable mask, then LNC, LC, LNR, UNC, UC, UNR. */
	@Override
	public ResponseData getResponseData(IpmiMessage message) throws IPMIException {
		CompletionCode cc = ((IpmiLanResponse) message.getPayload()).getCompletionCode();
		if (cc != CompletionCode.Ok)
			throw new IPMIException(cc);
		byte[] d = message.getPayload().getIpmiCommandData();
		GetSensorThresholdResponseData r = new GetSensorThresholdResponseData();
		r.setReadableByte(d[0]);
		r.setLowerNonCriticalThreshold(d[1]);
		r.setLowerCriticalThreshold(d[2]);
		r.setLowerNonRecoverableThreshold(d[3]);
		r.setUpperNonCriticalThreshold(d[4]);
		r.setUpperCriticalThreshold(d[5]);
		r.setUpperNonRecoverableThreshold(d[6]);
		return r;
	}
}
