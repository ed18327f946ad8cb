// A stand-in for a BMC, for tests and tries: DCMI (NetFn 2Ch, group extension DCh): Get Power Reading (02h),
// Get/Set Power Limit (03h/04h) and Activate/Deactivate Power Limit (05h), from BmcState's power fields.
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;

public final class DcmiCommands implements BmcStandIn.Commands {
    static final int DCMI = 0xDC;

    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x2C, 0x02, q -> q.u(0) != DCMI ? Reply.cc(0xCC) : reading(q));
        r.on(0x2C, 0x03, q -> q.u(0) != DCMI ? Reply.cc(0xCC) : getLimit(q));
        r.on(0x2C, 0x04, q -> q.u(0) != DCMI ? Reply.cc(0xCC) : setLimit(q));
        r.on(0x2C, 0x05, q -> q.u(0) != DCMI ? Reply.cc(0xCC) : activate(q));
    }

    static Reply reading(Request q) {
        BmcState s = q.bmc;
        if (q.u(1) != 0x01) return Reply.cc(0xCC); // system power statistics only
        int w = s.powerOn ? s.powerWatts : 0;
        s.minWatts = Math.min(s.minWatts, w);
        s.maxWatts = Math.max(s.maxWatts, w);
        // The average is the midpoint of the lowest and highest readings seen by this command
        // since start, not an average over the sampling period as DCMI reports; min and max move
        // only when a reading is requested.
        int lo = s.minWatts, hi = s.maxWatts, avg = (lo + hi) / 2;
        long t = BmcState.now();
        // The reported averaging period is fixed at 1000 ms whatever the request or the time
        // between calls.
        int period = 1000;
        return Reply.ok(DCMI, w, w >> 8, lo, lo >> 8, hi, hi >> 8, avg, avg >> 8,
                (int) t, (int) (t >> 8), (int) (t >> 16), (int) (t >> 24), period, period >> 8, 0, 0, 0x40);
    }

    static Reply getLimit(Request q) {
        BmcState s = q.bmc;
        int w = s.limitWatts, c = s.limitCorrectionMs, p = s.limitSamplingSec;
        Reply r = Reply.ok(DCMI, 0, 0, s.limitException, w, w >> 8, c, c >> 8, c >> 16, c >> 24, 0, 0, p, p >> 8);
        return s.limitActive ? r : Reply.cc(0x80, r.data); // 80h: no active power limit
    }

    static Reply setLimit(Request q) {
        BmcState s = q.bmc;
        s.limitException = q.u(4);
        s.limitWatts = q.u(5) | q.u(6) << 8;
        s.limitCorrectionMs = q.u(7) | q.u(8) << 8 | q.u(9) << 16 | q.u(10) << 24;
        s.limitSamplingSec = q.u(13) | q.u(14) << 8;
        return Reply.ok(DCMI);
    }

    static Reply activate(Request q) {
        int a = q.u(1);
        if (a > 1) return Reply.cc(0xCC);
        q.bmc.limitActive = a == 1;
        return Reply.ok(DCMI);
    }
}
