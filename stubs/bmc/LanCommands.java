// A stand-in for a BMC, for tests and tries: Get/Set LAN Configuration Parameters (0Ch/02h, 0Ch/01h) of
// channel 1 from BmcState.lan, and Get Channel Info (06h/42h) for the LAN and serial channels.
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.util.Arrays;

public final class LanCommands implements BmcStandIn.Commands {
    /** Parameters that use a set selector (the selector is the first stored byte). */
    static final int[] SELECTED = {18, 19};
    static final int[] READ_ONLY = {1, 17, 22, 23};

    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x0C, 0x01, LanCommands::set);
        r.on(0x0C, 0x02, LanCommands::get);
        r.on(0x06, 0x42, LanCommands::channelInfo);
    }

    /**
     * Channel 0Eh ("this channel") always maps to channel 1, whereas a real BMC takes it as the
     * channel the request arrived on, so a request over serial channel 2 with 0Eh still reaches
     * the LAN parameters.
     */
    static int channel(int b) { return (b & 0x0F) == 0x0E ? 1 : b & 0x0F; }

    static boolean has(int[] list, int v) {
        for (int x : list) if (x == v) return true;
        return false;
    }

    static Reply set(Request q) {
        if (channel(q.u(0)) != 1) return Reply.cc(0xCC);
        int p = q.u(1);
        int key = p << 8 | (has(SELECTED, p) ? q.u(2) : 0);
        byte[] old = q.bmc.lan.get(key);
        if (old == null) return Reply.cc(has(SELECTED, p) ? 0xC9 : 0x80);
        if (has(READ_ONLY, p)) return Reply.cc(0x82);
        byte[] v = Arrays.copyOfRange(q.data, 2, q.len());
        if (v.length != old.length && p != 0) return Reply.cc(0xC7);
        q.bmc.lan.put(key, v);
        return Reply.ok();
    }

    static Reply get(Request q) {
        if (channel(q.u(0)) != 1) return Reply.cc(0xCC);
        if ((q.u(0) & 0x80) != 0) return Reply.ok(0x11);
        int p = q.u(1);
        byte[] v = q.bmc.lan.get(p << 8 | (has(SELECTED, p) ? q.u(2) : 0));
        if (v == null) return Reply.cc(has(SELECTED, p) ? 0xC9 : 0x80);
        byte[] d = new byte[1 + v.length];
        d[0] = 0x11;
        System.arraycopy(v, 0, d, 1, v.length);
        return Reply.ok(d);
    }

    static Reply channelInfo(Request q) {
        int ch = channel(q.u(0));
        if (ch == 1) return Reply.ok(1, 0x04, 0x01, 0x80, 0xF2, 0x1B, 0x00, 0, 0);  // 802.3 LAN, IPMB, multi-session
        if (ch == 2) return Reply.ok(2, 0x05, 0x05, 0x40, 0xF2, 0x1B, 0x00, 0, 0);  // serial
        return Reply.cc(0xCC);
    }
}
