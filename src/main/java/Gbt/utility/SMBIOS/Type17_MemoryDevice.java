/*
 * Reads one memory device structure field by field, then appends one labeled line per field to
 * typeDataRecords. Each field after the type detail is read only when the structure length reaches
 * it. The same length test, or a -1 sentinel, later decides whether that field's line is printed.
 * The size text comes from the WORD size, and it switches to the DWORD extended size when the WORD
 * holds 0x7FFF and the structure is long enough.
 */
package Gbt.utility.SMBIOS;

import java.util.ArrayList;

/**
 * Parses an SMBIOS type 17 structure up to the 2.8 fields. Strings are looked up by their string
 * numbers; fields beyond the structure length are not reported.
 */
public class Type17_MemoryDevice extends Type_Base {
	/**
	 * Indexed by the unsigned form factor byte; empty entries are codes without a name, which
	 * name() prints in hex instead.
	 */
	private static final String[] FORM_FACTORS = { "", "Other", "Unknown", "SIMM", "SIP", "Chip", "DIP", "ZIP", "Proprietary Card", "DIMM", "TSOP", "Row of chips", "RIMM", "SODIMM", "SRIMM", "FB-DIMM", "Die" };
	private static final String[] MEMORY_TYPES = { "", "Other", "Unknown", "DRAM", "EDRAM", "VRAM", "SRAM", "RAM", "ROM", "FLASH", "EEPROM", "FEPROM", "EPROM", "CDRAM", "3DRAM", "SDRAM", "SGRAM", "RDRAM", "DDR", "DDR2", "DDR2 FB-DIMM", "", "", "", "DDR3", "FBD2", "DDR4", "LPDDR", "LPDDR2", "LPDDR3", "LPDDR4", "Logical non-volatile device", "HBM", "HBM2", "DDR5", "LPDDR5", "HBM3" };

	public void parser() {
		typeDataRecords.add("Type17 Memory Device: \n");
		length &= 0xff;
		int formatted = length;
		// The fields are read in the order they are laid out, so adding or reordering a read
		// shifts every later field and the string numbers.
		int arrayHandle = (int) number(WORD), errorHandle = (int) number(WORD), totalWidth = (int) number(WORD), dataWidth = (int) number(WORD), size = (int) number(WORD);
		int formFactor = nextBYTE() & 0xff;
		int deviceSet = nextBYTE() & 0xff;
		byte[] locators = nextBYTES(2);
		int memoryType = nextBYTE() & 0xff;
		int typeDetail = (int) number(WORD);
		// Speed defaults to 0 when the structure is shorter, but its line is skipped by the same
		// length test below, so that default is never printed.
		int speed = formatted >= 0x17 ? (int) number(WORD) : 0;
		byte[] names = formatted >= 0x1B ? nextBYTES(4) : new byte[4];
		// -1 marks a structure too short to hold the attributes byte; the Rank line is printed
		// only for values 0 and up.
		int attributes = formatted >= 0x1C ? nextBYTE() & 0xff : -1;
		// The top bit is masked off so the value stays non-negative; for example 0x00004000 prints
		// as 16384 MB.
		long extendedSize = formatted >= 0x22 ? number(DWORD) & 0x7FFFFFFFL : 0;
		int configuredSpeed = formatted >= 0x22 ? (int) number(WORD) : -1;
		int configuredVoltage = -1;
		if (formatted >= 0x28) {
			skipBYTES(4); // minimum and maximum voltage
			configuredVoltage = (int) number(WORD);
		}
		ArrayList<String> strings = nextStrings();

		typeDataRecords.add("  * Physical Memory Array Handle: " + String.format("0x%04X", arrayHandle) + "\n");
		typeDataRecords.add("  * Memory Error Information Handle: " + (errorHandle == 0xFFFE ? "Not Provided" : errorHandle == 0xFFFF ? "No Error" : String.format("0x%04X", errorHandle)) + "\n");
		typeDataRecords.add("  * Total Width: " + (totalWidth == 0xFFFF ? "Unknown" : totalWidth + " bits") + "\n");
		typeDataRecords.add("  * Data Width: " + (dataWidth == 0xFFFF ? "Unknown" : dataWidth + " bits") + "\n");
		String sizeText;
		// For example 0x8200 has bit 15 set and gives 512 KB, 0x4000 gives 16384 MB, and 0x7FFF in
		// a structure shorter than 0x22 falls to the last branch as 32767 MB.
		if (size == 0)
			sizeText = "No Module Installed";
		else if (size == 0xFFFF)
			sizeText = "Unknown";
		else if (size == 0x7FFF && formatted >= 0x22)
			sizeText = extendedSize + " MB";
		else
			sizeText = (size & 0x7FFF) + ((size & 0x8000) != 0 ? " KB" : " MB");
		typeDataRecords.add("  * Size: " + sizeText + "\n");
		typeDataRecords.add("  * Form Factor: " + name(FORM_FACTORS, formFactor) + "\n");
		typeDataRecords.add("  * Device Set: " + (deviceSet == 0 ? "None" : deviceSet == 0xFF ? "Unknown" : String.valueOf(deviceSet)) + "\n");
		typeDataRecords.add("  * Device Locator: " + string(strings, locators[0]) + "\n");
		typeDataRecords.add("  * Bank Locator: " + string(strings, locators[1]) + "\n");
		typeDataRecords.add("  * Memory Type: " + name(MEMORY_TYPES, memoryType) + "\n");
		typeDataRecords.add("  * Type Detail: " + String.format("0x%04X", typeDetail) + "\n");
		if (formatted >= 0x17)
			typeDataRecords.add("  * Speed: " + (speed == 0 ? "Unknown" : speed + " MT/s") + "\n");
		if (formatted >= 0x1B) {
			typeDataRecords.add("  * Manufacturer: " + string(strings, names[0]) + "\n");
			typeDataRecords.add("  * Serial Number: " + string(strings, names[1]) + "\n");
			typeDataRecords.add("  * Asset Tag: " + string(strings, names[2]) + "\n");
			typeDataRecords.add("  * Part Number: " + string(strings, names[3]) + "\n");
		}
		if (attributes >= 0)
			typeDataRecords.add("  * Rank: " + ((attributes & 0x0F) == 0 ? "Unknown" : String.valueOf(attributes & 0x0F)) + "\n");
		if (configuredSpeed >= 0)
			typeDataRecords.add("  * Configured Memory Speed: " + (configuredSpeed == 0 ? "Unknown" : configuredSpeed + " MT/s") + "\n");
		if (configuredVoltage >= 0)
			typeDataRecords.add("  * Configured Voltage: " + (configuredVoltage == 0 ? "Unknown" : configuredVoltage + " mV") + "\n");
	}

	/**
	 * Returns the table entry for code, or code in hex when it is past the table or its entry is
	 * empty; for example memory type 0x15 prints 0x15. Callers mask with 0xff, so code is never
	 * negative.
	 */
	private static String name(String[] table, int code) {
		return code < table.length && !table[code].isEmpty() ? table[code] : String.format("0x%02X", code);
	}
}
