// A stand-in for a BMC, for tests and tries: Master Write-Read (06h/52h) as psu uses it, on the PMBus
// devices in BmcState.pmbus (power supplies at slave addresses B0h and B2h of private bus byte 09h).
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.util.Arrays;
import java.util.Map;

public final class PsuCommands implements BmcStandIn.Commands {
    @Override
    public void register(BmcStandIn.Registry r) { r.on(0x06, 0x52, PsuCommands::writeRead); }

    static Reply writeRead(Request q) {
        Map<Integer, byte[]> dev = q.bmc.pmbus.get(q.u(0) << 8 | q.u(1));
        int count = q.u(2);
        if (dev == null || q.len() < 4) return Reply.cc(0x83); // NAK on write
        byte[] v = dev.get(q.u(3));
        if (v == null) return Reply.cc(0x83);
        // Bytes after the command code overwrite that command's stored value, even for commands a
        // real PMBus device treats as read-only.
        if (q.len() > 4) dev.put(q.u(3), Arrays.copyOfRange(q.data, 4, q.len()));
        return Reply.ok(Arrays.copyOf(count == 0 ? new byte[0] : dev.get(q.u(3)), count));
    }
}
