/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sdr.record;

public class CompactSensorRecord extends SensorRecord {

	private final org.metricshub.ipmi.core.coding.commands.sdr.record.CompactSensorRecord served;

	public CompactSensorRecord(org.metricshub.ipmi.core.coding.commands.sdr.record.CompactSensorRecord served) {
		this.served = served;
	}

	public byte getSensorNumber() {
		return served.getSensorNumber();
	}

	public String getName() {
		return served.getName();
	}
}
