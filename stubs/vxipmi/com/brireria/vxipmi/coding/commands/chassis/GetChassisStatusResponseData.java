/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.chassis;

import com.brireria.vxipmi.coding.commands.ResponseData;

public class GetChassisStatusResponseData implements ResponseData {

	private final org.metricshub.ipmi.core.coding.commands.chassis.GetChassisStatusResponseData served;

	public GetChassisStatusResponseData(org.metricshub.ipmi.core.coding.commands.chassis.GetChassisStatusResponseData served) {
		this.served = served;
	}

	public byte getCurrentPowerState() {
		return served.getCurrentPowerState();
	}
}
