/*
 * Turns event-data bytes of PCI and ECC events into a location string; other reading types give an
 * empty string.
 */
package Gbt.server.sel;

import com.brireria.vxipmi.coding.commands.sdr.record.ReadingType;

public class GetSelEventReading {
	
	public static String getAdditionalDescription(ReadingType eventType, byte eventData1,byte eventData2,byte eventData3  ){
		if(eventType == ReadingType.PciPErr
				|| eventType == ReadingType.PciSErr)
		{
			// 0x4B in byte 3 gives Device#9 from the top five bits and Function#3 from the low
			// three.
			return new String("Bus#"+ ((int)eventData2 & 0xFF) +", Device#"+ (((int)eventData3 & 0xF8) >> 3) +", Function#"+  ((int)eventData3 & 0x07 ));
		}
		else if(eventType == ReadingType.CorrectableEcc
				|| eventType == ReadingType.UncorrectableECC
				||eventType == ReadingType.CorrectableEccOtherCorrectableMemoryErrorLoggingLimitReached)
		{
			// The high nibble plus 65 gives a letter and the low nibble the DIMM, so 0x1A yields
			// ChannelB DIMM10.
			String Channel = "Channel" + (char)( (((int)eventData3&0xF0)>>4)+65) ;
			String DIMM = " DIMM" + (eventData3 & 0xF) ;
			return new String(Channel+DIMM);
		}
		else
			return "";
	}

}
