/*
 * Parses one event's variable bindings, given as colon-separated hex bytes, into typed fields that
 * the getters return. The constructor turns the text into bytes and checks the length against
 * PetformatDefine. It then copies or assembles each field from the fixed offsets defined there,
 * most significant byte first, and keeps everything from offset 46 on as the OEM block. All
 * parsing happens once in the constructor; the getters only hand back what it stored. The
 * timestamp is corrected by the UTC offset during parsing, so getLocalTimestamp returns the
 * adjusted value.
 */
package Gbt.server.pet;

public class PetVariableFormat
{
	byte sensor_type;
	int  sensor_type_cant_be_determined;
	
	byte event_type;
	int  event_type_cant_be_determined;
	
	byte event_direction;
	byte event_offset;
	
	/**
	 * Fixed 16-byte buffer, filled from offsets 0 to 15.
	 */
	byte guid[] = new byte[PetformatDefine.IPMI_SYSTEM_GUID_LENGTH];
	/**
	 * Held as a char so the two bytes read as an unsigned 16-bit value from 0 to 65535.
	 */
	char sequence_number;
	
	int localtimestamp_temp;
	int localtimestamp;
	int utcoffset;
	
	byte trap_source_type;
	byte event_source_type;
	byte event_severity;
	byte sensor_device;
	byte sensor_number;
	
	byte entity;
	byte entity_instance;
	
	byte event_data[] = new byte[PetformatDefine.VARIABLE_BINDINGS_EVENT_DATA_LENGTH];
	
	byte language_code;
	
	int manufacturer_id;
	
	short system_id;
	
	/**
	 * Sized by the constructor to whatever follows offset 45, which the length check limits to 1
	 * to 64 bytes.
	 */
	byte oem_custom[];
	
	// actual pet from request
	byte variableSet[];
	
	public PetVariableFormat(String variable)
	{
		// Parsing runs before the range test, so malformed hex text throws NumberFormatException
		// and never reaches the length check.
		variableSet = stringToByteArray(variable);
		// Every fixed offset read below is under 47, so once this check passes the reads stay in
		// bounds.
		if (variableSet.length < PetformatDefine.MIN_VARIABLE_BINDINGS_LENGTH
				|| variableSet.length > PetformatDefine.MAX_VARIABLE_BINDINGS_LENGTH)
		{
			throw new IllegalArgumentException("invalid variable bindings length: " + variableSet.length);
		}
		// guid
		System.arraycopy(variableSet, PetformatDefine.VARIABLE_BINDINGS_GUID_INDEX_START
				      , guid, 0										  
				      , PetformatDefine.IPMI_SYSTEM_GUID_LENGTH);
		
		// sequence number
		sequence_number = (char)variableSet[PetformatDefine.VARIABLE_BINDINGS_SEQUENCE_NUMBER_INDEX_START];
		// The cast sign-extends, so byte 0x9A becomes char 0xFF9A. Shifting the 16-bit char left
		// by 8 drops the extended bits and leaves 0x9A00; with a second byte 0x01 the result is
		// 0x9A01.
		sequence_number <<= 8;
		sequence_number |= ((char)variableSet[PetformatDefine.VARIABLE_BINDINGS_SEQUENCE_NUMBER_INDEX_START + 1] & 0xFF);
		// localtimestamp
		localtimestamp = variableSet[PetformatDefine.VARIABLE_BINDINGS_LOCAL_TIMESTAMP_INDEX_START] & 0xFF;
		// Four bytes, big-endian: 00 00 01 00 gives 256. A first byte of 0x80 or more makes the
		// int negative.
		localtimestamp <<= 8;
		localtimestamp |= (variableSet[PetformatDefine.VARIABLE_BINDINGS_LOCAL_TIMESTAMP_INDEX_START + 1] & 0xFF);
		localtimestamp <<= 8;
		localtimestamp |= (variableSet[PetformatDefine.VARIABLE_BINDINGS_LOCAL_TIMESTAMP_INDEX_START + 2] & 0xFF);
		localtimestamp <<= 8;
		localtimestamp |= (variableSet[PetformatDefine.VARIABLE_BINDINGS_LOCAL_TIMESTAMP_INDEX_START + 3] & 0xFF);
		
		// UTC offset define the timezone
		if (localtimestamp != 0)
		{
			// Read as unsigned 0 to 65535 so the 0xFFFF check can match. The value turns signed
			// only at the short cast: 0xFFC4 becomes -60 minutes and moves the time back 3600
			// seconds. When the timestamp is zero this block is skipped and the offset stays 0.
			utcoffset = variableSet[PetformatDefine.VARIABLE_BINDINGS_UTC_OFFSET_INDEX_START] & 0xFF;
			utcoffset <<= 8;
			utcoffset |= (variableSet[PetformatDefine.VARIABLE_BINDINGS_UTC_OFFSET_INDEX_START+1] & 0xFF);

			// 0xFFFF marks the offset as unspecified. Otherwise it is taken as signed minutes and
			// added as seconds, so 0x0078 (120) adds 7200.
			if (utcoffset != 0xFFFF)
				localtimestamp += (short)utcoffset * 60;
		}
		
		// trap_source_type
		trap_source_type = variableSet[PetformatDefine.VARIABLE_BINDINGS_TRAP_SOURCE_TYPE_INDEX];
		// event source type
		event_source_type = variableSet[PetformatDefine.VARIABLE_BINDINGS_EVENT_SOURCE_TYPE_INDEX];
		// event severity
		event_severity = variableSet[PetformatDefine.VARIABLE_BINDINGS_EVENT_SEVERITY_INDEX];
		// sensor device
		sensor_device = variableSet[PetformatDefine.VARIABLE_BINDINGS_SENSOR_DEVICE_INDEX];
		// sensor number
		sensor_number = variableSet[PetformatDefine.VARIABLE_BINDINGS_SENSOR_NUMBER_INDEX];
		// entity
		entity = variableSet[PetformatDefine.VARIABLE_BINDINGS_ENTITY_INDEX];
		// entity_instance
		entity_instance = variableSet[PetformatDefine.VARIABLE_BINDINGS_ENTITY_INSTANCE_INDEX];
		// event_data
		System.arraycopy(variableSet, PetformatDefine.VARIABLE_BINDINGS_EVENT_DATA_INDEX_START
			      , event_data, 0										  
			      , PetformatDefine.VARIABLE_BINDINGS_EVENT_DATA_LENGTH);
		// language code
		language_code = variableSet[PetformatDefine.VARIABLE_BINDINGS_LANGUAGE_CODE_INDEX];
		// manufacturer_id
		manufacturer_id = variableSet[PetformatDefine.VARIABLE_BINDINGS_MANUFACTURER_ID_INDEX_START] & 0xFF;
		// Same big-endian assembly as the timestamp, using the four bytes from offset 40.
		manufacturer_id <<= 8;
		manufacturer_id |= (variableSet[PetformatDefine.VARIABLE_BINDINGS_MANUFACTURER_ID_INDEX_START + 1] & 0xFF);
		manufacturer_id <<= 8;
		manufacturer_id |= (variableSet[PetformatDefine.VARIABLE_BINDINGS_MANUFACTURER_ID_INDEX_START + 2] & 0xFF);
		manufacturer_id <<= 8;
		manufacturer_id |= (variableSet[PetformatDefine.VARIABLE_BINDINGS_MANUFACTURER_ID_INDEX_START + 3] & 0xFF);
		
		// system id
		system_id = variableSet[PetformatDefine.VARIABLE_BINDINGS_SYSTEM_ID_INDEX_START];
		system_id <<= 8;
		system_id |= (variableSet[PetformatDefine.VARIABLE_BINDINGS_SYSTEM_ID_INDEX_START + 1] & 0xFF);
		
		// oem custom field bytes
		int OEMLength = variableSet.length - PetformatDefine.VARIABLE_BINDINGS_OEM_CUSTOM_FIELDS_INDEX_START;
		oem_custom = new byte[OEMLength];
		System.arraycopy(variableSet, PetformatDefine.VARIABLE_BINDINGS_OEM_CUSTOM_FIELDS_INDEX_START
			      , oem_custom, 0										  
			      , OEMLength);			
	}
	
	public byte[] getVariableSet()
	{
		// Returns the stored array itself, as do the other array getters. Changes a caller makes
		// show up in later calls.
		return this.variableSet;
	}
	
	public byte[] getGuid()
	{
		return this.guid;
	}
	
	public char getSequenceNumber()
	{
		return this.sequence_number;
	}
	
	public int getLocalTimestamp()
	{
		return this.localtimestamp;
	}
	
	public int getUTCoffset()
	{
		// Raw offset as read, unsigned: 65476 rather than -60, and 0xFFFF when unspecified.
		return this.utcoffset;
	}
	
	public byte getTrapSourceType()
	{
		return this.trap_source_type;
	}
	
	public byte getEventSourceType()
	{
		return this.event_source_type;
	}
	
	public byte getEventSeverity()
	{
		return this.event_severity;
	}
	
	public byte getSensorDevice()
	{
		return this.sensor_device;
	}
	
	public byte getSensorNumber()
	{
		return this.sensor_number;
	}
	
	public byte getEntity()
	{
		return this.entity;
	}
	
	public byte getEntityInstance()
	{
		return this.entity_instance;
	}
	
	public byte[] getEventData()
	{
		return this.event_data;
	}
	
	public byte getLanguageCode()
	{
		return this.language_code;
	}
	
	public int getManufacturerId()
	{
		return this.manufacturer_id;
	}
	
	public short getSystemId()
	{
		return this.system_id;
	}
	
	public byte[] getOEMField()
	{
		return this.oem_custom;
	}
	
	// parses colon-separated hex bytes, e.g. "0a:ff:10"
	private byte[] stringToByteArray(String target)
	{
		// split drops trailing empty pieces, so "0a:" yields one byte. An inner empty piece, as in
		// "0a::ff", or an empty input makes parseShort throw NumberFormatException. A null target
		// throws NullPointerException.
		String[] targetParse = target.split(":");
		byte[] byteArray = new byte[targetParse.length];
		for (int i=0; i<targetParse.length; i++)
		{
			// Parsing as a short and then casting keeps the low 8 bits, so "ff" and "1ff" both
			// give -1. Pieces above 7fff throw.
			byteArray[i] = (byte)Short.parseShort(targetParse[i], 16);
		}
		return byteArray;
	}
}
