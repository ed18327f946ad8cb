/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.payload.lan;

public class IpmiLanRequest extends IpmiLanMessage {

	public IpmiLanRequest(NetworkFunction networkFunction, byte commandCode, byte[] requestData,
			byte sequenceNumber) {
		super(served(networkFunction, commandCode, requestData, sequenceNumber));
	}

	/** A served request that writes the raw NetFn byte, which the served enum may not know. */
	private static org.metricshub.ipmi.core.coding.payload.lan.IpmiLanRequest served(
			final NetworkFunction netFn, byte commandCode, byte[] requestData, byte sequenceNumber) {
		return new org.metricshub.ipmi.core.coding.payload.lan.IpmiLanRequest(
				org.metricshub.ipmi.core.coding.payload.lan.NetworkFunction.ApplicationRequest,
				commandCode, requestData, sequenceNumber) {
			{
				this.networkFunction = (byte) netFn.getCode();
			}
		};
	}
}
