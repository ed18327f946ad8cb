// A stand-in for a BMC, for tests and tries: firmware update (update bmc|bios|cpld|psu, sku) over OEM 2Eh/3Eh and 2Eh/3Fh.
// 3Eh phase 01 fetches the named image by TFTP from the address in the request; 0Ah starts, 0Ch advances it to
// completion. The image's first token is its version ("1.40"): for the BMC it becomes the Get Device ID firmware
// revision, for every type it is kept in ext "update" (Update.versions by update type).
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

public final class UpdateCommands implements BmcStandIn.Commands {
    /** The update of one BMC. state is the byte 3Fh reports: 01 downloading, 02 ready, 07 failed, 06 starting,
     *  32h progress, 64h completed. */
    public static final class Update {
        public volatile int state, type = -1;
        public volatile String file, from;
        public volatile byte[] image;
        public volatile boolean preserve;
        public final Map<Integer, String> versions = new ConcurrentHashMap<>();
    }

    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x2E, 0x3E, q -> OemNetworkCommands.iana(q) && q.u(3) <= 1 && q.u(q.u(3) == 0 ? 4 : 5) == 1 ? control(q) : null);
        r.on(0x2E, 0x3F, q -> OemNetworkCommands.iana(q) && q.len() == 5 && q.u(3) == 3 && q.u(4) == 1
                ? Reply.ok(0x0A, 0x3C, 0x00, update(q.bmc).state) : null);
    }

    public static Update update(BmcState bmc) { return bmc.ext("update", Update::new); }

    static Reply control(Request q) throws Exception {
        Update u = update(q.bmc);
        if (q.u(3) == 1) { // terminal command: settings preserved or cleared, the BMC restarts
            u.preserve = q.u(4) == 1;
            u.state = 0;
            return Reply.ok(0x0A, 0x3C, 0x00);
        }
        int phase = q.u(5);
        if (phase == 0x01) {
            byte[] d = q.data;
            int name = 10, end = name;
            while (end < name + 16 && d[end] != 0) end++;
            u.file = new String(d, name, end - name, StandardCharsets.ISO_8859_1);
            u.from = q.u(34) == 0 ? q.u(35) + "." + q.u(36) + "." + q.u(37) + "." + q.u(38) : null; // IPv6: not served
            u.type = q.u(q.len() - 1);
            u.state = 1;
            Thread t = new Thread(() -> fetch(q.bmc, u, u.from, u.file), "bmc-tftp-" + q.bmc.address);
            t.setDaemon(true);
            t.start();
        } else if (phase == 0x0A && u.state == 2) {
            u.state = 6;
        } else if (phase == 0x0C && u.state == 6) {
            u.state = 0x32;
        } else if (phase == 0x0C && u.state == 0x32) {
            String v = new String(u.image, StandardCharsets.ISO_8859_1).trim().split("\\s", 2)[0];
            u.versions.put(u.type, v);
            if (u.type == 0 && v.matches("\\p{XDigit}{1,2}\\.\\p{XDigit}{2}")) synchronized (q.bmc) {
                q.bmc.firmwareMajor = Integer.parseInt(v.substring(0, v.indexOf('.')), 16);
                q.bmc.firmwareMinor = Integer.parseInt(v.substring(v.indexOf('.') + 1), 16);
            }
            u.state = 0x64;
        }
        return Reply.ok(0x0A, 0x3C, 0x00);
    }

    /** A real TFTP read; a fetch that fails is reported as a failed update (07h). */
    static void fetch(BmcState bmc, Update u, String host, String file) {
        TFTPClient c = new TFTPClient();
        c.setDefaultTimeout(java.time.Duration.ofSeconds(2));
        try {
            c.open();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (host == null) throw new java.io.IOException("no IPv4 address");
            c.receiveFile(file, TFTP.BINARY_MODE, out, InetAddress.getByName(host));
            u.image = out.toByteArray();
            u.state = 2;
        } catch (Exception e) {
            System.err.println("[bmc " + bmc.address + "] TFTP " + host + " " + file + ": " + e.getMessage());
            u.image = null;
            u.state = 7;
        } finally {
            c.close();
        }
    }
}
