/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.fru.record;

import java.util.Date;

public class BoardInfo extends FruRecord {

	private final org.metricshub.ipmi.core.coding.commands.fru.record.BoardInfo served;

	public BoardInfo(org.metricshub.ipmi.core.coding.commands.fru.record.BoardInfo served) {
		this.served = served;
	}

	public Date getMfgDate() {
		return served.getMfgDate();
	}

	public String getBoardManufacturer() {
		return served.getBoardManufacturer();
	}

	public String getBoardProductName() {
		return served.getBoardProductName();
	}

	public String getBoardSerialNumber() {
		return served.getBoardSerialNumber();
	}

	public String getBoardPartNumber() {
		return served.getBoardPartNumber();
	}
}
