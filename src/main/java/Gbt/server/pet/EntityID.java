/*
 * Turns an entity ID byte into a readable name with one comparison chain: each code from 0x00 to
 * 0x26 has its own label, and three high ranges share group labels.
 */
package Gbt.server.pet;

public class EntityID {

    /**
     * Codes 0x27 through 0x8F match no branch and return unknown, the value set at declaration.
     */
    public static String trans(byte code) {
    	String result = "unknown";
    	// Java bytes are signed, so (byte)0x90 through (byte)0xFF are -112 through -1; both sides
    	// of each range test are signed too, so the ranges still hold. Example: 0x95 is -107,
    	// which lies between -112 and -81 and gives Chassis-specific Entities, while 0x27 is 39
    	// and fails every test.
    	if (code == (byte)0x00)
    		result = "Unspecified";
    	else if (code == (byte)0x01)
    		result = "Other";
    	else if (code == (byte)0x02)
    		result = "Unknown (unspecified)";
    	else if (code == (byte)0x03)
    		result = "Processor";
    	else if (code == (byte)0x04)
    		result = "Disk or disk bay";
    	else if (code == (byte)0x05)
    		result = "Peripheral bay";
    	else if (code == (byte)0x06)
    		result = "System management module";
    	else if (code == (byte)0x07)
    		result = "System board";
    	else if (code == (byte)0x08)
    		result = "Memory module";
    	else if (code == (byte)0x09)
    		result = "Processor module";
    	else if (code == (byte)0x0A)
    		result = "Power supply";
    	else if (code == (byte)0x0B)
    		result = "Add-in card";
    	else if (code == (byte)0x0C)
    		result = "Front panel board";
    	else if (code == (byte)0x0D)
    		result = "Back panel board";
    	else if (code == (byte)0x0E)
    		result = "Power system board";
    	else if (code == (byte)0x0F)
    		result = "Drive backplane";
    	else if (code == (byte)0x10)
    		result = "System internal expansion board";
    	else if (code == (byte)0x11)
    		result = "Other system board";
    	else if (code == (byte)0x12)
    		result = "Processor board";
    	else if (code == (byte)0x13)
    		result = "Reserved";
    	else if (code == (byte)0x14)
    		result = "Power unit / power domain";
    	else if (code == (byte)0x15)
    		result = "Power module / converter";
    	else if (code == (byte)0x16)
    		result = "Power management / power distribution board";
    	else if (code == (byte)0x17)
    		result = "Chassis back panel board";
    	else if (code == (byte)0x18)
    		result = "System chassis";
    	else if (code == (byte)0x19)
    		result = "Sub-chassis";
    	else if (code == (byte)0x1A)
    		result = "Other chassis board";
    	else if (code == (byte)0x1B)
    		result = "Disk Drive Bay";
    	else if (code == (byte)0x1C)
    		result = "Peripheral Bay";
    	else if (code == (byte)0x1D)
    		result = "Device Bay";
    	else if (code == (byte)0x1E)
    		result = "Fan / cooling device";
    	else if (code == (byte)0x1F)
    		result = "Cooling unit";
    	else if (code == (byte)0x20)
    		result = "Cable / interconnect";
    	else if (code == (byte)0x21)
    		result = "Memory device";
    	else if (code == (byte)0x22)
    		result = "System Management Software";
    	else if (code == (byte)0x23)
    		result = "BIOS";
    	else if (code == (byte)0x24)
    		result = "Operating System";
    	else if (code == (byte)0x25)
    		result = "System Bus";
    	else if (code == (byte)0x26)
    		result = "Group";
    	else if (code >= (byte)0x90 && code <= (byte)0xAF)
    		result = "Chassis-specific Entities";
    	else if (code >= (byte)0xB0 && code <= (byte)0xCF)
    		result = "Board-set specific Entities";
    	else if (code >= (byte)0xD0 && code <= (byte)0xFF)
    		result = "OEM System Integrator defined";
    	// The tests are disjoint, so each code reaches at most one branch and the chain order does
    	// not change the result.
    	return result;
    }
}
