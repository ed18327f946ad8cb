/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sel;

import com.brireria.vxipmi.coding.commands.sdr.record.ReadingType;

import java.util.Date;

import Gbt.server.sel.GetSelEventReading;

public class SelRecord {

	private final org.metricshub.ipmi.core.coding.commands.sel.SelRecord served;
	private final byte[] raw;
	private int recordId;

	public SelRecord(org.metricshub.ipmi.core.coding.commands.sel.SelRecord served, byte[] raw) {
		this.served = served;
		this.raw = raw;
		this.recordId = served.getRecordId();
	}

	public org.metricshub.ipmi.core.coding.commands.sdr.record.SensorType getSensorType() {
		return served.getSensorType();
	}

	public org.metricshub.ipmi.core.coding.commands.sdr.record.ReadingType getEvent() {
		return served.getEvent();
	}

	public org.metricshub.ipmi.core.coding.commands.sel.EventDirection getEventDirection() {
		return served.getEventDirection();
	}

	public Date getTimestamp() {
		return served.getTimestamp();
	}

	public org.metricshub.ipmi.core.coding.commands.sel.SelRecordType getRecordType() {
		return served.getRecordType();
	}

	public int getSensorNumber() {
		return served.getSensorNumber();
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	/** PCI bus/device/function or ECC channel/DIMM from event data 1-3 (record offsets 13-15). */
	public String getAdditionalDescription() {
		if (raw == null || raw.length < 18)
			return "";
		return GetSelEventReading.getAdditionalDescription(ReadingType.of(served.getEvent()), raw[15], raw[16], raw[17]);
	}
}
