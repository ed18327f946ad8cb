/*
 * Reads the four base string numbers, then the UUID, the wake-up byte and the SKU and family
 * string numbers when the length reaches them, then collects the string set. It then appends one
 * labeled line per field to typeDataRecords. Optional fields that are absent stay null, and their
 * lines are skipped.
 */
package Gbt.utility.SMBIOS;

import java.util.ArrayList;

/**
 * Parses an SMBIOS type 1 structure. Strings are looked up by their string numbers; UUID, wake-up
 * type, SKU and family are reported only when the structure length holds them (2.1 and 2.4).
 */
public class Type1_SystemInformation extends Type_Base {
	/**
	 * Indexed by the unsigned wake-up byte; values past the table print in hex.
	 */
	private static final String[] WAKE_UP = { "Reserved", "Other", "Unknown", "APM Timer", "Modem Ring", "LAN Remote", "Power Switch", "PCI PME#", "AC Power Restored" };

	public void parser() {
		typeDataRecords.add("Type1 System Information: \n");
		length &= 0xff;
		int formatted = length;
		byte[] names = nextBYTES(4);
		byte[] uuid = formatted >= 0x19 ? nextBYTES(16) : null;
		// Read together with the UUID, so its line is printed under the same null test on uuid.
		byte wakeUp = formatted >= 0x19 ? nextBYTE() : 0;
		byte[] names24 = formatted >= 0x1B ? nextBYTES(2) : null;
		ArrayList<String> strings = nextStrings();

		typeDataRecords.add("  * Manufacturer: " + string(strings, names[0]) + "\n");
		typeDataRecords.add("  * Product Name: " + string(strings, names[1]) + "\n");
		typeDataRecords.add("  * Version: " + string(strings, names[2]) + "\n");
		typeDataRecords.add("  * Serial Number: " + string(strings, names[3]) + "\n");
		if (uuid != null) {
			typeDataRecords.add("  * UUID: " + uuid(uuid) + "\n");
			int w = wakeUp & 0xff;
			typeDataRecords.add("  * Wake-up Type: " + (w < WAKE_UP.length ? WAKE_UP[w] : String.format("0x%02X", w)) + "\n");
		}
		if (names24 != null) {
			typeDataRecords.add("  * SKU Number: " + string(strings, names24[0]) + "\n");
			typeDataRecords.add("  * Family: " + string(strings, names24[1]) + "\n");
		}
	}

	/**
	 * The first three UUID fields are stored little-endian (SMBIOS 2.6 and later), the rest in
	 * order.
	 */
	private String uuid(byte[] b) {
		// Indices into the 16 UUID bytes in print order, with -1 for each hyphen; bytes 00 to 0F
		// print as 03020100-0504-0706-0809-0A0B0C0D0E0F.
		int[] order = { 3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15 };
		StringBuilder sb = new StringBuilder();
		for (int i : order)
			sb.append(i < 0 ? "-" : String.format("%02X", b[i] & 0xff));
		return sb.toString();
	}
}
