// A stand-in for a BMC, for tests and tries: the GPU fan policy (OEM 2Eh/10h set, 2Eh/11h get, item 87h).
package bmc;

import bmc.BmcStandIn.Reply;

public final class OemFanCommands implements BmcStandIn.Commands {
    @Override
    public void register(BmcStandIn.Registry r) {
        // The policy is only stored and echoed back; no fan behaviour follows it.
        r.on(0x2E, 0x10, q -> !OemNetworkCommands.iana(q) || q.u(3) != 0x87 ? null
                : q.len() != 5 ? Reply.cc(0xC7) : Reply.ok(0x0A, 0x3C, 0x00, q.bmc.ext("gpufan", () -> new int[1])[0] = q.u(4)));
        r.on(0x2E, 0x11, q -> !OemNetworkCommands.iana(q) || q.u(3) != 0x87 ? null
                : Reply.ok(0x0A, 0x3C, 0x00, q.bmc.ext("gpufan", () -> new int[1])[0]));
    }
}
