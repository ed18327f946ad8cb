/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.fru.record;

public class ProductInfo extends FruRecord {

	private final org.metricshub.ipmi.core.coding.commands.fru.record.ProductInfo served;

	public ProductInfo(org.metricshub.ipmi.core.coding.commands.fru.record.ProductInfo served) {
		this.served = served;
	}

	public String getManufacturerName() {
		return served.getManufacturerName();
	}

	public String getProductName() {
		return served.getProductName();
	}

	public String getProductModelNumber() {
		return served.getProductModelNumber();
	}

	public String getProductVersion() {
		return served.getProductVersion();
	}

	public String getProductSerialNumber() {
		return served.getProductSerialNumber();
	}

	public String getAssetTag() {
		return served.getAssetTag();
	}
}
