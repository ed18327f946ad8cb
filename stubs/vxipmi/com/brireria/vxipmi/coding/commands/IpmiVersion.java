/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands;

public enum IpmiVersion {
	/**
	 * Only V20 is declared, unlike the library, which also has V15.
	 */
	V20;

	public org.metricshub.ipmi.core.coding.commands.IpmiVersion served() {
		return org.metricshub.ipmi.core.coding.commands.IpmiVersion.valueOf(name());
	}
}
