// A stand-in for a BMC, for tests and tries: Get Device ID (06h/01h) and the chassis commands (NetFn 00h):
// Chassis Status, Chassis Control, Chassis Identify, Set/Get System Boot Options.
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.util.Arrays;

public final class ChassisCommands implements BmcStandIn.Commands {
    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x06, 0x01, ChassisCommands::deviceId);
        r.on(0x00, 0x01, ChassisCommands::status);
        r.on(0x00, 0x02, ChassisCommands::control);
        r.on(0x00, 0x04, ChassisCommands::identify);
        r.on(0x00, 0x08, ChassisCommands::setBoot);
        r.on(0x00, 0x09, ChassisCommands::getBoot);
    }

    static Reply deviceId(Request q) {
        BmcState s = q.bmc;
        return Reply.ok(s.deviceId, s.deviceRevision, s.firmwareMajor & 0x7F, s.firmwareMinor, s.ipmiVersion,
                s.additionalSupport, s.manufacturerId[0], s.manufacturerId[1], s.manufacturerId[2],
                s.productId[0], s.productId[1], s.auxFirmware[0], s.auxFirmware[1], s.auxFirmware[2], s.auxFirmware[3]);
    }

    static Reply status(Request q) {
        BmcState s = q.bmc;
        int identify = s.identifyForce ? 2 : System.currentTimeMillis() < s.identifyUntil ? 1 : 0;
        return Reply.ok((s.powerOn ? 1 : 0) | s.restorePolicy << 5, s.lastPowerEvent, 0x40 | identify << 4, 0);
    }

    static Reply control(Request q) {
        BmcState s = q.bmc;
        int c = q.u(0) & 0x0F;
        if (c > 5) return Reply.cc(0xCC);
        // Soft shutdown (5) powers off at once in this stub, while a real BMC only asks the
        // operating system to shut down through ACPI; power cycle (2) just ends powered on, with
        // no off phase.
        if (c == 0 || c == 5) s.powerOn = false;
        else if (c == 1 || c == 2) s.powerOn = true;
        if (c == 1 || c == 2) s.lastPowerEvent = 0x10; // last power on by an IPMI command
        s.lastChassisControl = c;
        return Reply.ok();
    }

    static Reply identify(Request q) {
        BmcState s = q.bmc;
        s.identifyInterval = q.len() > 0 ? q.u(0) : 15;
        s.identifyForce = q.len() > 1 && (q.u(1) & 1) != 0;
        s.identifyUntil = System.currentTimeMillis() + s.identifyInterval * 1000L;
        return Reply.ok();
    }

    static Reply setBoot(Request q) {
        int p = q.u(0) & 0x7F;
        if (!q.bmc.bootParams.containsKey(p)) return Reply.cc(0x80);
        q.bmc.bootParams.put(p, Arrays.copyOfRange(q.data, 1, q.len()));
        return Reply.ok();
    }

    static Reply getBoot(Request q) {
        int p = q.u(0) & 0x7F;
        byte[] v = q.bmc.bootParams.get(p);
        if (v == null) return Reply.cc(0x80);
        byte[] d = new byte[2 + v.length];
        d[0] = 1;
        d[1] = (byte) p;
        System.arraycopy(v, 0, d, 2, v.length);
        return Reply.ok(d);
    }
}
