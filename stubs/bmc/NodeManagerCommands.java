// A stand-in for a BMC, for tests and tries: Node Manager requests bridged by Send Message (06h/34h, channel 6,
// to 2Ch, NetFn 2Eh): Get NM Version (CAh), Send Raw PECI RdPkgConfig (40h), Read MSR (46h); the answer is a
// second message with the sequence number of the embedded request.
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class NodeManagerCommands implements BmcStandIn.Commands {
    /** ext "tjmax": Tjmax of the CPUs by PECI client address; absent = no CPU there. */
    public static Map<Integer, Integer> tjmax(BmcState s) {
        return s.ext("tjmax", () -> { Map<Integer, Integer> m = new HashMap<>(); m.put(0x30, 100); m.put(0x31, 100); return m; });
    }

    /** ext "msr": 8-byte MSR values by CPU number << 16 | MSR address; absent = all zero. */
    public static Map<Integer, byte[]> msr(BmcState s) { return s.ext("msr", HashMap::new); }

    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x06, 0x34, q -> q.len() < 8 || q.u(0) != 0x46 || q.u(1) != 0x2C || q.u(2) != 0xB8 ? null
                : Reply.ok().then(bridged(q, Arrays.copyOfRange(q.data, 7, q.len() - 1))));
    }

    static Reply bridged(Request q, byte[] d) {
        int cmd = q.u(6);
        byte[] rsp = null;
        if (d.length < 3 || d[0] != 0x57 || d[1] != 0x01 || d[2] != 0) return Reply.message(0x2F, cmd, q.u(5) >> 2, 0x2C, 0xCC, new byte[0]);
        // The version answer is always these fixed bytes, whereas a real Node Manager reports its
        // own version.
        if (cmd == 0xCA) rsp = BmcStandIn.bytes(0x57, 0x01, 0x00, 0x05, 0x03, 0x00, 0x04, 0x01);
        else if (cmd == 0x40 && d.length >= 11 && (d[6] & 0xFF) == 0xA1 && d[8] == 0x10) { // RdPkgConfig index 16: Tjmax
            Integer t = tjmax(q.bmc).get(d[3] & 0xFF);
            rsp = t == null ? BmcStandIn.bytes(0x57, 0x01, 0x00, 0x81) : BmcStandIn.bytes(0x57, 0x01, 0x00, 0x40, 0, 0, t, 0);
        } else if (cmd == 0x46 && d.length >= 7) {
            byte[] v = msr(q.bmc).getOrDefault((d[3] & 0xFF) << 16 | (d[6] & 0xFF) << 8 | (d[5] & 0xFF), new byte[8]);
            rsp = Arrays.copyOf(new byte[] {0x57, 0x01, 0x00}, 11);
            System.arraycopy(v, 0, rsp, 3, 8);
        }
        return Reply.message(0x2F, cmd, q.u(5) >> 2, 0x2C, rsp == null ? 0xC1 : 0, rsp == null ? new byte[0] : rsp);
    }
}
