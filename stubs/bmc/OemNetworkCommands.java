// A stand-in for a BMC, for tests and tries: OEM network settings: IPv6 on/off (2Eh/20h sub 04h, 30h/ACh, 30h/87h),
// IPv6 trap destinations (2Eh/CCh set 09h / get 0Ah), the MAC list (2Eh/34h) and NTP (2Eh/50h sub 00h).
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.util.Arrays;

public final class OemNetworkCommands implements BmcStandIn.Commands {
    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x2E, 0x20, q -> iana(q) && q.u(3) == 0x04 ? ipv6(q, q.u(4) == 0 ? q.u(5) : q.u(4) == 3 ? -1 : 0) : null);
        r.on(0x30, 0xAC, q -> q.u(0) == 0x0A && q.u(1) == 0x01 ? ipv6(q, q.u(2) == 0 ? q.u(3) : q.u(2) == 3 ? -1 : 0) : null);
        r.on(0x30, 0x87, q -> q.u(0) == 0x00 ? ipv6(q, q.u(1)) : null);
        r.on(0x2E, 0xCC, OemNetworkCommands::trap6);
        r.on(0x2E, 0x34, q -> iana(q) && q.len() == 4 && q.u(3) < 8 ? mac(q) : null);
        r.on(0x2E, 0x50, q -> iana(q) && q.u(3) == 0x00 ? ntp(q) : null);
    }

    static boolean iana(Request q) { return q.len() >= 4 && q.u(0) == 0x0A && q.u(1) == 0x3C && q.u(2) == 0; }

    /** ext "ipv6" = {setting (1 disabled, 2 enabled), auto configurations run}; setting -1 = auto configure. */
    static Reply ipv6(Request q, int setting) {
        int[] v = q.bmc.ext("ipv6", () -> new int[2]);
        if (setting == -1) v[1]++;
        else if (setting == 1 || setting == 2) v[0] = setting;
        else return Reply.cc(0xCC);
        // Only the setting and a count of auto-configure requests are kept. Unlike a real BMC, no
        // IPv6 address is configured or dropped, and nothing else changes.
        return Reply.ok();
    }

    /** ext "trap6": the ASCII text of destinations 1..4, 39 bytes each, zero-padded. */
    static Reply trap6(Request q) {
        if (q.len() < 9 || q.u(0) != 0x5E || q.u(1) != 0x2B || q.u(3) != 0x0C || q.u(7) < 1 || q.u(7) > 4) return null;
        byte[][] t = q.bmc.ext("trap6", () -> {
            byte[][] a = new byte[5][39];
            for (byte[] s : a) s[0] = s[1] = ':';
            return a;
        });
        byte[] slot = t[q.u(7)];
        int block = q.u(8), from = block == 0 ? 0 : block == 1 ? 11 : 27, size = block == 0 ? 11 : block == 1 ? 16 : 12;
        if (block > 2 || q.u(4) != 0x09 && q.u(4) != 0x0A) return Reply.cc(0xCC);
        if (q.u(4) == 0x09) { // set: block 0 has 5 more header bytes before its text
            System.arraycopy(q.data, block == 0 ? 14 : 9, slot, from, size);
            return Reply.ok(0x5E, 0x2B, 0x00);
        }
        int len = 0;
        while (len < slot.length && slot[len] != 0) len++;
        int n = Math.max(0, Math.min(size, len - from)), head = block == 0 ? 13 : 8;
        byte[] d = Arrays.copyOf(new byte[] {0x5E, 0x2B, 0x00, 0x0C, 0x0A, 0x01, 0x03, (byte) q.u(7), 0, (byte) (len + 3)}, head + n);
        System.arraycopy(slot, from, d, head, n);
        return Reply.ok(d);
    }

    /** ext "mac": the MAC addresses of LAN 1..4 of groups 0..7, initially 02 00 <node> <group> <lan> 00. */
    public static byte[][] macs(BmcState s) {
        return s.ext("mac", () -> {
            byte[][] m = new byte[8][24];
            int node = Integer.parseInt(s.address.substring(s.address.lastIndexOf('.') + 1));
            for (int g = 0; g < 8; g++)
                for (int l = 0; l < 4; l++) System.arraycopy(BmcStandIn.bytes(2, 0, node, g, l + 1, 0), 0, m[g], l * 6, 6);
            return m;
        });
    }

    static Reply mac(Request q) {
        byte[] d = Arrays.copyOf(new byte[] {0x0A, 0x3C, 0x00}, 27);
        System.arraycopy(macs(q.bmc)[q.u(3)], 0, d, 3, 24);
        return Reply.ok(d);
    }

    /** ext "ntp": operation mode, step mode, update frequency (LSB first) and server IPv4, as last set. */
    static Reply ntp(Request q) {
        byte[] v = q.bmc.ext("ntp", () -> new byte[8]);
        if (q.len() != 12) return Reply.cc(0xC7);
        if (q.u(4) > 2 || q.u(5) > 1) return Reply.cc(0xCC);
        System.arraycopy(q.data, 4, v, 0, 8);
        byte[] d = Arrays.copyOf(new byte[] {0x0A, 0x3C, 0x00}, 11);
        System.arraycopy(v, 0, d, 3, 8);
        return Reply.ok(d);
    }
}
