// A stand-in for a BMC, for tests and tries: a compact ME status sensor (0x30) in the SDR, and its reading (04h/2Dh).
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;

public final class MeSensorCommands implements BmcStandIn.Commands {
    public static final int NUMBER = 0x30;

    @Override
    public void register(BmcStandIn.Registry r) {
        for (int cmd : new int[] {0x20, 0x22, 0x23}) r.on(0x0A, cmd, MeSensorCommands::addOnce); // before SdrCommands
        r.on(0x04, 0x2D, q -> q.u(0) == NUMBER ? Reply.ok(me(q.bmc).raw, 0xC0, 0, 0x80) : null);
    }

    /** The ME sensor; its raw reading holds bit 0 timeout, bit 1 node busy. */
    public static BmcState.Sensor me(BmcState s) {
        return s.ext("meSensor", () -> {
            BmcState.Sensor x = new BmcState.Sensor(NUMBER, "ME_STATUS", false, 0xC0, 0x6F, 0x00, 0x2E, 1, 0, 0);
            s.sensors.add(x);
            return x;
        });
    }

    static Reply addOnce(Request q) {
        me(q.bmc);
        return null;
    }
}
