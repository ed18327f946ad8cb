/*
 * Plain holder for one node's FRU summary: its address plus product manufacturer, product name,
 * serial number and asset tag, built by GroupFruBean.
 */
package Gbt.server.fru;

public class FRUData
{
	public String ip;
	public String Manufacturer;
	public String ProductType;
	public String SerialNumber;
	public String AssetTag;
	
	public FRUData (String ip, String Manufacturer, String ProductType, String SerialNumber, String AssetTag)
	{
		this.ip=ip;
		this.Manufacturer = Manufacturer;
		this.ProductType = ProductType;
		this.SerialNumber = SerialNumber;
		this.AssetTag = AssetTag;
	}
}
