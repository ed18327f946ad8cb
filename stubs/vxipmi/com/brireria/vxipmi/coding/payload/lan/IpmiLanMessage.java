/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.payload.lan;

import com.brireria.vxipmi.coding.payload.IpmiPayload;

public class IpmiLanMessage extends IpmiPayload {

	public IpmiLanMessage(org.metricshub.ipmi.core.coding.payload.lan.IpmiLanMessage served) {
		super(served);
	}
}
