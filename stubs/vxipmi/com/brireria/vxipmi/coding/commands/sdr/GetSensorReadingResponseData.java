/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sdr;

import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.commands.sdr.record.FullSensorRecord;

public class GetSensorReadingResponseData implements ResponseData {

	private final org.metricshub.ipmi.core.coding.commands.sdr.GetSensorReadingResponseData served;

	public GetSensorReadingResponseData(org.metricshub.ipmi.core.coding.commands.sdr.GetSensorReadingResponseData served) {
		this.served = served;
	}

	/** The reading converted with the record's formula. */
	public double getSensorReading(FullSensorRecord record) {
		return served.getSensorReading(record.served());
	}

	public double getPlainSensorReading() {
		return served.getPlainSensorReading();
	}
}
