/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sdr.record;

public abstract class SensorRecord {

	/** A full or compact sensor record; null for the other record kinds. */
	public static SensorRecord populateSensorRecord(byte[] recordData) {
		org.metricshub.ipmi.core.coding.commands.sdr.record.SensorRecord r =
				org.metricshub.ipmi.core.coding.commands.sdr.record.SensorRecord.populateSensorRecord(recordData);
		if (r instanceof org.metricshub.ipmi.core.coding.commands.sdr.record.FullSensorRecord)
			return new FullSensorRecord((org.metricshub.ipmi.core.coding.commands.sdr.record.FullSensorRecord) r, recordData);
		if (r instanceof org.metricshub.ipmi.core.coding.commands.sdr.record.CompactSensorRecord)
			return new CompactSensorRecord((org.metricshub.ipmi.core.coding.commands.sdr.record.CompactSensorRecord) r);
		// Other record kinds give null here, whereas the library returns its own record class for
		// each kind.
		return null;
	}
}
