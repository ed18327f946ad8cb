/*
 * Reads a binary file of fixed-size node records into a list of GRackNodeStruct objects. The
 * constructor opens the file, and setRackVersion may then change how the first field of each
 * record is stored. parser() reads records one after another until no bytes remain, then closes
 * the stream, so it is meant to run once. Each record is 128 bytes, read field by field in the
 * big-endian order DataInputStream uses, and getnodeDataList hands back the results.
 */
package Gbt.server.openrack;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class GRackParser {

	private DataInputStream dis;
	private ArrayList<GRackNodeStruct> nodeDataList;
	/**
	 * Only "2.5" changes parsing; every other value, unknown strings included, stores the id
	 * through set20Id.
	 */
	private String rackVersion = "2.0";

	public GRackParser(String filePath) throws FileNotFoundException {
		dis = new DataInputStream(new FileInputStream(new File(filePath)));
		nodeDataList = new ArrayList<GRackNodeStruct>();
	}

	public void setRackVersion(String rackVersion){
		this.rackVersion = rackVersion;
	}
	
	public void parser() {
		try {

			// Stops when available() reaches zero; readShort, readByte, readInt or readLong past
			// end of file throws EOFException, which ends parsing in the catch below.
			while (dis.available() > 0) {
				GRackNodeStruct nodeInfo = new GRackNodeStruct();
				// The version picks only which setter receives the first two-byte field; the rest
				// of the layout is the same for every version.
				if (rackVersion.equals("2.0"))
					nodeInfo.set20Id(dis.readShort());
				else if (rackVersion.equals("2.5"))
					nodeInfo.set25Id(dis.readShort());
				else	//set default (ver 2.0)
					nodeInfo.set20Id(dis.readShort());
				
				nodeInfo.setFwvers(dis.readShort());
				
				byte[] biosvers = new byte[4];
				dis.read(biosvers, 0, biosvers.length);
				nodeInfo.setBiosvers(biosvers);
				
				nodeInfo.setType(dis.readByte());
				nodeInfo.setSlave_addr(dis.readByte());
				
				nodeInfo.setProduct_id(dis.readShort());
				
				nodeInfo.setIpaddr(dis.readInt());

				byte[] ipv6addr = new byte[16];
				dis.read(ipv6addr, 0, ipv6addr.length);
				nodeInfo.setIpv6addr(ipv6addr);

				nodeInfo.setNr_children(dis.readByte());
				nodeInfo.setFloor(dis.readByte());
				nodeInfo.setTimeout_interval(dis.readByte());

				byte[] macaddr = new byte[6];
				dis.read(macaddr, 0, macaddr.length);
				nodeInfo.setMacaddr(macaddr);

				byte[] lan1macaddr = new byte[6];
				dis.read(lan1macaddr, 0, lan1macaddr.length);
				nodeInfo.setLan1macaddr(lan1macaddr);

				byte[] lan2macaddr = new byte[6];
				dis.read(lan2macaddr, 0, lan2macaddr.length);
				nodeInfo.setLan2macaddr(lan2macaddr);

				byte[] lan3macaddr = new byte[6];
				dis.read(lan3macaddr, 0, lan3macaddr.length);
				nodeInfo.setLan3macaddr(lan3macaddr);

				byte[] lan4macaddr = new byte[6];
				dis.read(lan4macaddr, 0, lan4macaddr.length);
				nodeInfo.setLan4macaddr(lan4macaddr);

				nodeInfo.setI2c_mux_port(dis.readByte());
				nodeInfo.setNext_brdcmd(dis.readByte());
				
				nodeInfo.setStatus(dis.readLong());
				
				byte[] temperatures = new byte[8];
				dis.read(temperatures, 0, temperatures.length);
				nodeInfo.setTemperatures(temperatures);

				byte[] fan_reading = new byte[16];
				dis.read(fan_reading, 0, fan_reading.length);
				nodeInfo.setFan_reading(fan_reading);

				byte[] fan_pwm = new byte[8];
				dis.read(fan_pwm, 0, fan_pwm.length);
				nodeInfo.setFan_pwm(fan_pwm);

				nodeInfo.setFanLastID(dis.readByte());

				byte[] cpu_performance = new byte[2];
				dis.read(cpu_performance, 0, cpu_performance.length);
				nodeInfo.setCpu_performance(cpu_performance);

				byte[] power_consumption = new byte[8];
				dis.read(power_consumption, 0, power_consumption.length);
				nodeInfo.setPower_consumption(power_consumption);

				nodeInfo.setCpu_watt(dis.readByte());
				
				byte[] padding4 = new byte[9];
				dis.read(padding4, 0, padding4.length);
				nodeInfo.setPadding4(padding4);
				
				
				// A record is added only after all its fields were read, so one cut short by an
				// exception is left out while earlier records stay.
				nodeDataList.add(nodeInfo);
			}

		} catch (Exception e) {
			System.out.println("[GRackParser] Exception: " + e);
		} finally {
			try {
				dis.close();
			} catch (IOException e) {
				System.out.println("[GRackParser] Exception: " + e);
			}
		}
	}

	/**
	 * Returns the parser's own list, not a copy; it is empty until parser() has run.
	 */
	public ArrayList<GRackNodeStruct> getnodeDataList() {
		return this.nodeDataList;
	}

}
