// A stand-in for a BMC, for tests and tries: the OEM file download (2Eh/20h open, 2Eh/21h read by offset) from the
// per-BMC map files(bmc) (name -> bytes, kept in bmc.ext("files")), which holds an SMBIOS image built from the BMC's
// state (/var/smash/smbios_mv.bin) and the same image with hardware-inventory blocks after it (smbios_ex.bin).
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileTransferCommands implements BmcStandIn.Commands {
    /** Bytes per read; the code reads the chunk length as a signed byte. */
    static final int CHUNK = 100;

    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x2E, 0x20, FileTransferCommands::open);
        r.on(0x2E, 0x21, FileTransferCommands::read);
    }

    /** The files this BMC serves, by the name a request gives; other handler files may add their own. */
    public static Map<String, byte[]> files(BmcState s) {
        return s.ext("files", () -> {
            Map<String, byte[]> m = new ConcurrentHashMap<>();
            byte[] smbios = smbios(s);
            m.put("/var/smash/smbios_mv.bin", smbios);
            m.put("/var/smash/smbios_ex.bin", cat(smbios, inventory(s)));
            return m;
        });
    }

    static boolean oem(Request q, int sub) { return q.len() >= 4 && q.u(0) == 0x0A && q.u(1) == 0x3C && q.u(2) == 0 && q.u(3) == sub; }

    static Reply open(Request q) {
        if (!oem(q, 0x30)) return null;
        byte[] f = files(q.bmc).get(new String(q.data, 4, q.len() - 4, StandardCharsets.US_ASCII));
        if (f == null) return null;
        q.bmc.ext.put("openFile", f);
        int n = f.length;
        return Reply.ok(0x0A, 0x3C, 0x00, n, n >> 8, n >> 16, n >> 24);
    }

    static Reply read(Request q) {
        byte[] f = (byte[]) q.bmc.ext.get("openFile");
        if (f == null || !oem(q, 0x31)) return null;
        int off = q.u(4) | q.u(5) << 8, n = Math.max(0, Math.min(CHUNK, f.length - off));
        byte[] d = Arrays.copyOf(new byte[] {0x0A, 0x3C, 0x00, (byte) n}, 4 + n);
        if (n > 0) System.arraycopy(f, off, d, 4, n);
        return Reply.ok(d);
    }

    // ---------------------------------------------------------------- SMBIOS image (spec DSP0134)

    /** A 2.8 entry point (31 bytes) followed by the structure table, as the BMC keeps it. */
    static byte[] smbios(BmcState s) {
        String[] dimm = {"DIMM_A0", "DIMM_B0"};
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        add(t, 0, 0, w(1, 2, 0x00, 0xF0, 3, 0x3F, 0x80, 0x98, 0x8B, 0x3F, 0x01, 0, 0, 0, 0x03, 0x0D, 5, 6, 1, 0),
                "Stand-in", "F01", "01/15/2024");
        // The UUID field holds the address text padded with zeros to 16 bytes, not a UUID as
        // SMBIOS describes, so two BMCs differ there only by address.
        byte[] uuid = Arrays.copyOf(s.address.getBytes(StandardCharsets.US_ASCII), 16);
        add(t, 1, 1, cat(w(1, 2, 3, 4), uuid, w(0x06, 5, 6)), s.productMfg, s.productName, s.productVersion,
                s.productSerial, s.productPart, "Server");
        add(t, 3, 3, w(1, s.chassisType, 2, 3, 4, 3, 3, 3, 3, 0, 0, 0, 0, 2, 2, 0, 0, 5), s.productMfg,
                s.productVersion, s.chassisSerial, s.assetTag, s.chassisPart);
        for (int c = 0; c < 2; c++)
            add(t, 4, 0x40 + c, w(1, 3, 0xB3, 2, 0x54, 0x06, 0x05, 0x00, 0xFF, 0xFB, 0xEB, 0xBF, 3, 0x8B, 100, 0,
                    0xA0, 0x0F, 0x60, 0x09, 0x41, 0x3F, 0x70, 0, 0x71, 0, 0x72, 0, 4, 5, 6, 16, 16, 32, 0xFC, 0,
                    0xB3, 0, 16, 0, 16, 0, 32, 0), "CPU" + c, "Stand-in CPU Maker", "SIM-CPU 2.40GHz",
                    "CPU-SN-" + c, "CPU" + c + "_AT", "CPU-PN-1");
        add(t, 7, 0x72, w(1, 0x82, 0x01, 0x80, 0x81, 0x80, 0x81, 0x10, 0, 0x10, 0, 0, 0x06, 0x05, 0x09), "L3-Cache");
        add(t, 9, 0x90, w(1, 0xB6, 0x0D, 0x04, 0x04, 1, 0, 0x04, 0x01, 0, 0, 0x17, 0), "PCIE_1");
        add(t, 16, 0x1000, w(3, 3, 6, 0, 0, 0, 0x80, 0xFE, 0xFF, 2, 0, 0, 0, 0, 0, 0x10, 0, 0, 0));
        for (int d = 0; d < 2; d++)
            add(t, 17, 0x1100 + d, w(0x00, 0x10, 0xFE, 0xFF, 72, 0, 64, 0, 0x00, 0x40, 0x09, 0, 1, 2, 0x1A, 0x80,
                    0, 0x6A, 0x0A, 3, 4, 5, 6, 0x02, 0, 0, 0, 0, 0x6A, 0x0A, 0xB0, 0x04, 0xB0, 0x04, 0xB0, 0x04),
                    dimm[d], "CPU0", "Stand-in DRAM", "DIMM-SN-" + d, "DIMM" + d + "_AT", "DIMM-PN-16G");
        add(t, 19, 0x1300, w(0, 0, 0, 0, 0xFF, 0xFF, 0xFF, 0x01, 0x00, 0x10, 2));
        for (int d = 0; d < 2; d++)
            add(t, 20, 0x1400 + d, w(0, 0, 0, d, 0xFF, 0xFF, 0xFF, d, d, 0x11, 0x00, 0x13, 0xFF, 1, 1));
        add(t, 32, 0x2000, w(0, 0, 0, 0, 0, 0, 0));
        add(t, 127, 0xFEFF, new byte[0]);
        byte[] table = t.toByteArray();
        // The maximum structure size (80h at offset 8) and the structure count (15 at offsets
        // 1Ch–1Dh) are fixed values rather than taken from the table just built; the count matches
        // the add calls above only while they stay as they are.
        byte[] ep = w('_', 'S', 'M', '_', 0, 0x1F, 2, 8, 0x80, 0, 0, 0, 0, 0, 0, 0, '_', 'D', 'M', 'I', '_', 0,
                table.length, table.length >> 8, 0, 0, 0x0F, 0, 15, 0, 0x28);
        ep[4] = (byte) -sum(ep, 0, 0x10);
        ep[0x15] = (byte) -sum(ep, 0x10, 0x1F);
        return cat(ep, table);
    }

    /** One structure: header (type, length, handle), formatted fields, then its strings. */
    private static void add(ByteArrayOutputStream t, int type, int handle, byte[] fields, String... strings) {
        t.write(type);
        t.write(4 + fields.length);
        t.write(handle);
        t.write(handle >> 8);
        t.write(fields, 0, fields.length);
        for (String x : strings) {
            byte[] b = x.getBytes(StandardCharsets.US_ASCII);
            t.write(b, 0, b.length);
            t.write(0);
        }
        if (strings.length == 0) t.write(0);
        t.write(0);
    }

    // ---------------------------------------------------------------- inventory blocks of smbios_ex.bin

    /** The _HD_, _CPU_, _MEM_ and _LAN_ blocks, in the layouts of Gbt.utility.HDDInfo's parsers. */
    static byte[] inventory(BmcState s) {
        byte[] sata = cat(w(0, 0, 0, 1, 0), text("SATA-SN-0001", 20), text("FW01", 8), text("SIM-SSD 480GB", 40),
                w(0x01, 0x0E, 0x00, 0x21), le(480000, 8), new byte[171]);
        byte[] sas = cat(w(0, 0, 0, 2), le(960000, 8), text("SIM-SAS 960GB", 40), new byte[460]);
        byte[] hd = cat(text("_HD_0100", 8), w(1, 0, 0, 0, 1, 0, 1, 1), sata, sas);
        byte[] cpu = text("_CPU_1.0", 8 + 64);
        for (int c = 0; c < 2; c++) System.arraycopy(w(1, 1, 1, 1, 1, 1, 0, 1), 0, cpu, 8 + 32 * c, 8);
        byte[] mem = cat(text("_MEM_1.0", 8), le(1 << 20, 4), le(16, 4));
        byte[] lan = cat(text("_LAN_1.0", 8), w(0, 0, 1, 1), new byte[20], text("SIM-LAN 1GbE", 32), w(0x15, 0x33,
                0x03, 0x00, 0x00, 1), w(0x00, 0x11, 0x22, 0x33, 0x44, Integer.parseInt(s.address.replaceAll(".*\\.", ""))),
                new byte[84]);
        return cat(hd, cpu, mem, lan);
    }

    // ---------------------------------------------------------------- helpers

    static byte[] w(int... v) { return BmcStandIn.bytes(v); }

    /** ASCII, padded with spaces as drive strings are. */
    static byte[] text(String x, int len) { return String.format("%-" + len + "s", x).getBytes(StandardCharsets.US_ASCII); }

    static byte[] le(long v, int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) b[i] = (byte) (v >> 8 * i);
        return b;
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.write(p, 0, p.length);
        return o.toByteArray();
    }

    private static int sum(byte[] b, int from, int to) {
        int x = 0;
        for (int i = from; i < to; i++) x += b[i];
        return x;
    }
}
