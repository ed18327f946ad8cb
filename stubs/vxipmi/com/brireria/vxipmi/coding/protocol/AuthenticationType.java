/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.protocol;

public enum AuthenticationType {
	/**
	 * The library's enum also has None, Md2, Md5, Simple and Oem.
	 */
	RMCPPlus;

	public org.metricshub.ipmi.core.coding.protocol.AuthenticationType served() {
		return org.metricshub.ipmi.core.coding.protocol.AuthenticationType.valueOf(name());
	}
}
