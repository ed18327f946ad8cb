/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.fru;

import com.brireria.vxipmi.coding.commands.ResponseData;

public class ReadFruDataResponseData implements ResponseData {

	private final org.metricshub.ipmi.core.coding.commands.fru.ReadFruDataResponseData served;

	public ReadFruDataResponseData(org.metricshub.ipmi.core.coding.commands.fru.ReadFruDataResponseData served) {
		this.served = served;
	}

	public org.metricshub.ipmi.core.coding.commands.fru.ReadFruDataResponseData served() {
		return served;
	}
}
