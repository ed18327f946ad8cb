/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sdr.record;

import com.brireria.vxipmi.coding.commands.sdr.GetSensorThresholdResponseData;
import com.brireria.vxipmi.common.TypeConverter;

public class FullSensorRecord extends SensorRecord {

	private final org.metricshub.ipmi.core.coding.commands.sdr.record.FullSensorRecord served;
	/** Readable threshold mask: bit 5 UNR, 4 UC, 3 UNC, 2 LNR, 1 LC, 0 LNC. */
	private int readable;
	private double unr, uc, unc, lnr, lc, lnc;

	/** recordData is the whole record; index 18 is its readable threshold mask. */
	public FullSensorRecord(org.metricshub.ipmi.core.coding.commands.sdr.record.FullSensorRecord served,
			byte[] recordData) {
		this.served = served;
		readable = TypeConverter.byteToInt(recordData[18]);
		unr = served.getUpperNonRecoverableThreshold();
		uc = served.getUpperCriticalThreshold();
		unc = served.getUpperNonCriticalThreshold();
		lnr = served.getLowerNonRecoverableThreshold();
		lc = served.getLowerCriticalThreshold();
		lnc = served.getLowerNonCriticalThreshold();
	}

	public org.metricshub.ipmi.core.coding.commands.sdr.record.FullSensorRecord served() {
		return served;
	}

	public byte getSensorNumber() {
		return served.getSensorNumber();
	}

	public String getName() {
		return served.getName();
	}

	public SensorType getSensorType() {
		return SensorType.of(served.getSensorType());
	}

	/**
	 * Takes the thresholds just read from the BMC: each one its mask marks readable is converted
	 * with this record's formula; the readable flags become the response's mask.
	 */
	public void thresholdRevision(GetSensorThresholdResponseData d) {
		readable = TypeConverter.byteToInt(d.getReadableByte());
		if ((readable & 0x20) != 0) unr = convert(d.getUpperNonRecoverableThreshold());
		if ((readable & 0x10) != 0) uc = convert(d.getUpperCriticalThreshold());
		if ((readable & 0x08) != 0) unc = convert(d.getUpperNonCriticalThreshold());
		if ((readable & 0x04) != 0) lnr = convert(d.getLowerNonRecoverableThreshold());
		if ((readable & 0x02) != 0) lc = convert(d.getLowerCriticalThreshold());
		if ((readable & 0x01) != 0) lnc = convert(d.getLowerNonCriticalThreshold());
	}

	private double convert(byte raw) {
		return served.calcFormula(TypeConverter.byteToInt(raw));
	}

	public boolean upperNonRecoverableThresholdReadable() {
		return (readable & 0x20) != 0;
	}

	public boolean upperCriticalThresholdReadable() {
		return (readable & 0x10) != 0;
	}

	public boolean upperNonCriticalThresholdReadable() {
		return (readable & 0x08) != 0;
	}

	public boolean lowerNonRecoverableThresholdReadable() {
		return (readable & 0x04) != 0;
	}

	public boolean lowerNonCriticalThresholdReadable() {
		return (readable & 0x01) != 0;
	}

	public boolean lowerCriticalThresholdReadable() {
		return (readable & 0x02) != 0;
	}

	public double getUpperNonRecoverableThreshold() {
		return unr;
	}

	public double getUpperCriticalThreshold() {
		return uc;
	}

	public double getUpperNonCriticalThreshold() {
		return unc;
	}

	public double getLowerNonRecoverableThreshold() {
		return lnr;
	}

	public double getLowerCriticalThreshold() {
		return lc;
	}

	public double getLowerNonCriticalThreshold() {
		return lnc;
	}
}
