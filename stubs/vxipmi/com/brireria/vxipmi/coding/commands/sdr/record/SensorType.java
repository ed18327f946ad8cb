/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sdr.record;

/** The served sensor types the callers name; any other maps to null. */
public enum SensorType {
	/**
	 * Only four types here, so `of` gives null for the rest; the library's enum has many more.
	 */
	Temperature, Voltage, Current, Fan;

	public static SensorType of(org.metricshub.ipmi.core.coding.commands.sdr.record.SensorType served) {
		for (SensorType t : values())
			if (served != null && t.name().equals(served.name()))
				return t;
		return null;
	}
}
