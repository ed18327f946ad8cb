/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.protocol;

import com.brireria.vxipmi.coding.payload.IpmiPayload;
import com.brireria.vxipmi.coding.payload.lan.IpmiLanResponse;

/** A received message as a coder sees it: only its payload. */
public class IpmiMessage {

	private final org.metricshub.ipmi.core.coding.protocol.IpmiMessage served;
	private final IpmiPayload payload;

	public IpmiMessage(org.metricshub.ipmi.core.coding.protocol.IpmiMessage served) {
		this.served = served;
		org.metricshub.ipmi.core.coding.payload.IpmiPayload p = served.getPayload();
		this.payload = p instanceof org.metricshub.ipmi.core.coding.payload.lan.IpmiLanResponse
				? new IpmiLanResponse((org.metricshub.ipmi.core.coding.payload.lan.IpmiLanResponse) p)
				: new IpmiPayload(p);
	}

	/** A message read off the wire by the connector itself (see IpmiConnector). */
	public IpmiMessage(IpmiPayload payload) {
		this.served = null;
		this.payload = payload;
	}

	public IpmiPayload getPayload() {
		return payload;
	}

	public org.metricshub.ipmi.core.coding.protocol.IpmiMessage served() {
		return served;
	}
}
