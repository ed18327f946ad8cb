// A stand-in for a BMC, for tests and tries: FRU 0 (Get FRU Inventory Area Info 0Ah/10h, Read FRU Data
// 0Ah/11h) on an image with chassis, board and product areas built from the fields of BmcState.
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class FruCommands implements BmcStandIn.Commands {
    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x0A, 0x10, FruCommands::areaInfo);
        r.on(0x0A, 0x11, FruCommands::read);
    }

    static Reply areaInfo(Request q) {
        if (q.u(0) != 0) return Reply.cc(0xCB);
        int size = image(q.bmc).length;
        return Reply.ok(size, size >> 8, 0x00);
    }

    static Reply read(Request q) {
        if (q.u(0) != 0) return Reply.cc(0xCB);
        byte[] img = image(q.bmc);
        // An offset past the end of the image gives C9h, and an offset exactly at the end gives a
        // reply with count 0 and no data.
        int off = q.u(1) | q.u(2) << 8, count = Math.min(q.u(3), img.length - off);
        if (count < 0) return Reply.cc(0xC9);
        byte[] d = new byte[1 + count];
        d[0] = (byte) count;
        System.arraycopy(img, off, d, 1, count);
        return Reply.ok(d);
    }

    /** The FRU image: common header, then the chassis, board and product info areas. */
    static byte[] image(BmcState s) {
        int m = s.boardMfgMinutes;
        byte[] chassis = area(new int[] {s.chassisType}, s.chassisPart, s.chassisSerial);
        byte[] board = area(new int[] {0, m, m >> 8, m >> 16}, s.boardMfg, s.boardProduct, s.boardSerial, s.boardPart, "");
        byte[] product = area(new int[] {0}, s.productMfg, s.productName, s.productPart, s.productVersion,
                s.productSerial, s.assetTag, "");
        int c = 1, b = c + chassis.length / 8, p = b + board.length / 8;
        byte[] head = BmcStandIn.bytes(1, 0, c, b, p, 0, 0, 0);
        head[7] = sum(head, 7);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] x : new byte[][] {head, chassis, board, product}) o.write(x, 0, x.length);
        return o.toByteArray();
    }

    /** One info area: version, length, the fixed bytes, 8-bit ASCII fields, C1h end, padding, checksum. */
    static byte[] area(int[] fixed, String... fields) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(1);
        o.write(0);
        for (int f : fixed) o.write(f);
        for (String f : fields) {
            byte[] t = f.getBytes(StandardCharsets.US_ASCII);
            o.write(0xC0 | t.length);
            o.write(t, 0, t.length);
        }
        o.write(0xC1);
        while ((o.size() + 1) % 8 != 0) o.write(0);
        o.write(0);
        byte[] a = o.toByteArray();
        a[1] = (byte) (a.length / 8);
        a[a.length - 1] = sum(a, a.length - 1);
        return a;
    }

    static byte sum(byte[] b, int n) {
        int x = 0;
        for (int i = 0; i < n; i++) x += b[i];
        return (byte) -x;
    }
}
