/*
 * Holds the byte layout of the variable bindings and the bit layout of the specific trap value as
 * public static ints. PetVariableFormat reads the start offsets, the lengths and the minimum and
 * maximum bounds from here. END offsets are inclusive, so a field spans END minus START plus one
 * bytes. The UNSPECIFIED values mark fields that carry no information.
 */
package Gbt.server.pet;

public class PetformatDefine
{
	/**
	 * 47 covers offsets 0 to 45 plus at least one OEM byte at offset 46; 110 is 46 plus 64 OEM
	 * bytes.
	 */
	public static int MIN_VARIABLE_BINDINGS_LENGTH = 47;
	public static int MAX_VARIABLE_BINDINGS_LENGTH = 110;
	
	/**
	 * Worked extraction for 0x050203: (v & 0xFF0000) >> 16 gives 0x05, and (v & 0x00FF00) >> 8
	 * gives 0x02.
	 */
	public static int SPECIFIC_TRAP_SENSOR_TYPE_MASK   = 0xFF0000;
	public static int SPECIFIC_TRAP_SENSOR_TYPE_SHIFT  = 16;
	
	public static int SPECIFIC_TRAP_EVENT_TYPE_MASK   = 0x00FF00;
	public static int SPECIFIC_TRAP_EVENT_TYPE_SHIFT  = 8;
	
	/**
	 * Bit 7 of the low byte holds the direction and the low four bits hold the offset. For 0x83
	 * the direction bit is set and the offset is 3; an offset of 0x0F means unspecified.
	 */
	public static int SPECIFIC_TRAP_EVENT_DIRECTION_MASK   = 0x80;
	public static int SPECIFIC_TRAP_EVENT_DIRECTION_SHIFT  = 7;
	
	public static int SPECIFIC_TRAP_EVENT_OFFSET_MASK   = 0x0F;
	public static int SPECIFIC_TRAP_EVENT_OFFSET_SHIFT  = 0;
	public static int SPECIFIC_TRAP_EVENT_OFFSET_UNSPECIFIED = 0x0F;
	
	public static int VARIABLE_BINDINGS_GUID_INDEX_START = 0;
	public static int VARIABLE_BINDINGS_GUID_INDEX_END = 15;
	
	public static int VARIABLE_BINDINGS_SEQUENCE_NUMBER_INDEX_START = 16;
	public static int VARIABLE_BINDINGS_SEQUENCE_NUMBER_INDEX_END = 17;
	
	/**
	 * These two hold the names of the sequence-number constants as text rather than positions, so
	 * they cannot serve as array indices.
	 */
	public static String VARIABLE_BINDINGS_COOKIE_INDEX_START = "VARIABLE_BINDINGS_SEQUENCE_NUMBER_INDEX_START";
	public static String VARIABLE_BINDINGS_COOKIE_INDEX_END = "VARIABLE_BINDINGS_SEQUENCE_NUMBER_INDEX_END";
	
	public static int VARIABLE_BINDINGS_LOCAL_TIMESTAMP_INDEX_START = 18; 
	public static int VARIABLE_BINDINGS_LOCAL_TIMESTAMP_INDEX_END   = 21;
	public static int VARIABLE_BINDINGS_LOCAL_TIMESTAMP_UNSPECIFIED = 0x00000000;
	
	public static int VARIABLE_BINDINGS_UTC_OFFSET_INDEX_START = 22; 
	public static int VARIABLE_BINDINGS_UTC_OFFSET_INDEX_END   = 23;
	public static int VARIABLE_BINDINGS_UTC_OFFSET_UNSPECIFIED = 0xFFFF;
	
	public static int VARIABLE_BINDINGS_TRAP_SOURCE_TYPE_INDEX = 24;
	public static int VARIABLE_BINDINGS_TRAP_SOURCE_UNSPECIFIED = 0xFF;
	
	public static int VARIABLE_BINDINGS_EVENT_SOURCE_TYPE_INDEX = 25;
	public static int VARIABLE_BINDINGS_EVENT_SOURCE_UNSPECIFIED = 0xFF;
	
	/**
	 * Severity values are single bits from 0x01 to 0x20, with 0 meaning unspecified.
	 */
	public static int VARIABLE_BINDINGS_EVENT_SEVERITY_INDEX = 26;
	public static int VARIABLE_BINDINGS_EVENT_SEVERITY_UNSPECIFIED = 0x00;
	public static int VARIABLE_BINDINGS_EVENT_SEVERITY_MONITOR = 0x01;
	public static int VARIABLE_BINDINGS_EVENT_SEVERITY_INFORMATION = 0x02;
	public static int VARIABLE_BINDINGS_EVENT_SEVERITY_OK = 0x04;
	public static int VARIABLE_BINDINGS_EVENT_SEVERITY_NON_CRITICAL_CONDITION = 0x08;
	public static int VARIABLE_BINDINGS_EVENT_SEVERITY_CRITICAL_CONDITION = 0x10;
	public static int VARIABLE_BINDINGS_EVENT_SEVERITY_NON_RECOVERABLE_CONDITION = 0x20;
	
	public static int VARIABLE_BINDINGS_SENSOR_DEVICE_INDEX = 27;
	public static int VARIABLE_BINDINGS_SENSOR_DEVICE_UNSPECIFIED = 0xFF;
	
	public static int VARIABLE_BINDINGS_SENSOR_NUMBER_INDEX = 28;
	/**
	 * The sensor number has two unspecified values, 0x00 and 0xFF. The parsed fields are signed
	 * bytes, so 0xFF arrives as -1 and must be masked with 0xFF before it is compared with these
	 * ints.
	 */
	public static int VARIABLE_BINDINGS_SENSOR_NUMBER_UNSPECIFIED_A = 0x00;
	public static int VARIABLE_BINDINGS_SENSOR_NUMBER_UNSPECIFIED_B = 0xFF;
	
	public static int VARIABLE_BINDINGS_ENTITY_INDEX = 29;
	public static int VARIABLE_BINDINGS_ENTITY_UNSPECIFIED = 0x00;
	
	public static int VARIABLE_BINDINGS_ENTITY_INSTANCE_INDEX = 30;
	public static int VARIABLE_BINDINGS_ENTITY_INSTANCE_UNSPECIFIED = 0x00;
	
	/**
	 * Inclusive range 31 to 38, matching the 8-byte length below.
	 */
	public static int VARIABLE_BINDINGS_EVENT_DATA_INDEX_START = 31;
	public static int VARIABLE_BINDINGS_EVENT_DATA_INDEX_END   = 38;
	public static int VARIABLE_BINDINGS_EVENT_DATA_LENGTH     = 8;
	
	public static int VARIABLE_BINDINGS_LANGUAGE_CODE_INDEX = 39;
	
	public static int VARIABLE_BINDINGS_MANUFACTURER_ID_INDEX_START = 40;
	public static int VARIABLE_BINDINGS_MANUFACTURER_ID_INDEX_END   = 43;
	
	public static int VARIABLE_BINDINGS_SYSTEM_ID_INDEX_START = 44;
	public static int VARIABLE_BINDINGS_SYSTEM_ID_INDEX_END   = 45;
	
	public static int VARIABLE_BINDINGS_OEM_CUSTOM_FIELDS_INDEX_START = 46;
	/**
	 * Inclusive end 109 gives 64 bytes, which equals MAX_VARIABLE_BINDINGS_LENGTH minus 46.
	 */
	public static int VARIABLE_BINDINGS_OEM_CUSTOM_FIELDS_INDEX_END = 109;
	public static int VARIABLE_BINDINGS_OEM_CUSTOM_FIELDS_LENGTH = 64;
	
	/**
	 * Matches the inclusive GUID span 0 to 15.
	 */
	public static int IPMI_SYSTEM_GUID_LENGTH = 16;
}
