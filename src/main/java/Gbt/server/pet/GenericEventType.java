/*
 * Builds a description for a generic event from three bytes. The sensor byte is named through
 * SensorType.trans, and the event type code and offset pick a state label from a switch with
 * nested offset chains. The two are joined as the sensor text, a colon, then the label.
 */
package Gbt.server.pet;

public class GenericEventType {
	 public static String trans(byte sensor, byte code, byte offset) {
	    	String result = "unknown";
	    	// Only the sensor byte varies here; the second and third arguments are always zero and
	    	// null.
	    	String sensorType = SensorType.trans(sensor, (byte)0x00, null);
	    	// Cases cover 0x00 through 0x0C; any other code falls to default and keeps unknown, as
	    	// does an offset that a case does not list.
	    	switch (code) {
	    	// Code 0x00 yields reserved whatever the offset.
	    	case 0x00:
	    		result = "reserved";
	    		break;
	    	// Twelve threshold states use offsets 0x00 to 0x0B; 0x0C and above stay unknown.
	    	case 0x01:
	    		if (offset == 0x00)
	    			result = "Lower Non-critical - going low";
	    		else if (offset == 0x01)
	    			result = "Lower Non-critical - going high";
	    		else if (offset == 0x02)
	    			result = "Lower Critical - going low";
	    		else if (offset == 0x03)
	    			result = "Lower Critical - going high";
	    		else if (offset == 0x04)
	    			result = "Lower Non-recoverable - going low";
	    		else if (offset == 0x05)
	    			result = "Lower Non-recoverable - going high";
	    		else if (offset == 0x06)
	    			result = "Upper Non-critical - going low";
	    		else if (offset == 0x07)
	    			result = "Upper Non-critical - going high";
	    		else if (offset == 0x08)
	    			result = "Upper critical - going low";
	    		else if (offset == 0x09)
	    			result = "Upper critical - going high";
	    		else if (offset == 0x0A)
	    			result = "Upper Non-recoverable - going low";
	    		else if (offset == 0x0B)
	    			result = "Upper Non-recoverable - going high";
	    		break;
	    	// Usage states use offsets 0x00 to 0x02; cases 0x03 to 0x06 below accept only 0x00 and
	    	// 0x01.
	    	case 0x02:
	    		if (offset == 0x00)
	    			result = "Transition to Idle";
	    		else if (offset == 0x01)
	    			result = "Transition to Active";
	    		else if (offset == 0x02)
	    			result = "Transition to Busy";
	    		break;
	    	case 0x03:
	    		if (offset == 0x00)
	    			result = "State Deasserted";
	    		else if (offset == 0x01)
	    			result = "State Asserted";
	    		break;
	    	case 0x04:
	    		if (offset == 0x00)
	    			result = "Predictive Failure Deasserted";
	    		else if (offset == 0x01)
	    			result = "Predictive Failure Asserted";
	    		break;
	    	case 0x05:
	    		if (offset == 0x00)
	    			result = "Limit Not Exceeded";
	    		else if (offset == 0x01)
	    			result = "Limit Exceeded";
	    		break;
	    	case 0x06:
	    		if (offset == 0x00)
	    			result = "Performance Met";
	    		else if (offset == 0x01)
	    			result = "Performance Lags";
	    		break;
	    	// Severity offsets run from 0x00 to 0x08; 0x07 and 0x08 are Monitor and Informational
	    	// rather than transitions.
	    	case 0x07:
	    		if (offset == 0x00)
	    			result = "transition to OK";
	    		else if(offset == 0x01)
	    			result = "transition to Non-Critical from OK";
	    		else if(offset == 0x02)
	    			result = "transition to Critical from Less Severe";
	    		else if(offset == 0x03)
	    			result = "transition to Non-recoverable from Less Severe";
	    		else if(offset == 0x04)
	    			result = "transition to Non-Critical from More Severe";
	    		else if(offset == 0x05)
	    			result = "transition to Critical from Non-recoverable";
	    		else if(offset == 0x06)
	    			result = "transition to Non-recoverable";
	    		else if(offset == 0x07)
	    			result = "Monitor";
	    		else if(offset == 0x08)
	    			result = "Informational";
	    		break;
	    	case 0x08:
	    		if (offset == 0x00)
	    			result = "Device Removed / Device Absent";
	    		else if (offset == 0x01)
	    			result = "Device Inserted / Device Present";
	    		break;
	    	case 0x09:
	    		if (offset == 0x00)
	    			result = "Device Disabled";
	    		else if (offset == 0x01)
	    			result = "Device Enabled";
	    		break;
	    	// Availability states span offsets 0x00 to 0x08, the last being Install Error.
	    	case 0x0A:
	    		if (offset == 0x00)
	    			result = "transition to Running";
	    		else if(offset == 0x01)
	    			result = "transition to In Test";
	    		else if(offset == 0x02)
	    			result = "transition to Power Off";
	    		else if(offset == 0x03)
	    			result = "transition to On Line";
	    		else if(offset == 0x04)
	    			result = "transition to Off Line";
	    		else if(offset == 0x05)
	    			result = "transition to Off Duty";
	    		else if(offset == 0x06)
	    			result = "transition to Degraded";
	    		else if(offset == 0x07)
	    			result = "transition to Power Save";
	    		else if(offset == 0x08)
	    			result = "Install Error";
	    		break;
	    	case 0x0B:
	    		if (offset == 0x00)
	    			result = "Redundancy Regained";
	    		else if(offset == 0x01)
	    			result = "Redundancy Lost";
	    		else if(offset == 0x02)
	    			result = "Redundancy Degraded";
	    		break;
	    	// Power states D0 to D3 map to offsets 0x00 to 0x03.
	    	case 0x0C:
	    		if (offset == 0x00)
	    			result = "D0";
	    		else if(offset == 0x01)
	    			result = "D1";
	    		else if(offset == 0x02)
	    			result = "D2";
	    		else if(offset == 0x03)
	    			result = "D3";
	    		break;
	    	// Unlisted codes leave result as unknown but still get the sensor prefix below.
	    	default:
	    		break;
	    	}
	    	// Example: code 0x03 with offset 0x01 gives the sensor text followed by :State
	    	// Asserted, and code 0x0D gives the sensor text followed by :unknown.
	    	result = sensorType + ":" + result;
	    	return result;
	 }
}
