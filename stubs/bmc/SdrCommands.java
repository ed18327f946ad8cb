// A stand-in for a BMC, for tests and tries: the SDR repository (0Ah/20h info, 22h reserve, 23h Get SDR with
// offsets and partial reads), built from the sensors in BmcState, and Get Sensor Reading (04h/2Dh) and
// Get Sensor Thresholds (04h/27h).
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class SdrCommands implements BmcStandIn.Commands {
    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x0A, 0x20, SdrCommands::info);
        r.on(0x0A, 0x22, SdrCommands::reserve);
        r.on(0x0A, 0x23, SdrCommands::get);
        r.on(0x04, 0x2D, SdrCommands::reading);
        r.on(0x04, 0x27, SdrCommands::thresholds);
    }

    static Reply info(Request q) {
        BmcState s = q.bmc;
        int n = s.sensors.size();
        long a = s.sdrAdded, e = s.sdrErased;
        // Free space is always reported as 1000h bytes (00h, 10h, LS byte first), however many
        // records there are. A real BMC reports what its repository has left.
        return Reply.ok(0x51, n, n >> 8, 0x00, 0x10, (int) a, (int) (a >> 8), (int) (a >> 16), (int) (a >> 24),
                (int) e, (int) (e >> 8), (int) (e >> 16), (int) (e >> 24), 0x22);
    }

    static Reply reserve(Request q) {
        int id = q.bmc.sdrReservation = (q.bmc.sdrReservation % 0xFFFF) + 1;
        return Reply.ok(id, id >> 8);
    }

    static Reply get(Request q) {
        BmcState s = q.bmc;
        int res = q.u(0) | q.u(1) << 8, id = q.u(2) | q.u(3) << 8, off = q.u(4), count = q.u(5);
        if (off != 0 && res != s.sdrReservation) return Reply.cc(0xC5);
        int n = s.sensors.size();
        int index = id == 0 ? 0 : id == 0xFFFF ? n - 1 : id - 1;
        if (index < 0 || index >= n) return Reply.cc(0xCB);
        byte[] rec = record(s.sensors.get(index), index + 1);
        if (off > rec.length) return Reply.cc(0xC9);
        int end = count == 0xFF ? rec.length : Math.min(rec.length, off + count);
        int next = index + 1 < n ? index + 2 : 0xFFFF;
        byte[] d = new byte[2 + end - off];
        d[0] = (byte) next;
        d[1] = (byte) (next >> 8);
        System.arraycopy(rec, off, d, 2, end - off);
        return Reply.ok(d);
    }

    /** The full (type 01h) or compact (type 02h) sensor record of a sensor, header included. */
    static byte[] record(BmcState.Sensor x, int id) {
        byte[] name = x.name.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int body = x.full ? 43 : 27;
        int[] t = x.thresholds;
        o.write(BmcStandIn.bytes(id, id >> 8, 0x51, x.full ? 0x01 : 0x02, body + name.length,
                0x20, 0x00, x.number, x.entity, 0x01, 0x7F, x.full ? 0x54 : 0x40, x.type, x.readingType,
                0, 0, 0, 0, x.full ? x.readable : 0x0F, 0, 0x00, x.unit, 0x00), 0, 23);
        if (x.full) {
            o.write(BmcStandIn.bytes(0x00, x.m, (x.m >> 2) & 0xC0, x.b, (x.b >> 2) & 0xC0, 0x00, (x.rExp & 0x0F) << 4,
                    0x00, x.raw, 0xFF, 0x00, 0xFF, 0x00, t[5], t[4], t[3], t[2], t[1], t[0], 2, 2, 0, 0, 0), 0, 24);
        } else {
            o.write(BmcStandIn.bytes(0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00), 0, 8);
        }
        o.write(0xC0 | name.length);
        o.write(name, 0, name.length);
        return o.toByteArray();
    }

    static Reply reading(Request q) {
        BmcState.Sensor x = q.bmc.sensor(q.u(0));
        if (x == null) return Reply.cc(0xCB);
        if (!x.full) return Reply.ok(0, 0xC0, x.state & 0xFF, 0x80 | (x.state >> 8) & 0x7F);
        int status = 0, r = x.raw;
        int[] t = x.thresholds;
        boolean[] low = {true, true, true, false, false, false};
        for (int i = 0; i < 6; i++)
            if ((x.readable >> i & 1) != 0 && (low[i] ? r <= t[i] : r >= t[i])) status |= 1 << i;
        return Reply.ok(r, 0xC0, status, 0x80);
    }

    static Reply thresholds(Request q) {
        BmcState.Sensor x = q.bmc.sensor(q.u(0));
        if (x == null) return Reply.cc(0xCB);
        if (!x.full) return Reply.cc(0xCC);
        int[] t = x.thresholds;
        int m = x.readable;
        return Reply.ok(m, (m & 1) != 0 ? t[0] : 0, (m & 2) != 0 ? t[1] : 0, (m & 4) != 0 ? t[2] : 0,
                (m & 8) != 0 ? t[3] : 0, (m & 16) != 0 ? t[4] : 0, (m & 32) != 0 ? t[5] : 0);
    }
}
