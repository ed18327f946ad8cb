/*
 * Skips the reserved bytes, reads the first boot status byte, and appends its text and its hex
 * code to typeDataRecords.
 */
package Gbt.utility.SMBIOS;

/**
 * Parses an SMBIOS type 32 structure: six reserved bytes, then the boot status, whose first byte
 * is the status code.
 */
public class Type32_SystemBootInformation extends Type_Base {
	private static final String[] STATUS = { "No errors detected", "No bootable media", "Normal operating system failed to load", "Firmware-detected hardware failure", "Operating system-detected hardware failure", "User-requested boot", "System security violation", "Previously-requested image", "System watchdog timer expired" };

	public void parser() {
		typeDataRecords.add("Type32 System Boot Information: \n");
		skipBYTES(6);
		int status = nextBYTE() & 0xff;
		String text;
		// Codes past the named table fall into ranges: up to 127 is reserved, 128 to 191 is
		// vendor, and 192 and up is product; for example 0x85 prints Vendor/OEM-specific (0x85).
		if (status < STATUS.length)
			text = STATUS[status];
		else if (status < 128)
			text = "Reserved";
		else if (status < 192)
			text = "Vendor/OEM-specific";
		else
			text = "Product-specific";
		typeDataRecords.add("  * Boot Status: " + text + String.format(" (0x%02X)", status) + "\n");
	}
}
