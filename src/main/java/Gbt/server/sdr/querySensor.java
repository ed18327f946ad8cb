/*
 * Fetches a controller's full sensor records once, synchronously in the constructor, and maps
 * sensor numbers to display names. Any failure while fetching sets an error flag, after which
 * every lookup returns "#Unknown Sensor".
 */
package Gbt.server.sdr;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;

import com.brireria.vxipmi.coding.commands.sdr.record.FullSensorRecord;

import java.util.ArrayList;
import java.util.List;

public class querySensor 
{
	private List<FullSensorRecord> fsr = new ArrayList<FullSensorRecord>();
	private boolean error = false;
	
	public querySensor(String IPAddress)
	{
		getSDR sdr = new getSDR(IPAddress);
		sdr.setSDRtype("SDR");

		try
		{
			sdr.setFlagSensorValue(false);
			sdrData sdd = sdr.doRun();
			fsr = sdd.getSensorDetailList();
		}
		catch (Exception e)
		{
			error = true;
			System.out.println("[querySensor] Send query SDR command fail.");
		}
	}
	/**
	 * @param sensorNumber 0x01輸入1
	 * @return "#"+sensor name, or "#0x.." when no record matches
	 */
	public String getSensorNameFromNumber(int sensorNumber)
	{
		// The error check comes before the zero check, so number 0 gives "#Unknown Sensor" after a
		// failed fetch and an empty string otherwise.
		if(error) return "#Unknown Sensor";
		if(sensorNumber == 0)
		{
			return "";
		}
		
		for(FullSensorRecord f : fsr)
		{
			// Masking makes the record byte unsigned, so a record byte of 0xA4 matches the
			// argument 164.
			if((f.getSensorNumber() & 0xFF) == sensorNumber)
			{
				return "#"+f.getName();
			}
		}
		return "#0x"+convertor.bytesToHex(new byte[]{(byte)sensorNumber});
	}
	public static void main(String [] args)
	{
		String address = "10.1.27.88";
		Define.UserDefine.loadProperties();
		querySensor qs = new querySensor(address);
		
		// Strips "0x" and parses the rest as hex, so "0x01" becomes 1.
		String sensorName = qs.getSensorNameFromNumber(Integer.parseInt("0x01".replace("0x", ""), 16));
		System.out.println(sensorName);
	}
}
