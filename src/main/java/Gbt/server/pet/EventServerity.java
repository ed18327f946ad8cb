/*
 * Maps an event severity byte to a label; only the seven listed values match, so a byte with two
 * bits set, such as 0x0C, returns unknown.
 */
package Gbt.server.pet;

public class EventServerity {
    public static String trans(byte code) {
    	String result = "unknown";
    	if (code == (byte)0x00)
    		result = "unspecified";
    	else if (code == (byte)0x01)
    		result = "Monitor";
    	else if (code == (byte)0x02)
    		result = "Information";
    	else if (code == (byte)0x04)
    		result = "OK";
    	else if (code == (byte)0x08)
    		result = "Non-critical condition";
    	else if (code == (byte)0x10)
    		result = "Critical condition";
    	else if (code == (byte)0x20)
    		result = "Non-recoverable condition";
    	return result;
    }
}
