/*
 * Builds one raw type 17 structure byte by byte, passes it to Type17_MemoryDevice through setData
 * then parser, and checks the formatted records for each field.
 */
package Gbt.utility.SMBIOS;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class SMBIOSDecoderTest {

	/** A 2.8 memory device: strings are taken by their numbers, not by their order. */
	@Test
	void memoryDeviceFieldsAndStrings() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Header: type 17, formatted length 0x28 = 40, handle 0x0010; the rows written here add up
		// to 4 + 10 + 9 + 11 + 6 = 40 bytes before the string set.
		b.write(new byte[] { 17, 0x28, 0x10, 0x00 });
		// Fields are little-endian, so the size bytes 0x00, 0x40 read as 0x4000 = 16384.
		b.write(new byte[] { 0x00, 0x10, (byte) 0xFE, (byte) 0xFF, 72, 0, 64, 0, 0x00, 0x40 }); // handles, widths, size 16384 MB
		// Device locator is string 2 and bank locator string 1, so DIMM_A1 and CPU0 come out by
		// number although CPU0 is listed first.
		b.write(new byte[] { 0x09, 0x00, 2, 1, 0x1A, (byte) 0x80, 0x00, 0x6A, 0x0A }); // DIMM, locators, DDR4, detail, 2666
		// Asset tag is string 0, meaning no string, which is why the expected Asset Tag record is
		// empty.
		b.write(new byte[] { 3, 4, 0, 5, 0x02, 0, 0, 0, 0, 0x60, 0x09 }); // names, rank 2, extended size, 2400
		b.write(new byte[] { (byte) 0xB0, 0x04, (byte) 0xB0, 0x04, (byte) 0xB0, 0x04 }); // 1200 mV
		b.write((String.join("\0", "CPU0", "DIMM_A1", "Samsung", "1234", "M393A2K43BB1") + "\0\0").getBytes(StandardCharsets.US_ASCII));

		Type17_MemoryDevice t = new Type17_MemoryDevice();
		t.setData(b.toByteArray());
		t.parser();
		List<String> records = t.getTypeDataRecords();
		for (String line : new String[] { "  * Size: 16384 MB\n", "  * Form Factor: DIMM\n", "  * Device Locator: DIMM_A1\n",
				"  * Bank Locator: CPU0\n", "  * Memory Type: DDR4\n", "  * Speed: 2666 MT/s\n", "  * Manufacturer: Samsung\n",
				"  * Serial Number: 1234\n", "  * Asset Tag: \n", "  * Part Number: M393A2K43BB1\n", "  * Rank: 2\n",
				"  * Configured Memory Speed: 2400 MT/s\n", "  * Configured Voltage: 1200 mV\n" })
			assertTrue(records.contains(line), line + " in " + records);
	}
}
