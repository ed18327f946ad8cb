/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.payload;

public class IpmiPayload {

	private final org.metricshub.ipmi.core.coding.payload.IpmiPayload served;

	public IpmiPayload(org.metricshub.ipmi.core.coding.payload.IpmiPayload served) {
		this.served = served;
	}

	/** The data after the completion code; null when there is none. */
	public byte[] getIpmiCommandData() {
		return served.getIpmiCommandData();
	}

	public org.metricshub.ipmi.core.coding.payload.IpmiPayload served() {
		return served;
	}
}
