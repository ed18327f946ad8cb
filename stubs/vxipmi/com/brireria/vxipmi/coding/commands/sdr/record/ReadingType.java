/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sdr.record;

/** The served event readings the callers name; any other maps to null. */
public enum ReadingType {
	/**
	 * Only five readings are listed here, so `of` gives null for any other; the library's enum has
	 * many more.
	 */
	PciPErr, PciSErr, CorrectableEcc, UncorrectableECC, CorrectableEccOtherCorrectableMemoryErrorLoggingLimitReached;

	public static ReadingType of(org.metricshub.ipmi.core.coding.commands.sdr.record.ReadingType served) {
		for (ReadingType t : values())
			if (served != null && t.name().equals(served.name()))
				return t;
		return null;
	}
}
