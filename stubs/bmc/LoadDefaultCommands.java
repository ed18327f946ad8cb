// A stand-in for a BMC, for tests and tries: load default settings. The archive upload (2Eh/50h, sub 80h: option 1
// BIOS, 2 BMC), its status (2Eh/51h, sub 81h), cancel (08h/15h) and Cold Reset (06h/02h). State: bmc.ext("loaddf").
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.util.Map;
import java.util.TreeMap;

public final class LoadDefaultCommands implements BmcStandIn.Commands {
    /** What the BMC holds: the archives by option (complete ones only), and the status it reports. */
    public static final class State {
        public final Map<Integer, byte[]> archives = new TreeMap<>();
        /** 00h nothing loaded or media unmounted, 01h BIOS defaults loaded, 02h BMC defaults loaded. */
        public int status;
        public int coldResets, cancels;
        byte[] part;
        int received;
    }

    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x2E, 0x50, LoadDefaultCommands::upload);
        r.on(0x2E, 0x51, LoadDefaultCommands::status);
        r.on(0x08, 0x15, LoadDefaultCommands::cancel);
        r.on(0x06, 0x02, q -> { state(q.bmc).coldResets++; return Reply.ok(); });
    }

    public static State state(BmcState s) { return s.ext("loaddf", State::new); }

    /** IANA(3) 80h option size(4, LE) fragment-length offset(4, LE) data. */
    static Reply upload(Request q) {
        if (!FileTransferCommands.oem(q, 0x80)) return null;
        State st = state(q.bmc);
        int option = q.u(4), size = BmcStandIn.le32(q.data, 5), frag = q.u(9), offset = BmcStandIn.le32(q.data, 10);
        if (option != 1 && option != 2) return Reply.cc(0xCC);
        if (offset == 0 || st.part == null || st.part.length != size) { st.part = new byte[size]; st.received = 0; }
        System.arraycopy(q.data, 14, st.part, offset, frag);
        st.received += frag;
        if (st.received >= size) {
            st.archives.put(option, st.part);
            st.part = null;
            st.status = option == 2 ? 2 : 1;
            q.bmc.lastChassisControl = -1; // BIOS defaults load at the next power cycle
        }
        return Reply.ok(0x0A, 0x3C, 0x00);
    }

    /** The last byte is the status; after the power cycle that loads BIOS defaults, the media is unmounted (00h). */
    static Reply status(Request q) {
        if (!FileTransferCommands.oem(q, 0x81)) return null;
        State st = state(q.bmc);
        if (st.status == 1 && q.bmc.lastChassisControl == 2) st.status = 0;
        return Reply.ok(0x0A, 0x3C, 0x00, st.status);
    }

    static Reply cancel(Request q) {
        State st = state(q.bmc);
        st.cancels++;
        st.archives.clear();
        st.part = null;
        st.status = 0;
        return Reply.ok();
    }
}
