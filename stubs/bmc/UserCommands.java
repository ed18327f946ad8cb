// A stand-in for a BMC, for tests and tries: the user commands that userapp (and ipmitool user) send, NetFn
// 06h: Set/Get User Access (43h/44h), Set/Get User Name (45h/46h), Set User Password (47h), Set/Get User
// Payload Access (4Ch/4Dh), on BmcState.users.
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class UserCommands implements BmcStandIn.Commands {
    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x06, 0x43, UserCommands::setAccess);
        r.on(0x06, 0x44, UserCommands::getAccess);
        r.on(0x06, 0x45, UserCommands::setName);
        r.on(0x06, 0x46, UserCommands::getName);
        r.on(0x06, 0x47, UserCommands::setPassword);
        r.on(0x06, 0x4C, UserCommands::setPayload);
        r.on(0x06, 0x4D, UserCommands::getPayload);
    }

    static BmcState.User user(Request q, int b) {
        int id = b & 0x3F;
        // Only IDs 1 to 16 exist here, matching the 16 that Get User Access reports, where a BMC
        // may support its own number of IDs, up to 63.
        return id >= 1 && id <= 16 ? q.bmc.users[id] : null;
    }

    static int channel(int b) {
        int ch = LanCommands.channel(b);
        return ch == 1 || ch == 2 ? ch : -1;
    }

    static Reply setAccess(Request q) {
        int ch = channel(q.u(0));
        BmcState.User u = user(q, q.u(1));
        if (ch < 0 || u == null) return Reply.cc(0xCC);
        int flags = (q.u(0) & 0x80) != 0 ? q.u(0) & 0x70 : u.access[ch] & 0x70;
        u.access[ch] = flags | q.u(2) & 0x0F;
        return Reply.ok();
    }

    static Reply getAccess(Request q) {
        int ch = channel(q.u(0));
        BmcState.User u = user(q, q.u(1));
        if (ch < 0 || u == null) return Reply.cc(0xCC);
        int enabled = 0;
        for (int i = 1; i <= 16; i++) if (q.bmc.users[i].enabled) enabled++;
        return Reply.ok(16, (u.enabled ? 0x40 : 0x80) | enabled, 1, u.access[ch]);
    }

    static Reply setName(Request q) {
        BmcState.User u = user(q, q.u(0));
        if (u == null || (q.u(0) & 0x3F) == 1) return Reply.cc(0xCC);
        byte[] n = Arrays.copyOfRange(q.data, 1, 17);
        int len = 0;
        while (len < n.length && n[len] != 0) len++;
        u.name = new String(n, 0, len, StandardCharsets.US_ASCII);
        return Reply.ok();
    }

    static Reply getName(Request q) {
        BmcState.User u = user(q, q.u(0));
        if (u == null) return Reply.cc(0xCC);
        return Reply.ok(Arrays.copyOf(u.name.getBytes(StandardCharsets.US_ASCII), 16));
    }

    static Reply setPassword(Request q) {
        BmcState.User u = user(q, q.u(0));
        if (u == null) return Reply.cc(0xCC);
        int size = (q.u(0) & 0x80) != 0 ? 20 : 16;
        switch (q.u(1) & 3) {
            case 0: u.enabled = false; return Reply.ok();
            case 1: u.enabled = true; return Reply.ok();
            case 2:
                if (q.len() != 2 + size) return Reply.cc(0xC7);
                u.password = Arrays.copyOf(Arrays.copyOfRange(q.data, 2, 2 + size), 20);
                return Reply.ok();
            default:
                if (q.len() != 2 + size) return Reply.cc(0xC7);
                byte[] p = Arrays.copyOf(Arrays.copyOfRange(q.data, 2, 2 + size), 20);
                return Arrays.equals(p, u.password) ? Reply.ok() : Reply.cc(0x80);
        }
    }

    static Reply setPayload(Request q) {
        int ch = channel(q.u(0));
        BmcState.User u = user(q, q.u(1));
        if (ch < 0 || u == null) return Reply.cc(0xCC);
        boolean disable = (q.u(1) & 0xC0) == 0x40;
        for (int i = 0; i < 4; i++) {
            int bits = q.u(2 + i);
            u.payload[ch][i] = (byte) (disable ? u.payload[ch][i] & ~bits : u.payload[ch][i] | bits);
        }
        return Reply.ok();
    }

    static Reply getPayload(Request q) {
        int ch = channel(q.u(0));
        BmcState.User u = user(q, q.u(1));
        if (ch < 0 || u == null) return Reply.cc(0xCC);
        return Reply.ok(u.payload[ch].clone());
    }
}
