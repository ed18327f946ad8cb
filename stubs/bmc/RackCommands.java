// A stand-in for a BMC, for tests and tries: the rack controller role (RMC master/slave of a version-2.0/2.5 rack, or
// the CMC of a multi-node chassis) of a simulated BMC, set with rack(...) / cmc(...), and the slot nodes behind it.
// It answers role (2Eh/11h), address (2Eh/3Ch, bridged 06h/34h), node place (2Eh/30h, 38h/30h), publish write/done
// (2Eh/3Dh: RackNodeInfo.vol is written from the rack's state and served by TFTP on the RMC's address, port 69, from
// the RMC's first request on), the rack activity (2Eh/3Eh start/done, 3Fh report, E1h reset), and keeps a trace log
// (/var/log/tracelog) for the file transfer of FileTransferCommands.
// Start: java -cp <test-classes>:<classes and libraries> bmc.RackCommands [2.5] <rmcM> <rmcS|-> <node>... | cmc <cmc> <node>...
package bmc;

import bmc.BmcStandIn.Reply;
import bmc.BmcStandIn.Request;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.apache.commons.net.tftp.TFTPServer;

public final class RackCommands implements BmcStandIn.Commands {
    /** One rack: RMC master and slave (slave may be null; a CMC is a master alone), the slot nodes. */
    public static final class Rack {
        public final BmcState m, s;
        public final boolean cmc;
        public final List<BmcState> nodes;
        /** The RMCs' firmware version (major << 8 | minor), their update status bits and the host's report byte. */
        public volatile int fw = 0x0100, status, report;
        final List<TFTPServer> tftp = new java.util.concurrent.CopyOnWriteArrayList<>();

        Rack(BmcState m, BmcState s, boolean cmc, BmcState... nodes) {
            this.m = m; this.s = s; this.cmc = cmc; this.nodes = Arrays.asList(nodes);
        }

        public void stop() {
            for (TFTPServer t : tftp) t.close();
            for (BmcState n : nodes) n.ext.remove("rackSlot");
        }
    }

    /** The RMC role of one BMC (ext "rmc"): role byte, its rack, its TFTP folder, publish state. */
    public static final class Rmc {
        public final int role;
        public final Rack rack;
        public final File dir;
        public volatile boolean publishing;
        public volatile int resets;
        final String address;
        Rmc(int role, Rack rack, File dir, String address) { this.role = role; this.rack = rack; this.dir = dir; this.address = address; }

        /** The TFTP server starts with the first request the RMC answers (UDP 69 is shared with the program's own). */
        synchronized Rmc up() {
            if (tftp == null) try {
                PrintStream quiet = new PrintStream(new ByteArrayOutputStream());
                tftp = new TFTPServer(dir, dir, 69, InetAddress.getByName(address), TFTPServer.ServerMode.GET_AND_PUT, quiet, quiet);
                rack.tftp.add(tftp);
            } catch (Exception e) {
                System.err.println("[rmc " + address + "] TFTP port 69: " + e);
            }
            return this;
        }
        private TFTPServer tftp;
    }

    /** A version-2.0 rack with RMC master m and slave s (null: none); each RMC serves TFTP on its address. */
    public static Rack rack(BmcState m, BmcState s, BmcState... nodes) throws Exception {
        Rack r = new Rack(m, s, false, nodes);
        role(m, 0x01, r);
        if (s != null) role(s, 0x02, r);
        return r;
    }

    /** A multi-node chassis whose controller is c. */
    public static Rack cmc(BmcState c, BmcState... nodes) throws Exception {
        Rack r = new Rack(c, null, true, nodes);
        role(c, 0x80, r);
        return r;
    }

    private static void role(BmcState b, int role, Rack r) throws Exception {
        File dir = Files.createTempDirectory("rmc-" + b.address).toFile();
        b.ext.put("rmc", new Rmc(role, r, dir, b.address));
        for (int i = 0; i < r.nodes.size(); i++) r.nodes.get(i).ext.put("rackSlot", 10 + i);
        log(b, "role " + role);
    }

    static Rmc rmc(Request q) {
        Rmc c = (Rmc) q.bmc.ext.get("rmc");
        return c == null ? null : c.up();
    }

    static boolean oem(Request q, int... d) {
        if (q.len() < 3 + d.length || q.u(0) != 0x0A || q.u(1) != 0x3C || q.u(2) != 0) return false;
        for (int i = 0; i < d.length; i++) if (q.u(3 + i) != d[i]) return false;
        return true;
    }

    @Override
    public void register(BmcStandIn.Registry r) {
        r.on(0x2E, 0x11, q -> rmc(q) != null && oem(q, 0x45) ? Reply.ok(0x0A, 0x3C, 0x00, rmc(q).role) : null);
        r.on(0x2E, 0x3C, q -> rmc(q) != null && oem(q, 0x04, 0x03) ? Reply.ok(address(q.bmc)) : null);
        r.on(0x06, 0x34, q -> rmc(q) == null || q.len() < 8 || q.u(0) != 0x46 || (q.u(1) != 0x28 && q.u(1) != 0x2A) ? null
                : Reply.ok().then(Reply.message(0x2F, q.u(6), q.u(5) >> 2, q.u(1), 0, address(partner(q)))));
        r.on(0x2E, 0x30, q -> q.bmc.ext.containsKey("rackSlot") && q.len() == 3 && oem(q) ? Reply.ok(0x0A, 0x3C, 0x00, 0x01) : null);
        r.on(0x38, 0x30, q -> q.bmc.ext.containsKey("rackSlot") ? Reply.ok(new byte[12]) : null);
        r.on(0x2E, 0x3D, q -> rmc(q) != null && oem(q, 0x43) && q.len() == 5 ? publish(q, rmc(q), q.u(4) == 1) : null);
        r.on(0x2E, 0x3E, q -> rmc(q) != null && oem(q) && q.len() >= 4 && q.u(3) <= 1 ? activity(q, rmc(q)) : null);
        r.on(0x2E, 0x3F, q -> rmc(q) != null && oem(q, 0x03) && q.len() == 4 ? Reply.ok(0x0A, 0x3C, 0x00, rmc(q).rack.report) : null);
        r.on(0x2E, 0xE1, q -> {
            Rmc c = rmc(q);
            if (c == null || !oem(q, 0x03)) return null;
            if (new File(c.dir, "test_gbtfw.sh").delete()) c.resets++; // "runs" the uploaded script: a restart
            log(q.bmc, "reset " + c.resets);
            return Reply.ok(0x0A, 0x3C, 0x00);
        });
    }

    static BmcState partner(Request q) {
        Rack r = rmc(q).rack;
        return q.bmc == r.m ? r.s : r.m;
    }

    /** 2Eh/3Ch data: IANA, IPv4, netmask, gateway, MAC (21 bytes, no IPv6 part). */
    static byte[] address(BmcState b) throws Exception {
        byte[] d = new byte[21];
        d[0] = 0x0A; d[1] = 0x3C;
        if (b == null) return d;
        System.arraycopy(InetAddress.getByName(b.address).getAddress(), 0, d, 3, 4);
        d[7] = (byte) 255;
        System.arraycopy(mac(b, 0), 0, d, 15, 6);
        return d;
    }

    static byte[] mac(BmcState b, int port) {
        byte[] m = b.lan.get(5 << 8).clone(); // no lock on another BMC's state: its thread may hold it and wait for ours
        m[3] = (byte) port;
        return m;
    }

    static Reply publish(Request q, Rmc c, boolean write) throws Exception {
        if (write && c.publishing) return Reply.cc(0xD5); // another user holds the node data
        if (write) Files.write(new File(c.dir, "RackNodeInfo.vol").toPath(), nodeInfo(q.bmc, c.rack));
        c.publishing = write;
        log(q.bmc, "publish " + (write ? "write" : "done"));
        return Reply.ok(0x0A, 0x3C, 0x00);
    }

    /** Rack activity: start (phase 00h file transfer, 0Ah update, 0Ch complete) or done. */
    static Reply activity(Request q, Rmc c) {
        Rack r = c.rack;
        if (q.u(3) == 1) {
            r.status = 0;
            r.report = 0;
            for (File f : c.dir.listFiles()) if (!f.getName().equals("RackNodeInfo.vol")) f.delete();
        } else {
            int phase = q.u(5), end = q.len() - 5 - 8;
            String file = new String(q.data, end - 16, 16, StandardCharsets.US_ASCII).trim();
            if (phase == 0x00) {
                boolean ready = new File(c.dir, file).isFile();
                r.status = ready ? 0x10 : 0x20;
                r.report = ready ? 2 : 3;
            } else if (phase == 0x0A && r.status == 0x10) {
                r.status = 0x12;
                r.report = 6;
            } else if (phase == 0x0C && (r.status & 0x02) != 0) {
                r.fw = q.u(8) << 8 | q.u(9); // version bytes after the 2-byte product id
                for (BmcState b : new BmcState[] {r.m, r.s}) if (b != null) { b.firmwareMajor = q.u(8); b.firmwareMinor = q.u(9); }
                r.status = 0x14;
                r.report = 100;
            }
            log(q.bmc, "rack activity phase " + phase + " " + file + " status " + r.status);
        }
        return Reply.ok(0x0A, 0x3C, 0x00);
    }

    /** 128-byte big-endian records: the partner RMC (id 8 master, 9 slave), then the slot nodes (ids 10 up). */
    static byte[] nodeInfo(BmcState self, Rack r) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        BmcState other = self == r.m ? r.s : r.m;
        if (other != null) record(o, other == r.m ? 8 : 9, other == r.m ? 1 : 2, r.fw, other, r.status);
        for (BmcState n : r.nodes) record(o, (Integer) n.ext.get("rackSlot"), 0, n.firmwareMajor << 8 | n.firmwareMinor, n, 0);
        return b.toByteArray();
    }

    static void record(DataOutputStream o, int id, int type, int fw, BmcState b, long status) throws Exception {
        o.writeShort(id << 8);
        o.writeShort(fw);
        o.write("F01 ".getBytes(StandardCharsets.US_ASCII));
        o.write(type);
        o.write(0x20);
        o.writeShort(b.productId[0] & 0xFF | (b.productId[1] & 0xFF) << 8);
        o.write(InetAddress.getByName(b.address).getAddress());
        // The IPv6 field is always all zero, whatever addresses the node has.
        o.write(new byte[16]);                              // IPv6 ::
        o.write(new byte[3]);                               // children, floor, time-out
        for (int p = 0; p < 5; p++) o.write(mac(b, p));     // BMC, LAN1..4
        o.write(new byte[2]);                               // I2C mux port, next board command
        o.writeLong(Long.reverseBytes(status));             // read back byte-swapped
        // Temperatures and the remaining fields are always zero here, where a real node reports
        // measured values.
        o.write(new byte[8 + 16 + 8 + 1 + 2 + 8 + 1 + 9]);  // temperatures .. padding
    }

    static void log(BmcState b, String line) {
        Map<String, byte[]> f = FileTransferCommands.files(b);
        byte[] old = f.getOrDefault("/var/log/tracelog", new byte[0]);
        f.put("/var/log/tracelog", FileTransferCommands.cat(old, (BmcState.now() + " " + line + "\n").getBytes(StandardCharsets.US_ASCII)));
    }

    /** The FRU board product name by which a scan tells the RMC of a version-2.5 rack. */
    public static final String BOARD_25 = "GS-S473-18B";

    /** Arguments: [2.5] <rmcM> <rmcS|-> <node>..., or cmc <cmc> <node>... */
    public static void main(String... a) throws Exception {
        boolean cmc = a[0].equals("cmc"), v25 = a[0].equals("2.5");
        List<String> args = new ArrayList<>(Arrays.asList(a).subList(cmc || v25 ? 1 : 0, a.length));
        if (cmc) args.add(1, "-");
        List<String> all = new ArrayList<>(args);
        all.remove("-");
        BmcStandIn s = BmcStandIn.start(all.toArray(new String[0]));
        BmcState[] nodes = new BmcState[args.size() - 2];
        for (int i = 2; i < args.size(); i++) nodes[i - 2] = s.bmc(args.get(i));
        BmcState m = s.bmc(args.get(0)), sl = args.get(1).equals("-") ? null : s.bmc(args.get(1));
        if (cmc) cmc(m, nodes); else rack(m, sl, nodes);
        if (v25) for (BmcState b : new BmcState[] {m, sl}) if (b != null) b.boardProduct = BOARD_25;
        System.out.println((cmc ? "CMC " : "RMC master ") + m.address + (sl == null ? "" : ", slave " + sl.address) + ", nodes "
                + args.subList(2, args.size()) + " (TFTP on port 69 of the controllers); Ctrl-C stops it");
        Thread.currentThread().join();
    }
}
