// A stand-in for a BMC, for tests and tries: the logo change. A start request names the host, and the BMC fetches
// gbt_ulogo_src.tar from it with a real TFTP read (commons-net's TFTPClient, loopback hosts only); a flash request
// then reports whether it holds an image. Older BMCs: 2Eh/B3h (00h + IPv4 start, 02h flash, response byte 0 = 00h
// done); newer: 2Eh/20h (IANA 10h 00h IPv4) and 2Eh/21h (IANA 10h). State: bmc.ext("logo").
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.Arrays;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

public final class LogoCommands implements BmcStandIn.Commands {
    public static final class State {
        /** The image as fetched, null until a fetch succeeded; the host it came from; flashes done. */
        public byte[] image;
        public String host;
        public int flashes;
    }

    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x2E, 0xB3, q -> q.u(0) == 0 ? start(q, 1) : q.u(0) == 2 ? Reply.ok(flash(q) ? 0 : 1) : null);
        r.on(0x2E, 0x20, q -> FileTransferCommands.oem(q, 0x10) && q.u(4) == 0 ? start(q, 5) : null);
        r.on(0x2E, 0x21, q -> !FileTransferCommands.oem(q, 0x10) ? null
                : flash(q) ? Reply.ok(0x0A, 0x3C, 0x00) : Reply.cc(0xD5));
    }

    public static State state(BmcState s) { return s.ext("logo", State::new); }

    static Reply start(Request q, int at) throws Exception {
        State st = state(q.bmc);
        InetAddress host = InetAddress.getByAddress(Arrays.copyOfRange(q.data, at, at + 4));
        st.image = null;
        st.host = host.getHostAddress();
        // A start request that names a host outside loopback fetches nothing and leaves the image
        // null, so a later flash request reports failure. A real BMC would try the TFTP read from
        // that host.
        if (host.isLoopbackAddress()) {
            TFTPClient c = new TFTPClient();
            c.setDefaultTimeout(2000);
            try {
                c.open();
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                c.receiveFile("gbt_ulogo_src.tar", TFTP.BINARY_MODE, o, host);
                st.image = o.toByteArray();
            } catch (Exception e) {
                System.err.println("[bmc " + q.bmc.address + "] TFTP read from " + st.host + ": " + e);
            } finally {
                c.close();
            }
        }
        return q.netFn == 0x2E && q.cmd == 0xB3 ? Reply.ok(0) : Reply.ok(0x0A, 0x3C, 0x00);
    }

    static boolean flash(Request q) {
        State st = state(q.bmc);
        if (st.image == null) return false;
        st.flashes++;
        return true;
    }
}
