/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sdr;

import com.brireria.vxipmi.coding.commands.ResponseData;

public class GetSdrResponseData implements ResponseData {

	private final org.metricshub.ipmi.core.coding.commands.sdr.GetSdrResponseData served;

	public GetSdrResponseData(org.metricshub.ipmi.core.coding.commands.sdr.GetSdrResponseData served) {
		this.served = served;
	}

	public int getNextRecordId() {
		return served.getNextRecordId();
	}

	public byte[] getSensorRecordData() {
		return served.getSensorRecordData();
	}
}
