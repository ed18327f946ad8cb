/*
 * Holds one sensor's name with parallel timestamp and value lists. The constructor keeps the given
 * lists by reference, and sensorValue starts empty.
 */
package Gbt.server.sdr;

import java.util.ArrayList;
import java.util.HashMap;

public class singleSensorValue
{
	public String sensorName;
	public ArrayList<String> timestamp;
	public ArrayList<String> value;
	public HashMap<String,String> sensorValue = new HashMap<String,String>();
	
	public singleSensorValue(String sensorName,ArrayList<String> timestamp, ArrayList<String> value)
	{
		this.sensorName = sensorName;
		this.timestamp = timestamp;
		this.value = value;
	}
}
