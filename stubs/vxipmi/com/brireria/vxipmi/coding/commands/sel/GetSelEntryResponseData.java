/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sel;

import com.brireria.vxipmi.coding.commands.ResponseData;

public class GetSelEntryResponseData implements ResponseData {

	private final org.metricshub.ipmi.core.coding.commands.sel.GetSelEntryResponseData served;
	private final byte[] allResponseData;
	private final SelRecord selRecord;

	public GetSelEntryResponseData(org.metricshub.ipmi.core.coding.commands.sel.GetSelEntryResponseData served,
			byte[] allResponseData) {
		this.served = served;
		this.allResponseData = allResponseData;
		this.selRecord = new SelRecord(served.getSelRecord(), allResponseData);
	}

	public int getNextRecordId() {
		return served.getNextRecordId();
	}

	public SelRecord getSelRecord() {
		return selRecord;
	}

	/** The response data after the completion code: next record ID (2 bytes), then the 16-byte record. */
	public byte[] getAllResponseData() {
		return allResponseData;
	}
}
