/*
 * Holds sensor records and their reading strings as two parallel lists and walks them as a cursor
 * over one sensor type at a time. hasNext advances both iterators together to the next record of
 * the current type and keeps that pair in fsr and value. The getters then format that pair with
 * the current unit. NextSensorType cycles Temperature, Fan, Voltage and back, restarting both
 * iterators; setAttribute sets any type and unit directly. setSdrData and setSdr_Value must be
 * called equally often, since every step takes one element from each list.
 */
package Gbt.server.sdr;

import com.brireria.vxipmi.coding.commands.sdr.record.FullSensorRecord;
import com.brireria.vxipmi.coding.commands.sdr.record.SensorType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class sdrData 
{
	private List<FullSensorRecord> Sdr = new ArrayList<FullSensorRecord>();
	private List<String> Sdr_Value = new ArrayList<String>();
	private List<String> SensorList = new ArrayList<String>();
	/**
	 * Both iterators stay null until getSensorDetailList, NextSensorType or setAttribute runs, so
	 * hasNext before any of those throws NullPointerException.
	 */
	private Iterator<FullSensorRecord> Sdr_List;
	private Iterator<String> Value_List;
	@SuppressWarnings("unused")
	private int typeIndex = 0;
	private SensorType type = SensorType.Temperature;
	private String typeString = "Temperature";
	private FullSensorRecord fsr;
	private String value;
	/**
	 * Starts empty although the type starts as Temperature; the Celsius unit is only set when
	 * NextSensorType cycles back from Voltage.
	 */
	private String SensorUnit = "";
	
	public void setSdrData(FullSensorRecord fsr)
	{
		Sdr.add(fsr);
	}
	public void setSdr_Value(String sdr)
	{
		Sdr_Value.add(sdr);
	}
	/**
	 * Walks both lists to the end, leaving fsr and value at the last pair and both iterators
	 * exhausted, so hasNext returns false until a reset. Value_List.next throws if there are fewer
	 * values than records.
	 */
	public List<FullSensorRecord> getSensorDetailList()
	{		
		Sdr_List = Sdr.listIterator();
		Value_List = Sdr_Value.listIterator();
		while(Sdr_List.hasNext())
		{
			fsr = Sdr_List.next();
			value = Value_List.next();
		}
		return Sdr;
	}
	public boolean hasNext()
	{
		do
		{
			// At the end of the list it returns false and leaves fsr and value at the last pair it
			// read.
			if(Sdr_List.hasNext()==false) return false;
			fsr = Sdr_List.next();
			value = Value_List.next();
		}while(fsr.getSensorType()!=type);
		return true;
	}
	public void NextSensorType()
	{
		if(type == SensorType.Temperature)
		{
			type = SensorType.Fan;
			typeString = "Fan";
			SensorUnit = " Rpm";
		}
		else if(type == SensorType.Fan)
		{
			type = SensorType.Voltage;
			typeString = "Voltage";
			SensorUnit = " Volts";
		}
		else if(type == SensorType.Voltage)
		{
			type = SensorType.Temperature;
			typeString = "Temperature";
			SensorUnit = " \u00b0C";
		}
		Sdr_List = Sdr.listIterator();
		Value_List = Sdr_Value.listIterator();
	}
	public void setAttribute(SensorType type,String unit)
	{
		Sdr_List = Sdr.listIterator();
		Value_List = Sdr_Value.listIterator();
		this.type = type;
		this.SensorUnit = unit;
	}
	/**
	 * A reading containing "N/A" comes back without a unit; others are cut to six characters, so
	 * "12.3456789" becomes "12.345" plus the unit.
	 */
	public String getDataValue()
	{
		if(value.contains("N/A"))
		{
			return "N/A";
		}
		String temp = value;
		if(temp.length()>6) temp = temp.substring(0,6);
		return temp + SensorUnit;
	}
	public String getSensorLowerNonCriticalThreshold()
	{
		// A threshold of exactly 0.0 counts as unset and shows as "N/A". Text longer than six
		// characters is cut to five: 3.3000000000000003 gives "3.300", while a six-character
		// "12.345" is kept whole.
		if(fsr.getLowerNonCriticalThreshold()!= 0.0)
		{
			String temp = Double.toString(fsr.getLowerNonCriticalThreshold());
			if(temp.length()>6) temp = temp.substring(0,5);
			return temp + this.SensorUnit;
		}
		return "N/A";
	}
	public String getSensorUpperNonCriticalThreshold()
	{
		if(fsr.getUpperNonCriticalThreshold()!= 0.0)
		{
			String temp = Double.toString(fsr.getUpperNonCriticalThreshold());
			if(temp.length()>6) temp = temp.substring(0,5);
			return temp + this.SensorUnit;
		}
		return "N/A";
	}
	public String getSensorLowerCriticalThreshold()
	{
		if(fsr.getLowerCriticalThreshold()!= 0.0)
		{
			String temp = Double.toString(fsr.getLowerCriticalThreshold());
			if(temp.length()>6) temp = temp.substring(0,5);
			return temp + this.SensorUnit;
		}
		return "N/A";
	}
	public String getSensorUpperCriticalThreshold()
	{
		if(fsr.getUpperCriticalThreshold()!= 0.0)
		{
			String temp = Double.toString(fsr.getUpperCriticalThreshold());
			if(temp.length()>6) temp = temp.substring(0,5);
			return temp + this.SensorUnit;
		}
		return "N/A";
	}
	public String getSensorLowerNonRecoverableThreshold()
	{
		if(fsr.getLowerNonRecoverableThreshold()!= 0.0)
		{
			String temp = Double.toString(fsr.getLowerNonRecoverableThreshold());
			if(temp.length()>6) temp = temp.substring(0,5);
			return temp + this.SensorUnit;
		}
		return "N/A";
	}
	public String getSensorUpperNonRecoverableThreshold()
	{
		if(fsr.getUpperNonRecoverableThreshold()!= 0.0)
		{
			String temp = Double.toString(fsr.getUpperNonRecoverableThreshold());
			if(temp.length()>6) temp = temp.substring(0,5);
			return temp + this.SensorUnit;
		}
		return "N/A";
	}
	public String getSensorName()
	{
		return fsr.getName();
	}
	public String getSensorType()
	{
		return typeString;
	}
	public int getSensorNumber()
	{
		// Masking gives the unsigned sensor number, 0 to 255.
		int number = (fsr.getSensorNumber()&0xff);
		return number ;
	}
}
