package Gbt.server.snmp;

import Gbt.server.pet.EventServerity;
import Gbt.server.pet.GenericEventType;
import Gbt.server.pet.PetVariableFormat;
import Gbt.server.pet.SensorType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.snmp4j.PDUv1;

/* 
	Get SNMPv1 PDU packets content
*/
public class TransPet {
	PDUv1 trap; /*  PDUv1 packets */
	int specificTrap;
	byte eventSensorType; /* Event sensor type field: first byte of specificTrap variable*/
	byte eventType;  /* Event type field: second byte of specificTrap variable*/
	byte eventOffset; /* Offset form sensor specific interrup base */
	byte[] eventData;
	
	/* Setup variables */
	String source; /* Agent IP address*/
	String severity;
	String description;
	long timestamp;
	long localtimestamp;
	String assertion;
	
	/**
	 * Reads the PET variable bound to the enterprise OID, then splits the specific trap code into
	 * sensor type, event type and offset.
	 */
	public TransPet(PDUv1 input) {
		trap = input;
		/*  Store content from PET SNMP PDUv1 packets */
		PetVariableFormat pdf = new PetVariableFormat(trap.getVariable(trap.getEnterprise()).toString());
		source = trap.getAgentAddress().toString();
		severity = EventServerity.trans(pdf.getEventSeverity());
		
		/*  specific trap information */
		specificTrap = trap.getSpecificTrap();
		// Unpacked from the low byte up: bits 0-7 give the offset, bits 8-15 the event type, bits
		// 16-23 the sensor type. For example, 0x016F83 gives sensor 0x01, type 0x6F, offset 0x83.
		eventOffset = (byte) specificTrap;
		specificTrap>>=8;
		eventType = (byte) specificTrap;
		specificTrap>>=8;
		eventSensorType = (byte) specificTrap;
		
		if((eventOffset & 0x80) == 0)
			assertion = "Assertion";
		else
			assertion = "Deassertion";
		// Bytes are signed, but 0x6F and 0x70-0x7F are below 0x80, so the comparisons below match
		// as written.
		eventOffset &= 0xf; /* Clear most significant 4bits */
		/* Event type: 6Fh sensor-specific, 70h-7Fh OEM, otherwise generic */
		if (eventType == 0x6F) {
			System.out.println("[TransPet] Sensor specific event!");
			eventData = pdf.getEventData();
			description = SensorType.trans(eventSensorType, eventOffset, eventData);
		}
		else if (eventType >= 0x70 && eventType <= 0x7F ) 
			description = "OEM Event"; 
		else {
			System.out.println("[TransPet] Generic event!");
			description = GenericEventType.trans(eventSensorType, eventType, eventOffset);
		}

		timestamp = trap.getTimestamp();
		// getTimestamp() uses only localtimestamp; the trap timestamp is stored but not formatted.
		localtimestamp = pdf.getLocalTimestamp();		
	}
	
	/**
	 * Format: "(severity) description - Assertion|Deassertion".
	 */
	public String toString() {
		String result="";	
		result ="("+severity+") "+description+" - "+assertion;		
		return result;
	}
	
	/* PET SNMP packets information */
	public String getSourceAddress() {
		return source;
	}
	
	public String getServerity() {
		return severity;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getAssertion() {
		return assertion;
	}
	
	/**
	 * Formats localtimestamp as seconds after 1998/01/01 00:00:00 in the JVM default time zone.
	 */
	public String getTimestamp() {
		Date d1 = new Date();
		SimpleDateFormat sdfmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.set(1998, 0, 1, 0, 0, 0); /* PET Time starts at 1998/1/1, 00:00:00 */
		d1 = cal.getTime();
		if (localtimestamp > 2147483647) {
		/* Calendar.add() can only take int parameter. If uptime is greater than 2147483647 seconds
		   dividie input into less-than-2147483647 pieces */
			System.out.println("Exceed the limit!");
			while (localtimestamp > 0) {
					// 2,150,000,000 s is added as 214 steps of 10,000,000, then a final
					// 10,000,000.
					if (localtimestamp - 10000000 > 0) {
						cal.add(Calendar.SECOND, 10000000); /* Add 10^7s each time and check */
						localtimestamp -= 10000000;
						System.out.println("localtime:" +localtimestamp);
					}
					else {
						System.out.println("Last time!");
						// The remainder here is at most 10,000,000, so the int cast keeps it. The
						// subtraction leaves it at 0 or below, which ends the loop.
						cal.add(Calendar.SECOND, (int)localtimestamp);
						localtimestamp -= 10000000;
					}
			}
		}
		else
			cal.add(Calendar.SECOND, (int)localtimestamp);
		
		d1 = cal.getTime();

		return sdfmt.format(d1);		 
	}	
}
