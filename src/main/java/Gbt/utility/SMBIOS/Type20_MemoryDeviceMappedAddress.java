/*
 * Reads a device's mapped address range, the two handles that link it to a device and to an array
 * mapping, and three position bytes. Both addresses are turned into bytes before printing. The
 * range size is end minus start plus one, shifted back to KB. The QWORD fields replace the DWORD
 * ones only after the DWORD start reads FFFFFFFFh and the length reaches 0x23.
 */
package Gbt.utility.SMBIOS;

/**
 * Parses an SMBIOS type 20 structure. Addresses are kept in bytes: the DWORD fields count KB, and
 * when the starting address is FFFFFFFFh the 2.7 extended QWORD fields (in bytes) apply.
 */
public class Type20_MemoryDeviceMappedAddress extends Type_Base {

	public void parser() {
		typeDataRecords.add("Type20 Memory Device Mapped Address: \n");
		int formatted = length & 0xff;
		long start = number(DWORD), end = number(DWORD);
		long deviceHandle = number(WORD), arrayMappedHandle = number(WORD);
		int rowPosition = nextBYTE() & 0xff, interleavePosition = nextBYTE() & 0xff, interleavedDepth = nextBYTE() & 0xff;
		if (start == 0xFFFFFFFFL && formatted >= 0x23) {
			start = number(QWORD);
			end = number(QWORD);
		} else {
			start <<= 10;
			// end becomes the last byte of its KB: end 1 gives 0x7FF, so start 0 to end 1 reports
			// 2 KB.
			end = (end << 10) + 0x3FF;
		}
		typeDataRecords.add("  * Starting Address: " + String.format("0x%016X", start) + "\n");
		typeDataRecords.add("  * Ending Address: " + String.format("0x%016X", end) + "\n");
		typeDataRecords.add("  * Range Size: " + ((end - start + 1) >> 10) + " KB\n");
		typeDataRecords.add("  * Memory Device Handle: " + String.format("0x%04X", deviceHandle) + "\n");
		typeDataRecords.add("  * Memory Array Mapped Address Handle: " + String.format("0x%04X", arrayMappedHandle) + "\n");
		// Unlike the interleave fields, 0 is a real row position here; only FFh means unknown.
		typeDataRecords.add("  * Partition Row Position: " + (rowPosition == 0xFF ? "Unknown" : String.valueOf(rowPosition)) + "\n");
		typeDataRecords.add("  * Interleave Position: " + position(interleavePosition) + "\n");
		typeDataRecords.add("  * Interleaved Data Depth: " + position(interleavedDepth) + "\n");
	}

	/** 0 means not interleaved, FFh unknown. */
	private String position(int value) {
		return value == 0 ? "Non-interleaved" : value == 0xFF ? "Unknown" : String.valueOf(value);
	}
}
