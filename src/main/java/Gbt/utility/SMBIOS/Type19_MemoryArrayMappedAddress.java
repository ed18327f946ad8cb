/*
 * Reads a mapped address range, its array handle and its partition width. Both addresses are
 * turned into byte addresses, and the range, its size in KB and the other fields are appended to
 * typeDataRecords. The QWORD fields are read only after the DWORD start reads FFFFFFFFh and the
 * length reaches 0x1F.
 */
package Gbt.utility.SMBIOS;

/**
 * Parses an SMBIOS type 19 structure. Addresses are kept in bytes: the DWORD fields count KB, and
 * when the starting address is FFFFFFFFh the 2.7 extended QWORD fields (in bytes) apply.
 */
public class Type19_MemoryArrayMappedAddress extends Type_Base {

	public void parser() {
		typeDataRecords.add("Type19 Memory Array Mapped Address: \n");
		int formatted = length & 0xff;
		long start = number(DWORD), end = number(DWORD);
		long arrayHandle = number(WORD);
		int partitionWidth = nextBYTE() & 0xff;
		if (start == 0xFFFFFFFFL && formatted >= 0x1F) {
			start = number(QWORD);
			end = number(QWORD);
		} else {
			start <<= 10;
			// A KB count names the last KB, so that KB's last byte is added: end 0x3FF gives
			// 0xFFFFF, and start 0 to that end reports 1024 KB.
			end = (end << 10) + 0x3FF;
		}
		typeDataRecords.add("  * Starting Address: " + String.format("0x%016X", start) + "\n");
		typeDataRecords.add("  * Ending Address: " + String.format("0x%016X", end) + "\n");
		typeDataRecords.add("  * Range Size: " + ((end - start + 1) >> 10) + " KB\n");
		typeDataRecords.add("  * Physical Memory Array Handle: " + String.format("0x%04X", arrayHandle) + "\n");
		typeDataRecords.add("  * Partition Width: " + (partitionWidth == 0 ? "Unknown" : String.valueOf(partitionWidth)) + "\n");
	}
}
