// A stand-in for a BMC, for tests and tries: the OEM LDAP set request (2Eh/50h, data 0A 3C xx 02 <layout> ...).
package bmc;

import bmc.BmcStandIn.Reply;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public final class LdapCommands implements BmcStandIn.Commands {
    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x2E, 0x50, q -> {
            if (q.u(0) != 0x0A || q.u(1) != 0x3C || q.u(3) != 0x02) return null; // another 2Eh/50h request
            if (q.u(4) < 1 || q.u(4) > 3) return Reply.cc(0xCC);
            ldap(q.bmc).put(q.u(4), Arrays.copyOfRange(q.data, 5, q.len()));
            return Reply.ok(0x0A, 0x3C, 0x00);
        });
    }

    /** Settings by layout (1 DNS search domain, 2 client, 3 domain controllers): the bytes after the layout byte. */
    public static Map<Integer, byte[]> ldap(BmcState s) { return s.ext("ldap", TreeMap::new); }
}
