/*
 * Classifies an event source byte by testing it, in order, against eight-value blocks from 0x00 to
 * 0x5F. It treats 0xFF as unspecified and every other value as invalid.
 */
package Gbt.server.pet;

public class EventSourceType {
	/**
	 * Inclusive bounds; the blocks are contiguous and do not overlap, so at most one range
	 * matches.
	 */
	static int PlatformFirmwareMin = 0x00;
	static int PlatformFirmwareMax = 0x07;
	static int SMIHandlerMin = 0x08;
	static int SMIHandlerMax = 0x0F;
	static int ISVMin = 0x10;
	static int ISVMax = 0x17;
	static int ASICMin = 0x18;
	static int ASICMax = 0x1F;
	static int IPMIMin = 0x20;
	static int IPMIMax = 0x27;
	static int BIOSVendeorMin = 0x28;
	static int BIOSVendeorMax = 0x2F;
	static int SBSVendorMin = 0x30;
	static int SBSVendorMax = 0x37;
	static int SystemIntegratorMin = 0x38;
	static int SystemIntegratorMax = 0x3F;
	static int TPAddInMin = 0x40;
	static int TPAddInMax = 0x47;
	static int OSVMin = 0x48;
	static int OSVMax = 0x4F;
	static int NICMin = 0x50;
	static int NICMax = 0x57;
	static int SMCMin = 0x58;
	static int SMCMax = 0x5F;
	/**
	 * Compared with the masked unsigned value, unlike the range bounds.
	 */
	static int unspecified = 0xFF;
	public static String trans(byte input) {
		String result = "";
		// The range tests use the signed byte, so 0x80 to 0xFF are negative and fail them all.
		// Example: (byte)0xFF is -1, skips every range, and -1 & 0xFF is 255, giving unspecified;
		// 0x60 is 96 and ends as Invalid value.
		if (input >= PlatformFirmwareMin && input <= PlatformFirmwareMax)
			result = "Platform Firmware";
		else if (input >= SMIHandlerMin && input <= SMIHandlerMax)
			result = "SMI Handler";
		else if (input >= ISVMin && input <= ISVMax)
			result = "ISV System Management Software";
		else if (input >= ASICMin && input <= ASICMax)
			result = "Alert ASIC";
		else if (input >= IPMIMin && input <= IPMIMax)
			result = "IPMI";
		else if (input >= BIOSVendeorMin && input <= BIOSVendeorMax)
			result = "BIOS Vendor";
		else if (input >= SBSVendorMin && input <= SBSVendorMax)
			result = "System Board Set Vendor";
		else if (input >= SystemIntegratorMin && input <= SystemIntegratorMax)
			result = "System Integrator";
		else if (input >= TPAddInMin && input <= TPAddInMax)
			result = "Third Party Add-in";
		else if (input >= OSVMin && input <= OSVMax)
			result = "OSV";
		else if (input >= NICMin && input <= NICMax)
			result = "NIC";
		else if (input >= SMCMin && input <= SMCMax)
			result = "System Management Card";
		else if ((input & 0xFF) == unspecified)
			result = "unspecified";
		else
			result = "Invalid value";
		return result;
	}
}
