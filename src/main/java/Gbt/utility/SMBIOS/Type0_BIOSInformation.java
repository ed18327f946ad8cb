/*
 * Decodes an SMBIOS Type 0 (BIOS Information) structure held through Type_Base. parser pulls the
 * fixed fields in sequence, then reads the three text fields, and appends readable lines to
 * typeDataRecords. The getters expose the raw values afterwards.
 */
package Gbt.utility.SMBIOS;

public class Type0_BIOSInformation extends Type_Base {
    private String vendor = "";
    private String BIOSVersion = "";
    private byte BIOSStartingAddressSegment[];
    private String BIOSReleaseDate = "";
    private byte BIOSROMSize;
    private byte BIOSCharacteristics[];
    private byte BIOSCharacteristicsExtensionBytes[];
    private byte systemBIOSMajorRelease;
    private byte systemBIOSMinorRelease;
    private byte embeddedControllerFirmwareMajorRelease;
    private byte embeddedControllerFirmwareMinorRelease;

    /**
     * Fields are taken in call order rather than by offset, so reordering or resizing any read
     * shifts every later field. The reads before the strings consume 2+2+1+1+8+2+4 = 20 bytes.
     */
    public void parser() {
        typeDataRecords.add("Type0 BIOS Information: \n");

        //skip string numbers.
        skipBYTES(2);

        BIOSStartingAddressSegment = nextBYTES(2);

        // This skipped byte is another string number, for the release date; like the two skipped
        // above, its value is never used.
        skipBYTE();
        BIOSROMSize = nextBYTE();

        BIOSCharacteristics = nextBYTES(8);
        BIOSCharacteristicsExtensionBytes = nextBYTES(2);
        systemBIOSMajorRelease = nextBYTE();
        systemBIOSMinorRelease = nextBYTE();
        embeddedControllerFirmwareMajorRelease = nextBYTE();
        embeddedControllerFirmwareMinorRelease = nextBYTE();

        // Strings are read in their stored order and assigned as vendor, version and release date.
        // The code therefore relies on the structure listing its strings in that order, not on the
        // skipped string numbers.
        vendor = nextString();
        BIOSVersion = nextString();
        BIOSReleaseDate = nextString();

        typeDataRecords.add("  * Vendor: " + vendor + "\n");
        typeDataRecords.add("  * BIOS version: " + BIOSVersion + "\n");
        typeDataRecords.add("  * BIOS release date: " + BIOSReleaseDate + "\n");

    }

    public String getVendor() {
        return vendor;
    }

    public String getBIOSVersion() {
        return BIOSVersion;
    }

    public byte[] getBIOSStartingAddressSegment() {
        return BIOSStartingAddressSegment;
    }

    public String getBIOSReleaseDate() {
        return BIOSReleaseDate;
    }

    public byte getBIOSROMSize() {
        return BIOSROMSize;
    }

    public byte[] getBIOSCharacteristics() {
        return BIOSCharacteristics;
    }

    public byte[] getBIOSCharacteristicsExtensionBytes() {
        return BIOSCharacteristicsExtensionBytes;
    }

    public byte getSystemBIOSMajorRelease() {
        return systemBIOSMajorRelease;
    }

    public byte getSystemBIOSMinorRelease() {
        return systemBIOSMinorRelease;
    }

    public byte getEmbeddedControllerFirmwareMajorRelease() {
        return embeddedControllerFirmwareMajorRelease;
    }

    public byte getEmbeddedControllerFirmwareMinorRelease() {
        return embeddedControllerFirmwareMinorRelease;
    }

    public static void main(String args[]) {
        // A hand-built sample structure is run through setData and parser; the resulting records
        // are not printed.
        byte[] data = { 0, //
                        24, 0, 0, //
                        1, //
                        2, 0, //
                        63, 3, 127, 63, 63, 63, 63, 1, //
                        0, 0, 0, //
                        3, 13, 5, 6, //
                        63, 63, //
                        71, 73, 71, 65, 66, 89, 84, 69, 0, //
                        70, 48, 52, 0, //
                        49, 49, 47, 50, 56, 47, 50, 48, 49, 52, 0, 0, };

        Type0_BIOSInformation t = new Type0_BIOSInformation();
        t.setData(data);
        t.parser();
    }
}
