// A stand-in for a BMC, for tests and tries: Get/Set PEF Configuration Parameters (04h/13h, 04h/12h) from
// BmcState.pef, and the channel alerting settings that pef changes: Get/Set Channel Access (06h/41h, 06h/40h).
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.util.Arrays;

public final class PefCommands implements BmcStandIn.Commands {
    static final int[] SELECTED = {6, 9};
    static final int[] READ_ONLY = {5, 8};

    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x04, 0x12, PefCommands::set);
        r.on(0x04, 0x13, PefCommands::get);
        r.on(0x06, 0x40, PefCommands::setAccess);
        r.on(0x06, 0x41, PefCommands::getAccess);
    }

    static Reply set(Request q) {
        int p = q.u(0) & 0x7F;
        int key = p << 8 | (LanCommands.has(SELECTED, p) ? q.u(1) : 0);
        byte[] old = q.bmc.pef.get(key);
        if (old == null) return Reply.cc(LanCommands.has(SELECTED, p) && q.bmc.pef.containsKey(p << 8 | 1) ? 0xC9 : 0x80);
        if (LanCommands.has(READ_ONLY, p)) return Reply.cc(0x82);
        byte[] v = Arrays.copyOfRange(q.data, 1, q.len());
        if (v.length != old.length) return Reply.cc(0xC7);
        // Each write takes effect at once: parameter 0 (set in progress), if pef holds it, is
        // stored like any other and neither locks nor commits the rest, unlike a real BMC.
        q.bmc.pef.put(key, v);
        return Reply.ok();
    }

    static Reply get(Request q) {
        if ((q.u(0) & 0x80) != 0) return Reply.ok(0x11);
        int p = q.u(0) & 0x7F;
        byte[] v = q.bmc.pef.get(p << 8 | (LanCommands.has(SELECTED, p) ? q.u(1) : 0));
        if (v == null) return Reply.cc(LanCommands.has(SELECTED, p) && q.bmc.pef.containsKey(p << 8 | 1) ? 0xC9 : 0x80);
        byte[] d = new byte[1 + v.length];
        d[0] = 0x11;
        System.arraycopy(v, 0, d, 1, v.length);
        return Reply.ok(d);
    }

    static Reply setAccess(Request q) {
        int ch = LanCommands.channel(q.u(0));
        if (ch != 1 && ch != 2) return Reply.cc(0xCC);
        int a = q.u(1), p = q.u(2);
        for (int mode = 1; mode <= 2; mode++) { // 01b non-volatile, 10b volatile
            int[] v = q.bmc.channelAccess.get(ch * 2 + (mode == 2 ? 1 : 0));
            if (a >> 6 == mode) v[0] = a & 0x3F;
            if (p >> 6 == mode) v[1] = p & 0x0F;
        }
        return Reply.ok();
    }

    static Reply getAccess(Request q) {
        int ch = LanCommands.channel(q.u(0));
        if (ch != 1 && ch != 2) return Reply.cc(0xCC);
        int mode = q.u(1) >> 6;
        if (mode != 1 && mode != 2) return Reply.cc(0xCC);
        int[] v = q.bmc.channelAccess.get(ch * 2 + (mode == 2 ? 1 : 0));
        return Reply.ok(v[0], v[1]);
    }
}
