/*
 * Mutable holder grouping one sensor type and name with a list of per-sensor value series.
 */
package Gbt.server.sdr;

import java.util.ArrayList;

public class sensorDataExcel
{
	public String sensorType;
	public String sensorName;
	public ArrayList<singleSensorValue> sensorValueList = new ArrayList<singleSensorValue>();
	
	public sensorDataExcel()
	{
		
	}
}
