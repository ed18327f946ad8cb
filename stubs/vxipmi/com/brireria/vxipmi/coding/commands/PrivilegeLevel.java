/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands;

public enum PrivilegeLevel {
	Callback, User, Operator, Administrator, MaximumAvailable;

	public org.metricshub.ipmi.core.coding.commands.PrivilegeLevel served() {
		return org.metricshub.ipmi.core.coding.commands.PrivilegeLevel.valueOf(name());
	}
}
