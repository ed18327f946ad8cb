/*
 * Reads the manufacturer, type and string numbers, then the state bytes and OEM block when the
 * length reaches them, then collects the string set. It appends labeled lines to typeDataRecords.
 * The contained element records are skipped rather than reported, so the position of the SKU byte
 * depends on their count and record length.
 */
package Gbt.utility.SMBIOS;

import java.util.ArrayList;

/**
 * Parses an SMBIOS type 3 structure. Strings are looked up by their string numbers; the 2.1, 2.3
 * and 2.7 fields are reported only when the structure length holds them.
 */
public class Type3_SystemEnclosure extends Type_Base {
	/**
	 * Indexed by the type byte with its top bit masked off, because that bit flags the chassis
	 * lock.
	 */
	private static final String[] TYPES = { "", "Other", "Unknown", "Desktop", "Low Profile Desktop", "Pizza Box", "Mini Tower", "Tower", "Portable", "Laptop", "Notebook", "Hand Held", "Docking Station", "All in One", "Sub Notebook", "Space-saving", "Lunch Box", "Main Server Chassis", "Expansion Chassis", "SubChassis", "Bus Expansion Chassis", "Peripheral Chassis", "RAID Chassis", "Rack Mount Chassis", "Sealed-case PC", "Multi-system chassis", "Compact PCI", "Advanced TCA", "Blade", "Blade Enclosure", "Tablet", "Convertible", "Detachable", "IoT Gateway", "Embedded PC", "Mini PC", "Stick PC" };
	private static final String[] STATES = { "", "Other", "Unknown", "Safe", "Warning", "Critical", "Non-recoverable" };
	private static final String[] SECURITY = { "", "Other", "Unknown", "None", "External interface locked out", "External interface enabled" };

	public void parser() {
		typeDataRecords.add("Type3 System Enclosure: \n");
		length &= 0xff;
		int formatted = length;
		byte manufacturer = nextBYTE();
		byte type = nextBYTE();
		byte[] names = nextBYTES(3);
		// Boot-up, power supply, thermal and security bytes, in that order; null when the
		// structure ends before them.
		byte[] states = formatted >= 0x0D ? nextBYTES(4) : null;
		byte[] oem = null;
		byte height = 0, cords = 0, sku = 0;
		if (formatted >= 0x15) {
			oem = nextBYTES(4);
			height = nextBYTE();
			cords = nextBYTE();
			int count = nextBYTE() & 0xff;
			int recordLength = nextBYTE() & 0xff;
			// Skips count times recordLength bytes; for example 3 records of 3 bytes skip 9, which
			// brings the read position to the SKU byte.
			skipBYTES(count * recordLength);
			// The SKU byte is read only when the structure length is still past index after the
			// skip; otherwise sku stays 0.
			if (formatted > index)
				sku = nextBYTE();
		}
		ArrayList<String> strings = nextStrings();

		typeDataRecords.add("  * Manufacturer: " + string(strings, manufacturer) + "\n");
		typeDataRecords.add("  * Type: " + name(TYPES, type & 0x7F) + ((type & 0x80) != 0 ? ", chassis lock present" : "") + "\n");
		typeDataRecords.add("  * Version: " + string(strings, names[0]) + "\n");
		typeDataRecords.add("  * Serial Number: " + string(strings, names[1]) + "\n");
		typeDataRecords.add("  * Asset Tag: " + string(strings, names[2]) + "\n");
		if (states != null) {
			typeDataRecords.add("  * Boot-up State: " + name(STATES, states[0] & 0xff) + "\n");
			typeDataRecords.add("  * Power Supply State: " + name(STATES, states[1] & 0xff) + "\n");
			typeDataRecords.add("  * Thermal State: " + name(STATES, states[2] & 0xff) + "\n");
			typeDataRecords.add("  * Security Status: " + name(SECURITY, states[3] & 0xff) + "\n");
		}
		if (oem != null) {
			// The four OEM bytes are printed last to first, so stored bytes 78 56 34 12 print as
			// 0x12345678.
			typeDataRecords.add("  * OEM Information: " + String.format("0x%02X%02X%02X%02X", oem[3], oem[2], oem[1], oem[0]) + "\n");
			// height and cords are tested against 0 before masking; non-zero values print
			// unsigned, so 0xC8 prints 200.
			typeDataRecords.add("  * Height: " + (height == 0 ? "Unspecified" : (height & 0xff) + " U") + "\n");
			typeDataRecords.add("  * Number of Power Cords: " + (cords == 0 ? "Unspecified" : String.valueOf(cords & 0xff)) + "\n");
			typeDataRecords.add("  * SKU Number: " + string(strings, sku) + "\n");
		}
	}

	/**
	 * Same lookup as in the other parsers: the entry for code, or code in hex when it is past the
	 * table or its entry is empty.
	 */
	private static String name(String[] table, int code) {
		return code < table.length && !table[code].isEmpty() ? table[code] : String.format("0x%02X", code);
	}
}
