/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sel;

import com.brireria.vxipmi.coding.commands.ResponseData;

import java.util.Date;

public class GetSelInfoResponseData implements ResponseData {

	private final org.metricshub.ipmi.core.coding.commands.sel.GetSelInfoResponseData served;

	public GetSelInfoResponseData(org.metricshub.ipmi.core.coding.commands.sel.GetSelInfoResponseData served) {
		this.served = served;
	}

	public int getSelVersion() {
		return served.getSelVersion();
	}

	public int getEntriesCount() {
		return served.getEntriesCount();
	}

	public Date getAdditionTimestamp() {
		return served.getAdditionTimestamp();
	}

	public Date getEraseTimestamp() {
		return served.getEraseTimestamp();
	}
}
