/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.fru;

public enum BaseUnit {
	Bytes, Words;

	public org.metricshub.ipmi.core.coding.commands.fru.BaseUnit served() {
		return org.metricshub.ipmi.core.coding.commands.fru.BaseUnit.valueOf(name());
	}
}
