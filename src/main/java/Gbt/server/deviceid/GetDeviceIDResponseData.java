/*
 * Plain value holder for the fields of a Get Device ID reply, filled through its setters and read
 * back through the getters with no checks or conversion. Byte arrays are stored and returned by
 * reference, so a caller that changes a returned array changes what every later getter sees.
 * GbtGetDeviceCommand reads the firmware bytes, device ID, manufacturer and product arrays from
 * it.
 */
package Gbt.server.deviceid;

import com.brireria.vxipmi.coding.commands.ResponseData;

public class GetDeviceIDResponseData implements ResponseData {	
	private byte DeviceID;
	private byte DeviceRevision;
	/**
	 * FirmwareRevision1 and FirmwareRevision2 become the two dot-separated parts of
	 * GbtGetDeviceCommand.getBMCVersion.
	 */
	private byte FirmwareRevision1;
	private byte FirmwareRevision2;
	private byte IPMIVersion;
	private byte AdditionalDeviceSupport;
	/**
	 * Multi-byte field; GbtGetDeviceCommand.getOemID turns it into an int with
	 * convertor.ByteArraytoInt.
	 */
	private byte[] ManufacturerID;
	private byte[] ProductID;
	private byte[] FirmwareRevisionInfo;
	public void setDeviceID(byte DeviceID) {
		this.DeviceID = DeviceID;
	}
	public void setDeviceRevision(byte DeviceRevision) {
		this.DeviceRevision = DeviceRevision;
	}
	public void setFirmwareRevision1(byte FirmwareRevision1) {
		this.FirmwareRevision1 = FirmwareRevision1;
	}
	public void setFirmwareRevision2(byte FirmwareRevision2) {
		this.FirmwareRevision2 = FirmwareRevision2;
	}
	public void setIPMIVersion(byte IPMIVersion) {
		this.IPMIVersion = IPMIVersion;
	}
	public void setAdditionalDeviceSupport(byte AdditionalDeviceSupport) {
		this.AdditionalDeviceSupport = AdditionalDeviceSupport;
	}
	public void setManufacturerID(byte[] ManufacturerID) {
		this.ManufacturerID = ManufacturerID;
	}
	public void setProductID(byte[] ProductID) {
		this.ProductID = ProductID;
	}
	public void setFirmwareRevisionInfo(byte[] FirmwareRevisionInfo) {
		this.FirmwareRevisionInfo = FirmwareRevisionInfo;
	}
	public byte getDeviceID() {
		return DeviceID;
	}
	public byte getDeviceRevision() {
		return DeviceRevision;
	}
	public byte getFirmwareRevision1() {
		return FirmwareRevision1;
	}
	public byte getFirmwareRevision2() {
		return FirmwareRevision2;
	}
	public byte getIPMIVersion() {
		return IPMIVersion;
	}
	public byte getAdditionalDeviceSupport() {
		return AdditionalDeviceSupport;
	}
	public byte[] getManufacturerID() {
		return ManufacturerID;
	}
	public byte[] getProductID() {
		return ProductID;
	}
	public byte[] getFirmwareRevisionInfo() {
		return FirmwareRevisionInfo;
	}	
	
	
}
