/*
 * Decodes an SMBIOS Type 16 (Physical Memory Array) structure. parser reads the fixed fields in
 * order, turns the three enumerated bytes into names through private lookup methods, and appends
 * one line per field to typeDataRecords. Multi-byte fields are handed to getByteString as stored,
 * and the getters return the held values and arrays.
 */
package Gbt.utility.SMBIOS;

import java.util.ArrayList;

public class Type16_PhysicalMemoryArray extends Type_Base {
    private byte location;
    private byte use;
    private byte memoryErrorCorrection;
    private byte maximumCapacity[];
    private byte memoryErrorInformationHandle[];
    private byte numberofMemoryDevices[];
    private byte extendedMaximumCapacity[];

    /**
     * Reads 3 single bytes plus arrays of 4, 2, 2 and 8 bytes, 19 bytes in all, in call order.
     * Changing any size or the order moves every later field.
     */
    public void parser() {
        typeDataRecords.add("Type16 Physical Memory Array: \n");

        location = nextBYTE();
        use = nextBYTE();
        memoryErrorCorrection = nextBYTE();
        maximumCapacity = nextBYTES(4);
        memoryErrorInformationHandle = nextBYTES(2);
        numberofMemoryDevices = nextBYTES(2);
        extendedMaximumCapacity = nextBYTES(8);
        
        // Known codes get a readable label and unknown codes still appear in hex, so no value of
        // these three bytes stops a line from being written.
        typeDataRecords.add("  * Location: " + parseLocation(location) + "\n");
        typeDataRecords.add("  * Use: " + parseUse(use) + "\n");
        typeDataRecords.add("  * Memory Error Correction: " + parseErrCorrection(memoryErrorCorrection) + "\n");
        typeDataRecords.add("  * Maximum Capacity: " + getByteString(maximumCapacity) + "\n");
        typeDataRecords.add("  * Memory Error Information Handle: " + getByteString(memoryErrorInformationHandle) + "\n");
        typeDataRecords.add("  * Number of Memory Devices: " +  getByteString(numberofMemoryDevices) + "\n");
        typeDataRecords.add("  * Extended Maximum Capacity: " + getByteString(extendedMaximumCapacity) + "\n");
    }

    ////////
    // Getters
    ////////

    public byte getLocation() {
        return location;
    }

    public byte getUse() {
        return use;
    }

    public byte getMemoryErrorCorrection() {
        return memoryErrorCorrection;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes it changes this record
     * too.
     */
    public byte[] getMaximumCapacity() {
        return maximumCapacity;
    }

    public byte[] getMemoryErrorInformationHandle() {
        return memoryErrorInformationHandle;
    }

    public byte[] getNumberofMemoryDevices() {
        return numberofMemoryDevices;
    }

    public byte[] getExtendedMaximumCapacity() {
        return extendedMaximumCapacity;
    }

    //////////
    // private parser
    //////////
    
    private String parseLocation(byte loc) {
        String location = "";

        switch (loc) {
            case 0x01:
                location = "Other";
                break;
            case 0x02:
                location = "Unknown";
                break;
            case 0x03:
                location = "System board or motherboard";
                break;
            case 0x04:
                location = "ISA add-on card";
                break;
            case 0x05:
                location = "EISA add-on card";
                break;
            case 0x06:
                location = "PCI add-on card";
                break;
            case 0x07:
                location = "MCA add-on card";
                break;
            case 0x08:
                location = "PCMCIA add-on card";
                break;
            case 0x09:
                location = "Proprietary add-on card";
                break;
            case 0x0A:
                location = "NuBus";
                break;
            // The cast is needed because byte is signed. The int literal 0xA0 is 160, outside the
            // byte range, so it could not label a case in a switch on byte. Cast, it matches the
            // byte value -96.
            case (byte) 0xA0:
                location = "PC-98/C20 add-on card";
                break;
            case (byte) 0xA1:
                location = "PC-98/C24 add-on card";
                break;
            case (byte) 0xA2:
                location = "PC-98/E add-on card";
                break;
            case (byte) 0xA3:
                location = "PC-98/Local bus add-on card";
                break;
            default:
                // For a negative byte such as (byte) 0xB0, %02X formats the unsigned value, giving
                // "0xB0" rather than a minus sign.
                location = String.format("0x%02X", loc);
        }

        return location;
    }

    /**
     * Uses the same scheme for the Use byte: codes 1 to 7 have names, and anything else, including
     * 0, falls back to hex such as "0x00".
     */
    private String parseUse(byte u) {
        String use = "";

        switch (u) {
            case 0x01:
                use = "Other";
                break;
            case 0x02:
                use = "Unknown";
                break;
            case 0x03:
                use = "System memory";
                break;
            case 0x04:
                use = "Video memory";
                break;
            case 0x05:
                use = "Flash memory";
                break;
            case 0x06:
                use = "Non-volatile RAM";
                break;
            case 0x07:
                use = "Cache memory";
                break;
            default:
                use = String.format("0x%02X", u);
        }

        return use;
    }

    /**
     * Error-correction codes 1 to 7 are named; any other value, e.g. 0x08, prints as "0x08".
     */
    private String parseErrCorrection(byte errCorr) {
        String errorCorrrection = "";

        switch (errCorr) {
            case 0x01:
                errorCorrrection = "Other";
                break;
            case 0x02:
                errorCorrrection = "Unknown";
                break;
            case 0x03:
                errorCorrrection = "None";
                break;
            case 0x04:
                errorCorrrection = "Parity";
                break;
            case 0x05:
                errorCorrrection = "Single-bit ECC";
                break;
            case 0x06:
                errorCorrrection = "Multi-bit ECC";
                break;
            case 0x07:
                errorCorrrection = "CRC";
                break;
            default:
                errorCorrrection = String.format("0x%02X", errCorr);
        }

        return errorCorrrection;
    }

    public static void main(String args[]) {
        // A sample byte array is fed through setData and parser, and each resulting record line is
        // printed, which shows the output layout.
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

        Type16_PhysicalMemoryArray t = new Type16_PhysicalMemoryArray();
        t.setData(data);
        t.parser();

        ArrayList<String> types = t.getTypeDataRecords();
        for( String type : types ) {
            System.out.println(type);
        }
    }
}
