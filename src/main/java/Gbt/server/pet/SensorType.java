/*
 * Turns the sensor type and event offset of an IPMI event into readable text by indexing a fixed
 * table. The sensor type code selects a row, and the offset plus one selects a column, because
 * column 0 holds the type name. Codes past the end of the table read "unknown", or "OEM reserved"
 * from C0h upward. Whether the caller passes event data decides between the bare name and the
 * "name:meaning" form. All state is a private static final table that trans only reads.
 */
package Gbt.server.pet;

/**
 * IPMI sensor type codes (IPMI 2.0 table 42-3) and the meaning of their sensor-specific offsets.
 */
public class SensorType {
	// Row = sensor type code: the type name, then the meaning of offsets 00h, 01h, ... ("" = reserved).
	private static final String[][] TABLE = {
		{ "reserved" },
		{ "Temperature" },
		{ "Voltage" },
		{ "Current" },
		{ "Fan" },
		{ "Physical Security", "General Chassis Intrusion", "Drive Bay intrusion", "I/O Card area intrusion", "Processor area intrusion", "LAN Leash Lost", "Unauthorized dock", "FAN area intrusion" },
		{ "Platform Security Violation Attempt", "Secure Mode (Front Panel Lockout) Violation attempt", "Pre-boot Password Violation - user password", "Pre-boot Password Violation attempt - setup password", "Pre-boot Password Violation - network boot password", "Other pre-boot Password Violation", "Out-of-band Access Password Violation" },
		{ "Processor", "IERR", "Thermal Trip", "FRB1/BIST failure", "FRB2/Hang in POST failure", "FRB3/Processor Startup/Initialization failure", "Configuration Error", "SM BIOS Uncorrectable CPU-complex Error", "Processor Presence detected", "Processor disabled", "Terminator Presence Detected", "Processor Automatically Throttled", "Machine Check Exception (Uncorrectable)", "Correctable Machine Check Error" },
		{ "Power Supply", "Presence detected", "Power Supply Failure detected", "Predictive Failure", "Power Supply input lost (AC/DC)", "Power Supply input lost or out-of-range", "Power Supply input out-of-range, but present", "Configuration error", "Power Supply Inactive" },
		{ "Power Unit", "Power Off / Power Down", "Power Cycle", "240VA Power Down", "Interlock Power Down", "AC lost / Power input lost", "Soft Power Control Failure", "Power Unit Failure detected", "Predictive Failure" },
		{ "Cooling Device" },
		{ "Other Units-based Sensor" },
		{ "Memory", "Correctable ECC / other correctable memory error", "Uncorrectable ECC / other uncorrectable memory error", "Parity", "Memory Scrub Failed", "Memory Device Disabled", "Correctable ECC / other correctable memory error logging limit reached", "Presence detected", "Configuration error", "Spare", "Memory Automatically Throttled", "Critical Overtemperature" },
		{ "Drive Slot (Bay)", "Drive Presence", "Drive Fault", "Predictive Failure", "Hot Spare", "Consistency Check / Parity Check in progress", "In Critical Array", "In Failed Array", "Rebuild/Remap in progress", "Rebuild/Remap Aborted" },
		{ "POST Memory Resize" },
		{ "System Firmware Progress", "System Firmware Error (POST Error)", "System Firmware Hang", "System Firmware Progress" },
		{ "Event Logging Disabled", "Correctable Memory Error Logging Disabled", "Event Type Logging Disabled", "Log Area Reset/Cleared", "All Event Logging Disabled", "SEL Full", "SEL Almost Full", "Correctable Machine Check Error Logging Disabled" },
		{ "Watchdog 1", "BIOS Watchdog Reset", "OS Watchdog Reset", "OS Watchdog Shut Down", "OS Watchdog Power Down", "OS Watchdog Power Cycle", "OS Watchdog NMI / Diagnostic Interrupt", "OS Watchdog Expired, status only", "OS Watchdog pre-timeout Interrupt, non-NMI" },
		{ "System Event", "System Reconfigured", "OEM System Boot Event", "Undetermined system hardware failure", "Entry added to Auxiliary Log", "PEF Action", "Timestamp Clock Synch" },
		{ "Critical Interrupt", "Front Panel NMI / Diagnostic Interrupt", "Bus Timeout", "I/O channel check NMI", "Software NMI", "PCI PERR", "PCI SERR", "EISA Fail Safe Timeout", "Bus Correctable Error", "Bus Uncorrectable Error", "Fatal NMI", "Bus Fatal Error", "Bus Degraded" },
		{ "Button / Switch", "Power Button pressed", "Sleep Button pressed", "Reset Button pressed", "FRU latch open", "FRU service request button" },
		{ "Module / Board" },
		{ "Microcontroller / Coprocessor" },
		{ "Add-in Card" },
		{ "Chassis" },
		{ "Chip Set", "Soft Power Control Failure", "Thermal Trip" },
		{ "Other FRU" },
		{ "Cable / Interconnect", "Cable/Interconnect is connected", "Configuration Error - Incorrect cable connected / Incorrect interconnection" },
		{ "Terminator" },
		{ "System Boot / Restart Initiated", "Initiated by power up", "Initiated by hard reset", "Initiated by warm reset", "User requested PXE boot", "Automatic boot to diagnostic", "OS / run-time software initiated hard reset", "OS / run-time software initiated warm reset", "System Restart" },
		{ "Boot Error", "No bootable media", "Non-bootable diskette left in drive", "PXE Server not found", "Invalid boot sector", "Timeout waiting for user selection of boot source" },
		{ "Base OS Boot / Installation Status", "A: boot completed", "C: boot completed", "PXE boot completed", "Diagnostic boot completed", "CD-ROM boot completed", "ROM boot completed", "boot completed - boot device not specified", "Base OS/Hypervisor Installation started", "Base OS/Hypervisor Installation completed", "Base OS/Hypervisor Installation aborted", "Base OS/Hypervisor Installation failed" },
		{ "OS Stop / Shutdown", "Critical stop during OS load / initialization", "Run-time Critical Stop", "OS Graceful Stop", "OS Graceful Shutdown", "Soft Shutdown initiated by PEF", "Agent Not Responding" },
		{ "Slot / Connector", "Fault Status asserted", "Identify Status asserted", "Slot / Connector Device installed/attached", "Slot / Connector Ready for Device Installation", "Slot / Connector Ready for Device Removal", "Slot Power is Off", "Slot / Connector Device Removal Request", "Interlock asserted", "Slot is Disabled", "Slot holds spare device" },
		{ "System ACPI Power State", "S0/G0 working", "S1 sleeping with system h/w & processor context maintained", "S2 sleeping, processor context lost", "S3 sleeping, processor & h/w context lost, memory retained", "S4 non-volatile sleep / suspend-to disk", "S5/G2 soft-off", "S4/S5 soft-off", "G3 / Mechanical Off", "Sleeping in an S1, S2, or S3 states", "G1 sleeping", "S5 entered by override", "Legacy ON state", "Legacy OFF state", "", "Unknown" },
		{ "Watchdog 2", "Timer expired, status only", "Hard Reset", "Power Down", "Power Cycle", "", "", "", "", "Timer interrupt" },
		{ "Platform Alert", "platform generated page", "platform generated LAN alert", "Platform Event Trap generated", "platform generated SNMP trap, OEM format" },
		{ "Entity Presence", "Entity Present", "Entity Absent", "Entity Disabled" },
		{ "Monitor ASIC / IC" },
		{ "LAN", "LAN Heartbeat Lost", "LAN Heartbeat" },
		{ "Management Subsystem Health", "sensor access degraded or unavailable", "controller access degraded or unavailable", "management controller off-line", "management controller unavailable", "Sensor failure", "FRU failure" },
		{ "Battery", "battery low (predictive failure)", "battery failed", "battery presence detected" },
		{ "Session Audit", "Session Activated", "Session Deactivated", "Invalid Username or Password", "Invalid password disable" },
		{ "Version Change", "Hardware change detected with associated Entity", "Firmware or software change detected with associated Entity", "Hardware incompatibility detected with associated Entity", "Firmware or software incompatibility detected with associated Entity", "Entity is of an invalid or unsupported hardware version", "Entity contains an invalid or unsupported firmware or software version", "Hardware Change detected with associated Entity was successful", "Software or F/W Change detected with associated Entity was successful" },
		{ "FRU State", "FRU Not Installed", "FRU Inactive", "FRU Activation Requested", "FRU Activation In Progress", "FRU Active", "FRU Deactivation Requested", "FRU Deactivation In Progress", "FRU Communication Lost" },
	};

	/**
	 * With eventData null only the sensor type name is returned (the generic-event prefix); with
	 * the event data of a sensor-specific event the result is "name:offset meaning", "unknown" for
	 * an unlisted offset. Types C0h-FFh are OEM.
	 */
	public static String trans(byte sensorType, byte offset, byte[] eventData) {
		// Masking with 0xff makes codes 80h..FFh positive, so 0xC0 is 192 rather than -64, which
		// the range checks below depend on.
		int type = sensorType & 0xff;
		// With 45 rows, codes 2Dh..FFh have no row.
		String[] row = type < TABLE.length ? TABLE[type] : null;
		// Without a row, C0h..FFh read "OEM reserved" and 2Dh..BFh read "unknown"; 0xD1, for
		// example, gives "OEM reserved".
		String name = row != null ? row[0] : (type >= 0xC0 ? "OEM reserved" : "unknown");
		// A null eventData returns the bare name whatever the offset, e.g. "Processor" for type
		// 07h.
		if (eventData == null)
			return name;
		// Offset 00h maps to column 1, so type 07h with offset 00h gives "Processor:IERR" and with
		// offset 01h "Processor:Thermal Trip". The mask keeps an offset such as 0x80 positive, so
		// it lands past the row end instead of at a negative index.
		int column = (offset & 0xff) + 1;
		// A column past the end of the row, a reserved entry or no row at all each give "unknown".
		// Watchdog 2 (23h) with offset 04h lands on a reserved entry, while offset 08h lands on
		// "Timer interrupt". Temperature (01h) has only its name, so with any offset it reads
		// "Temperature:unknown".
		String meaning = row != null && column < row.length && !row[column].isEmpty() ? row[column] : "unknown";
		// An OEM type with event data gives "OEM reserved:unknown", since there is no row to look
		// up.
		return name + ":" + meaning;
	}
}
