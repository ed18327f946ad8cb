// A stand-in for a BMC, for tests and tries: the System Event Log (NetFn 0Ah): Get SEL Info, Reserve SEL,
// Get SEL Entry, Clear SEL, Get SEL Time, answered from the records in BmcState.sel.
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;

public final class SelCommands implements BmcStandIn.Commands {
    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x0A, 0x40, SelCommands::info);
        r.on(0x0A, 0x42, SelCommands::reserve);
        r.on(0x0A, 0x43, SelCommands::entry);
        r.on(0x0A, 0x47, SelCommands::clear);
        r.on(0x0A, 0x48, q -> { long t = BmcState.now(); return Reply.ok((int) t, (int) (t >> 8), (int) (t >> 16), (int) (t >> 24)); });
    }

    static Reply info(Request q) {
        BmcState s = q.bmc;
        // Free space assumes a fixed room of 512 records of 16 bytes (8192 bytes when empty),
        // where a BMC reports its own capacity.
        int n = s.sel.size(), free = (512 - n) * 16;
        long a = s.selAdded, e = s.selErased;
        return Reply.ok(0x51, n, n >> 8, free, free >> 8, (int) a, (int) (a >> 8), (int) (a >> 16), (int) (a >> 24),
                (int) e, (int) (e >> 8), (int) (e >> 16), (int) (e >> 24), 0x02);
    }

    static Reply reserve(Request q) {
        int id = q.bmc.selReservation = (q.bmc.selReservation % 0xFFFF) + 1;
        return Reply.ok(id, id >> 8);
    }

    static Reply entry(Request q) {
        BmcState s = q.bmc;
        int res = q.u(0) | q.u(1) << 8, id = q.u(2) | q.u(3) << 8, off = q.u(4), count = q.u(5);
        if (off != 0 && res != s.selReservation) return Reply.cc(0xC5);
        int n = s.sel.size(), index = -1;
        if (n > 0 && id == 0) index = 0;
        else if (n > 0 && id == 0xFFFF) index = n - 1;
        else for (int i = 0; i < n; i++) if (recordId(s.sel.get(i)) == id) index = i;
        if (index < 0) return Reply.cc(0xCB);
        if (off > 16) return Reply.cc(0xC9);
        byte[] rec = s.sel.get(index);
        int end = count == 0xFF ? 16 : Math.min(16, off + count);
        int next = index + 1 < n ? recordId(s.sel.get(index + 1)) : 0xFFFF;
        byte[] d = new byte[2 + end - off];
        d[0] = (byte) next;
        d[1] = (byte) (next >> 8);
        System.arraycopy(rec, off, d, 2, end - off);
        return Reply.ok(d);
    }

    static int recordId(byte[] rec) { return (rec[0] & 0xFF) | (rec[1] & 0xFF) << 8; }

    static Reply clear(Request q) {
        BmcState s = q.bmc;
        if (q.u(2) != 'C' || q.u(3) != 'L' || q.u(4) != 'R') return Reply.cc(0xCC);
        if ((q.u(0) | q.u(1) << 8) != s.selReservation) return Reply.cc(0xC5);
        if (q.u(5) == 0xAA) {
            s.sel.clear();
            s.selErased = BmcState.now();
        } else if (q.u(5) != 0x00) return Reply.cc(0xCC);
        // Erasure happens at once here, so both AAh and 00h always answer 01h, where a BMC may
        // answer 00h (in progress) first.
        return Reply.ok(0x01); // erasure completed
    }
}
