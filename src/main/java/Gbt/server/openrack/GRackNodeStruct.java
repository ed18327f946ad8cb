/*
 * Holds one node's readings from a rack reply. Setters store raw values, and getters turn them
 * into display form such as hex text, addresses, MAC strings and int arrays. The slot number and
 * array index come from the id through either the OR20 or the OR25 mapping, so set20Id or set25Id
 * must run first, or both stay 0. Array setters store the caller's array itself, and array getters
 * hand the stored one back.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;

import java.math.BigInteger;

public class GRackNodeStruct {
	private short id;
	private short fwvers;
	/**
	 * These default sizes hold only until a setter replaces the array. The looping getters use the
	 * length of whatever array is stored.
	 */
	private byte [] biosvers = new byte[4];
	private byte type;
	private byte slave_addr;
	private short product_id;
	private int ipaddr;
	private byte [] ipv6addr = new byte[16];
	private byte nr_children;
	private byte floor;
	private byte timeout_interval;
	private byte [] macaddr = new byte[6];
	private byte [] lan1macaddr = new byte[6];
	private byte [] lan2macaddr = new byte[6];
	private byte [] lan3macaddr = new byte[6];
	private byte [] lan4macaddr = new byte[6];
	private byte i2c_mux_port;
	private byte next_brdcmd;
	private long status;
	private byte [] temperatures = new byte[8];
	private byte [] fan_reading = new byte[16];
	private byte [] fan_pwm = new byte[8];
	private byte fanLastID;
	private byte [] cpu_performance = new byte[2];
	private byte [] power_consumption = new byte[8];
	private byte cpu_watt;
	private byte [] padding4 = new byte[9];
	/**
	 * These two fields are written only by set20Id and set25Id.
	 */
	private int slotID;
	private int slotIndex;
	
	/**
	 * Only the high byte of Id is kept, with sign extension. For example, 0x0A00 gives 10, and
	 * 0xFF00 as a short gives -1.
	 */
	public void set20Id(short Id) {
		this.id = (short)(Id>>8);
		convertor convert = new convertor();
		this.slotID = convert.OR20IDtoSlot(this.id);
		this.slotIndex = convert.OR20IDtoArrayindex(this.id);
	}
	
	public void set25Id(short Id) {
		this.id = (short)(Id>>8);
		convertor convert = new convertor();
		this.slotID = convert.OR25IDtoSlot(this.id);
		this.slotIndex = convert.OR25IDtoArrayindex(this.id);
	}
		
	public void setFwvers(short fwvers) {
		this.fwvers = fwvers;
	}
	
	public void setBiosvers(byte[] biosvers) {
		this.biosvers = biosvers;
	}
	
	public void setType(byte type) {
		this.type = type;
	}
	
	public void setSlave_addr(byte slave_addr) {
		this.slave_addr = slave_addr;
	}
	
	public void setProduct_id(short product_id) {
		this.product_id = product_id;
	}
	
	public void setIpaddr(int ipaddr) {
		this.ipaddr = ipaddr;
	}
	
	public void setIpv6addr(byte[] ipv6addr) {
		this.ipv6addr = ipv6addr;
	}
	
	public void setNr_children(byte nr_children) {
		this.nr_children = nr_children;
	}
	
	public void setFloor(byte floor) {
		this.floor = floor;
	}
	
	public void setTimeout_interval(byte timeout_interval) {
		this.timeout_interval = timeout_interval;
	}
	
	public void setMacaddr(byte[] macaddr) {
		this.macaddr = macaddr;
	}
	
	public void setLan1macaddr(byte[] lan1macaddr) {
		this.lan1macaddr = lan1macaddr;
	}
	
	public void setLan2macaddr(byte[] lan2macaddr) {
		this.lan2macaddr = lan2macaddr;
	}
	
	public void setLan3macaddr(byte[] lan3macaddr) {
		this.lan3macaddr = lan3macaddr;
	}
	
	public void setLan4macaddr(byte[] lan4macaddr) {
		this.lan4macaddr = lan4macaddr;
	}
	
	public void setI2c_mux_port(byte i2c_mux_port) {
		this.i2c_mux_port = i2c_mux_port;
	}
	
	public void setNext_brdcmd(byte next_brdcmd) {
		this.next_brdcmd = next_brdcmd;
	}
	
	/**
	 * The value is stored after convertor.swap, not as passed, and getStatus returns the swapped
	 * form.
	 */
	public void setStatus(long status) {
		convertor con = new convertor();
		this.status = con.swap(status);
	}
	
	public void setTemperatures(byte[] temperatures) {
		this.temperatures = temperatures;
	}
	
	public void setFan_reading(byte[] fan_reading) {
		this.fan_reading = fan_reading;
	}
	
	public void setFan_pwm(byte[] fan_pwm) {
		this.fan_pwm = fan_pwm;
	}
	
	public void setFanLastID(byte fanLastID) {
		this.fanLastID = fanLastID;
	}
	
	public void setCpu_performance(byte[] cpu_performance) {
		this.cpu_performance = cpu_performance;
	}
	
	public void setPower_consumption(byte[] power_consumption) {
		this.power_consumption = power_consumption;
	}
	
	public void setCpu_watt(byte cpu_watt) {
		this.cpu_watt = cpu_watt;
	}
	
	public void setPadding4(byte[] padding4) {
		this.padding4 = padding4;
	}
	
	public short getId() {
		return id;
	}
	
	public int getSlotID() {		
		return slotID;
	}	
	
	public int getSlotArrayIndex() {		
		return slotIndex;
	}	
	
	public short getFwvers() {
		return fwvers;
	}
	/**
	 * The high byte is printed as a signed decimal and the low byte as hex through bytesToHex. For
	 * example, 0x8112 gives "-127." followed by the hex of 0x12. A zero value gives "N/A".
	 */
	public String getFwversString() {	
		if (fwvers != 0)
			return (byte)((fwvers&0xff00)>>8) + "." + convertor.bytesToHex(new byte[]{(byte)(fwvers&0xff)});
		else
			return "N/A";
	}
	
	public byte[] getBiosvers() {
		return biosvers;
	}
	public String getBiosversString() {
		// This decodes with the platform default charset, and zero bytes stay in the string as NUL
		// characters.
		return new String(biosvers);
	}
	
	public byte getType() {
		return type;
	}
	
	public String getSlave_addr() {
		return convertor.bytesToHex(new byte[]{slave_addr}) + "h";
	}
	
	public short getProduct_id() {
		return product_id;
	}
	
	public String getIpaddr() {
		try
		{
			return Define.IPMonitor.BigIntegerToIp(BigInteger.valueOf(ipaddr & 0xFFFFFFFFL));			
		}
		catch(RuntimeException e)
		{
			return "0.0.0.0";
		}
	}
	
	public String getIpv6addr() {
		return convertor.bytesToIPv6Address(ipv6addr);
	}
	
	public byte getNr_children() {
		return nr_children;
	}
	
	public byte getFloor() {
		return floor;
	}
	
	public byte getTimeout_interval() {
		return timeout_interval;
	}
	
	public String getMacaddr() {
		return convertor.bytesToMacAddress(macaddr);
	}
	
	public String getLan1macaddr() {
		return convertor.bytesToMacAddress(lan1macaddr);
	}
	
	public String getLan2macaddr() {
		return convertor.bytesToMacAddress(lan2macaddr);
	}
	
	public String getLan3macaddr() {
		return convertor.bytesToMacAddress(lan3macaddr);
	}
	
	public String getLan4macaddr() {
		return convertor.bytesToMacAddress(lan4macaddr);
	}
	
	public byte getI2c_mux_port() {
		return i2c_mux_port;
	}
	
	public byte getNext_brdcmd() {
		return next_brdcmd;
	}
	
	public long getStatus() {
		return status;
	}
	
	public int[] getTemperatures() {
		// One int is produced per stored byte, each from ByteArraytoInt on a one-element array, so
		// the default array gives 8 values.
		int [] temperature = new int[temperatures.length];
		for(int i=0;i<temperatures.length;i++)
		{
			byte[] value = {(byte)temperatures[i]};
			temperature[i] = convertor.ByteArraytoInt(value);
		}
		
		return temperature;
	}
	
	public int[] getFan_reading() {
		// Bytes are paired as 2i and 2i+1, so 16 bytes give 8 readings. An odd length drops its
		// last byte through integer division.
		int [] reading = new int[fan_reading.length/2];
		for(int i=0;i<reading.length;i++)
		{
			byte[] value = {(byte)fan_reading[2*i], (byte)fan_reading[(2*i)+1]};
			reading[i] = convertor.ByteArraytoInt(value);
		}
		
		return reading;
	}
	
	public byte[] getFan_pwm() {
		return fan_pwm;
	}
	
	public byte getFanLastID() {
		return fanLastID;
	}
	
	public byte[] getCpu_performance() {
		return cpu_performance;
	}
	
	public int[] getPower_consumption() {
		// Same per-byte conversion as getTemperatures, one int per stored byte.
		int [] consumption = new int[power_consumption.length];
		for(int i=0;i<consumption.length;i++)
		{
			byte[] value = {(byte)power_consumption[i]};
			consumption[i] = convertor.ByteArraytoInt(value);
		}
		
		return consumption;
	}
	
	public byte getCpu_watt() {
		return cpu_watt;
	}
	
	public byte[] getPadding4() {
		return padding4;
	}
}
