// A stand-in for a BMC, for tests and tries: the SMTP alert settings (2Eh/50h, IANA then selector 06h sender,
// 07h-0Ah destination e-mail 1-4, 0Bh server, 0Ch authentication), kept as sent in smtp(bmc) = bmc.ext("smtp").
package bmc;

import bmc.BmcStandIn.Reply;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public final class SmtpCommands implements BmcStandIn.Commands {
    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x2E, 0x50, q -> {
            if (q.len() < 4 || q.u(3) < 0x06 || q.u(3) > 0x0C || !FileTransferCommands.oem(q, q.u(3))) return null;
            if (q.u(3) == 0x0C && q.len() != 135) return Reply.cc(0xC7);
            smtp(q.bmc).put(q.u(3), Arrays.copyOfRange(q.data, 4, q.len()));
            return Reply.ok(0x0A, 0x3C, 0x00);
        });
    }

    /** Setting bytes after the selector, by selector. */
    public static Map<Integer, byte[]> smtp(BmcState s) { return s.ext("smtp", TreeMap::new); }
}
