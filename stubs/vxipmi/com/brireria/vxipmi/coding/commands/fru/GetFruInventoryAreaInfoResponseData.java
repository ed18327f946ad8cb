/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.fru;

import com.brireria.vxipmi.coding.commands.ResponseData;

public class GetFruInventoryAreaInfoResponseData implements ResponseData {

	private final org.metricshub.ipmi.core.coding.commands.fru.GetFruInventoryAreaInfoResponseData served;

	public GetFruInventoryAreaInfoResponseData(
			org.metricshub.ipmi.core.coding.commands.fru.GetFruInventoryAreaInfoResponseData served) {
		this.served = served;
	}

	public int getFruInventoryAreaSize() {
		return served.getFruInventoryAreaSize();
	}

	public BaseUnit getFruUnit() {
		return BaseUnit.valueOf(served.getFruUnit().name());
	}
}
