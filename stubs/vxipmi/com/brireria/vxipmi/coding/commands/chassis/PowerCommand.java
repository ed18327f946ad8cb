/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.chassis;

/** Chassis Control data byte. The served enum lacks PowerCycle (02h). */
public enum PowerCommand {
	PowerDown(0), PowerUp(1), PowerCycle(2), HardReset(3);

	private final int code;

	PowerCommand(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
