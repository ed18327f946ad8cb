// A stand-in for a BMC, for tests and tries; no device is rebuilt here. JDK only.
// This file is the session/transport core: UDP 623 on loopback addresses, RMCP/ASF ping, IPMI v1.5 and
// v2.0 (RMCP+) framing, Open Session and RAKP 1-4 (RAKP-HMAC-SHA1, HMAC-SHA1-96, AES-CBC-128), Set Session
// Privilege, Close Session, and dispatch of every other request to the handlers that the classes of this
// package register (any class in package bmc that implements BmcStandIn.Commands is found and loaded).
// Start: javac -d /tmp/bmc-classes stubs/bmc/*.java && java -cp /tmp/bmc-classes bmc.BmcStandIn 127.0.0.2 ...
package bmc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BmcStandIn {
    public static final int PORT = 623;
    /** RAKP message 4 goes out this much later, as a network would delay it. */
    public static final int RAKP4_DELAY_MS = 30;
    /** Delay of a second (bridged) message after the first response. */
    public static final int SECOND_MESSAGE_DELAY_MS = 20;

    // ---------------------------------------------------------------- handler API

    /** Answers one IPMI request. Short request data (an index past the end) is answered with C7h. */
    public interface Handler { Reply handle(Request r) throws Exception; }

    /** Implemented by each handler file; the core finds such classes in package bmc and calls register. */
    public interface Commands { void register(Registry r); }

    public static final class Registry {
        final Map<Integer, Handler> map = new HashMap<>();
        /** Several files may answer one NetFn/cmd: each handler returns null for a request it leaves to the next. */
        public void on(int netFn, int cmd, Handler h) {
            Handler first = map.get(netFn << 8 | cmd);
            map.put(netFn << 8 | cmd, first == null ? h : q -> {
                Reply r = first.handle(q);
                return r != null ? r : h.handle(q);
            });
        }
    }

    /** One request as received. netFn is the request NetFn (even), data excludes the checksums. */
    public static final class Request {
        public final BmcState bmc;
        public final int netFn, cmd, seq, rqAddr, rsAddr;
        public final byte[] data;
        /** The session's user name and privilege; null / 0 for session-less requests. */
        public final String user;
        public final int privilege;
        Request(BmcState bmc, int netFn, int cmd, int seq, int rqAddr, int rsAddr, byte[] data, String user, int priv) {
            this.bmc = bmc; this.netFn = netFn; this.cmd = cmd; this.seq = seq; this.rqAddr = rqAddr;
            this.rsAddr = rsAddr; this.data = data; this.user = user; this.privilege = priv;
        }
        /** Unsigned data byte i (throws past the end, which gives C7h). */
        public int u(int i) { return data[i] & 0xFF; }
        public int len() { return data.length; }
    }

    /** A response: completion code and data after it; optionally a second message sent after it. */
    public static final class Reply {
        public final int cc;
        public final byte[] data;
        int netFn = -1, cmd = -1, seq = -1, rsAddr = 0x20;
        Reply second;
        private Reply(int cc, byte[] data) { this.cc = cc; this.data = data; }
        public static Reply ok(byte[] data) { return new Reply(0, data); }
        public static Reply ok(int... data) { return new Reply(0, bytes(data)); }
        public static Reply cc(int cc) { return new Reply(cc, new byte[0]); }
        public static Reply cc(int cc, byte[] data) { return new Reply(cc, data); }
        /**
         * A message of its own, for a second (e.g. bridged) response: responseNetFn is the NetFn as sent
         * (odd, e.g. 2Fh), seq the sequence number it carries, rsAddr its responder address (e.g. 2Ch).
         */
        public static Reply message(int responseNetFn, int cmd, int seq, int rsAddr, int cc, byte[] data) {
            Reply r = new Reply(cc, data);
            r.netFn = responseNetFn; r.cmd = cmd; r.seq = seq; r.rsAddr = rsAddr;
            return r;
        }
        /** Sends {@code next} on the same session SECOND_MESSAGE_DELAY_MS after this reply. */
        public Reply then(Reply next) { this.second = next; return this; }
    }

    public static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    // ---------------------------------------------------------------- start / stop

    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "bmc-stand-in-timer"); t.setDaemon(true); return t;
    });
    private final Map<Integer, Handler> handlers;
    private final SecureRandom random = new SecureRandom();
    private volatile boolean running = true;

    private BmcStandIn() { handlers = loadHandlers(); }

    /** Starts one simulated BMC on UDP 623 of each loopback address (127.0.0.x). */
    public static BmcStandIn start(String... addresses) throws Exception {
        BmcStandIn s = new BmcStandIn();
        try {
            for (String a : addresses) {
                InetAddress ia = InetAddress.getByName(a);
                if (!ia.isLoopbackAddress()) throw new IllegalArgumentException("loopback addresses only: " + a);
                Node n = new Node(new BmcState(ia.getHostAddress()), new DatagramSocket(new InetSocketAddress(ia, PORT)));
                s.nodes.put(ia.getHostAddress(), n);
                Thread t = new Thread(() -> s.receive(n), "bmc-stand-in-" + a);
                t.setDaemon(true);
                t.start();
            }
        } catch (Exception e) { s.stop(); throw e; }
        return s;
    }

    public void stop() {
        running = false;
        for (Node n : nodes.values()) n.socket.close();
        timer.shutdownNow();
    }

    /** The state of the BMC on this address. */
    public BmcState bmc(String address) { return nodes.get(address).state; }

    public List<BmcState> bmcs() {
        List<BmcState> l = new ArrayList<>();
        for (Node n : nodes.values()) l.add(n.state);
        return l;
    }

    public static void main(String... addresses) throws Exception {
        if (addresses.length == 0) addresses = new String[] {"127.0.0.2"};
        BmcStandIn s = start(addresses);
        String pid = System.getProperty("bmc.productId"); // e.g. -Dbmc.productId=0104 for a board that loaddf takes
        if (pid != null)
            for (BmcState b : s.bmcs()) b.productId = bytes(Integer.parseInt(pid.substring(0, 2), 16), Integer.parseInt(pid.substring(2), 16));
        System.out.println("BMC stand-in on UDP " + PORT + " of " + String.join(", ", addresses)
                + " (user admin, password password); Ctrl-C stops it");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- handler discovery

    private Map<Integer, Handler> loadHandlers() {
        Registry r = new Registry();
        r.on(0x06, 0x38, this::authCapabilities);
        r.on(0x06, 0x54, this::cipherSuites);
        for (String name : classNames()) {
            try {
                Class<?> c = Class.forName(name, false, BmcStandIn.class.getClassLoader());
                if (Commands.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers()))
                    ((Commands) c.getDeclaredConstructor().newInstance()).register(r);
            } catch (ReflectiveOperationException | LinkageError e) {
                throw new IllegalStateException("handler class " + name, e);
            }
        }
        return r.map;
    }

    /** Names of the classes of package bmc, from the directory or jar this class was loaded from. */
    private static List<String> classNames() {
        List<String> names = new ArrayList<>();
        try {
            URL loc = BmcStandIn.class.getProtectionDomain().getCodeSource().getLocation();
            File f = new File(loc.toURI());
            if (f.isDirectory()) {
                String[] list = new File(f, "bmc").list();
                if (list != null) for (String s : list)
                    if (s.endsWith(".class")) names.add("bmc." + s.substring(0, s.length() - 6));
            } else {
                try (JarFile jar = new JarFile(f)) {
                    for (Enumeration<java.util.jar.JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String s = e.nextElement().getName();
                        if (s.startsWith("bmc/") && s.endsWith(".class") && s.indexOf('/', 4) < 0)
                            names.add(s.substring(0, s.length() - 6).replace('/', '.'));
                    }
                }
            }
        } catch (Exception e) { throw new IllegalStateException("cannot list package bmc", e); }
        Collections.sort(names);
        return names;
    }

    // ---------------------------------------------------------------- transport

    static final class Node {
        final BmcState state;
        final DatagramSocket socket;
        final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
        final byte[] guid = new byte[16];
        Node(BmcState state, DatagramSocket socket) {
            this.state = state; this.socket = socket;
            byte[] a = state.address.getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < 16; i++) guid[i] = (byte) (0x5A ^ (i < a.length ? a[i] : i));
        }
    }

    static final class Session {
        int consoleId, bmcId, auth, integ, conf, maxPriv, priv, role, outSeq = 1;
        String user;
        byte[] key, rm, rc, sik, k1, k2;
        boolean active;
        SocketAddress peer;
        long lastSeen = System.currentTimeMillis();
    }

    private void receive(Node n) {
        byte[] buf = new byte[2048];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                n.socket.receive(p);
                packet(n, Arrays.copyOf(p.getData(), p.getLength()), p.getSocketAddress());
            } catch (Exception e) {
                if (running && !n.socket.isClosed()) System.err.println("[bmc " + n.state.address + "] " + e);
            }
        }
    }

    private void send(Node n, byte[] b, SocketAddress to) {
        try { n.socket.send(new DatagramPacket(b, b.length, to)); } catch (Exception e) { /* closed */ }
    }

    private void packet(Node n, byte[] p, SocketAddress from) throws Exception {
        if (p.length < 5 || p[0] != 6) return;
        int cls = p[3] & 0x1F;
        if (cls == 6) { // ASF: presence ping -> pong
            if (p.length >= 12 && (p[8] & 0xFF) == 0x80) {
                send(n, bytes(6, 0, 0xFF, 6, 0, 0, 0x11, 0xBE, 0x40, p[9], 0, 0x10,
                        0, 0, 0x11, 0xBE, 0, 0, 0, 0, 0x81, 0, 0, 0, 0, 0, 0, 0), from);
            }
            return;
        }
        if (cls != 7) return;
        if ((p[4] & 0xFF) == 6) v20(n, p, from); else v15(n, p, from);
    }

    /** IPMI v1.5 framing: only session-less requests (authentication type none). */
    private void v15(Node n, byte[] p, SocketAddress from) throws Exception {
        if (p.length < 14 || p[4] != 0 || le32(p, 9) != 0) return;
        int len = p[13] & 0xFF;
        byte[] msg = Arrays.copyOfRange(p, 14, Math.min(p.length, 14 + len));
        for (byte[] rsp : sessionless(n, msg)) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.write(bytes(6, 0, 0xFF, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, rsp.length), 0, 14);
            o.write(rsp, 0, rsp.length);
            send(n, o.toByteArray(), from);
        }
    }

    private void v20(Node n, byte[] p, SocketAddress from) throws Exception {
        if (p.length < 16) return;
        int ptype = p[5] & 0xFF, type = ptype & 0x3F;
        int sid = le32(p, 6);
        int plen = (p[14] & 0xFF) | (p[15] & 0xFF) << 8;
        if (16 + plen > p.length) return;
        byte[] pl = Arrays.copyOfRange(p, 16, 16 + plen);
        if (sid == 0) {
            if (type == 0x00) {
                for (byte[] rsp : sessionless(n, pl)) send(n, frame20(null, 0, rsp), from);
            } else if (type == 0x10) openSession(n, pl, from);
            else if (type == 0x12) rakp1(n, pl, from);
            else if (type == 0x14) rakp3(n, pl, from);
            return;
        }
        Session s = n.sessions.get(sid);
        // Inside a session only IPMI message payloads (type 0) are accepted; Serial over LAN and
        // every other payload type get no answer, unlike a BMC that supports SOL.
        if (s == null || !s.active || type != 0) return;
        if ((ptype & 0x40) != 0) {
            if (s.integ != 1) return;
            int end = p.length - 12;
            byte[] mac = Arrays.copyOf(hmac(s.k1, Arrays.copyOfRange(p, 4, end)), 12);
            if (!Arrays.equals(mac, Arrays.copyOfRange(p, end, p.length))) return;
        } else if (s.integ != 0) return;
        if ((ptype & 0x80) != 0) {
            if (s.conf != 1 || pl.length < 32) return;
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(s.k2, 0, 16, "AES"), new IvParameterSpec(pl, 0, 16));
            byte[] d = c.doFinal(pl, 16, pl.length - 16);
            int pad = d[d.length - 1] & 0xFF;
            if (pad >= d.length) return;
            pl = Arrays.copyOf(d, d.length - 1 - pad);
        } else if (s.conf != 0) return;
        s.peer = from;
        s.lastSeen = System.currentTimeMillis();
        inSession(n, s, pl);
    }

    // ---------------------------------------------------------------- IPMI messages

    private static int checksum(byte[] b, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) sum += b[i];
        return (-sum) & 0xFF;
    }

    /** Builds an IPMI LAN response message. */
    private static byte[] lanResponse(int rqAddr, int netFn, int rqLun, int rsAddr, int seq, int rsLun, int cmd,
                                      int cc, byte[] data) {
        byte[] m = new byte[8 + data.length];
        m[0] = (byte) rqAddr;
        m[1] = (byte) (netFn << 2 | rqLun);
        m[2] = (byte) checksum(m, 0, 2);
        m[3] = (byte) rsAddr;
        m[4] = (byte) (seq << 2 | rsLun);
        m[5] = (byte) cmd;
        m[6] = (byte) cc;
        System.arraycopy(data, 0, m, 7, data.length);
        m[m.length - 1] = (byte) checksum(m, 3, m.length - 1);
        return m;
    }

    /** Decodes an IPMI LAN request, runs its handler and returns the response message(s). */
    private List<byte[]> dispatch(Node n, byte[] m, Session s, boolean sessionless) {
        List<byte[]> out = new ArrayList<>();
        if (m.length < 7) return out;
        int rsAddr = m[0] & 0xFF, netFn = (m[1] & 0xFF) >> 2, rsLun = m[1] & 3;
        int rqAddr = m[3] & 0xFF, seq = (m[4] & 0xFF) >> 2, rqLun = m[4] & 3, cmd = m[5] & 0xFF;
        byte[] data = Arrays.copyOfRange(m, 6, m.length - 1);
        Reply r;
        // Outside a session only Get Channel Authentication Capabilities (38h) and Get Channel
        // Cipher Suites (54h) are answered, and everything else gets D4h. A real BMC also answers
        // other session-less requests, such as Get Session Challenge for IPMI v1.5 logins, which
        // are never served here.
        if (sessionless && !(netFn == 6 && (cmd == 0x38 || cmd == 0x54))) r = Reply.cc(0xD4);
        else if (s != null && netFn == 6 && cmd == 0x3B) r = setPrivilege(s, data);
        else if (s != null && netFn == 6 && cmd == 0x3C) r = closeSession(n, s, data);
        else {
            Handler h = handlers.get(netFn << 8 | cmd);
            if (h == null) r = Reply.cc(0xC1);
            else {
                Request q = new Request(n.state, netFn, cmd, seq, rqAddr, rsAddr, data,
                        s == null ? null : s.user, s == null ? 0 : s.priv);
                try {
                    synchronized (n.state) { r = h.handle(q); }
                    if (r == null) r = Reply.cc(0xC1);
                } catch (IndexOutOfBoundsException e) {
                    r = Reply.cc(0xC7);
                } catch (Exception e) {
                    System.err.println("[bmc " + n.state.address + "] " + e);
                    r = Reply.cc(0xFF);
                }
            }
        }
        out.add(lanResponse(rqAddr, netFn | 1, rqLun, rsAddr, seq, rsLun, cmd, r.cc, r.data));
        for (Reply x = r.second; x != null; x = x.second)
            out.add(lanResponse(rqAddr, x.netFn < 0 ? netFn | 1 : x.netFn, rqLun, x.rsAddr, x.seq < 0 ? seq : x.seq,
                    rsLun, x.cmd < 0 ? cmd : x.cmd, x.cc, x.data));
        return out;
    }

    private List<byte[]> sessionless(Node n, byte[] msg) { return dispatch(n, msg, null, true); }

    private void inSession(Node n, Session s, byte[] msg) {
        List<byte[]> rsp = dispatch(n, msg, s, false);
        send(n, frame20(s, 0, rsp.get(0)), s.peer);
        for (int i = 1; i < rsp.size(); i++) {
            byte[] m = rsp.get(i);
            timer.schedule(() -> send(n, frame20(s, 0, m), s.peer), (long) SECOND_MESSAGE_DELAY_MS * i,
                    TimeUnit.MILLISECONDS);
        }
    }

    /** IPMI v2.0 / RMCP+ packet; with a session it is encrypted and signed as the session negotiated. */
    private synchronized byte[] frame20(Session s, int type, byte[] payload) {
        boolean enc = s != null && s.active && s.conf == 1 && type == 0;
        boolean auth = s != null && s.active && s.integ == 1 && type == 0;
        try {
            if (enc) {
                int pad = (16 - (payload.length + 1) % 16) % 16;
                byte[] plain = Arrays.copyOf(payload, payload.length + pad + 1);
                for (int i = 0; i < pad; i++) plain[payload.length + i] = (byte) (i + 1);
                plain[plain.length - 1] = (byte) pad;
                byte[] iv = new byte[16];
                random.nextBytes(iv);
                Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(s.k2, 0, 16, "AES"), new IvParameterSpec(iv));
                byte[] ct = c.doFinal(plain);
                payload = Arrays.copyOf(iv, 16 + ct.length);
                System.arraycopy(ct, 0, payload, 16, ct.length);
            }
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            int seq = s != null && s.active ? s.outSeq++ : 0;
            int id = s != null && s.active ? s.consoleId : 0;
            o.write(bytes(6, 0, 0xFF, 7, 6, type | (enc ? 0x80 : 0) | (auth ? 0x40 : 0),
                    id, id >> 8, id >> 16, id >> 24, seq, seq >> 8, seq >> 16, seq >> 24,
                    payload.length, payload.length >> 8), 0, 16);
            o.write(payload, 0, payload.length);
            if (auth) {
                while ((o.size() - 4 + 2) % 4 != 0) o.write(0xFF);
                o.write((o.size() - 16 - payload.length));
                o.write(7);
                byte[] b = o.toByteArray();
                o.write(hmac(s.k1, Arrays.copyOfRange(b, 4, b.length)), 0, 12);
            }
            return o.toByteArray();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ---------------------------------------------------------------- session set-up

    private static final int[][] SUITES = {{0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {1, 1, 1}}; // suite ids 0..3

    /**
     * The request's channel and privilege bytes are never read, so every caller gets the same
     * fixed answer; a real BMC answers for the channel and privilege level named in the request.
     */
    private Reply authCapabilities(Request r) {
        // channel 1; MD5 + none, IPMI v2.0 extended data; non-null user names; IPMI v2.0 and v1.5 connections
        return Reply.ok(1, 0x80 | 0x04 | 0x01, 0x04, 0x03, 0, 0, 0, 0);
    }

    /**
     * Only the list index in data byte 2 is read. The channel and payload type are ignored, the
     * reply always names channel 1, and the list is always given by cipher suite, where a real BMC
     * lists algorithms instead when bit 7 of that byte is clear. Four suites of 5 bytes make 20
     * bytes: index 0 returns bytes 0 to 15, index 1 the last 4, and index 2 or more only the
     * channel byte.
     */
    private Reply cipherSuites(Request r) {
        int index = r.u(2) & 0x3F;
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int id = 0; id < SUITES.length; id++)
            all.write(bytes(0xC0, id, SUITES[id][0], 0x40 | SUITES[id][1], 0x80 | SUITES[id][2]), 0, 5);
        byte[] list = all.toByteArray();
        int from = Math.min(index * 16, list.length), to = Math.min(from + 16, list.length);
        byte[] d = new byte[1 + to - from];
        d[0] = 1;
        System.arraycopy(list, from, d, 1, to - from);
        return Reply.ok(d);
    }

    private void openSession(Node n, byte[] pl, SocketAddress from) {
        long now = System.currentTimeMillis();
        // Idle sessions are dropped only when a new Open Session request arrives and 120000 ms
        // have passed since their last accepted packet; a real BMC times sessions out on its own.
        n.sessions.values().removeIf(x -> now - x.lastSeen > 120_000);
        int tag = pl[0] & 0xFF, priv = pl[1] & 0x0F, consoleId = le32(pl, 4);
        int auth = pl.length > 12 ? pl[12] & 0x3F : 0, integ = pl.length > 20 ? pl[20] & 0x3F : 0;
        int conf = pl.length > 28 ? pl[28] & 0x3F : 0;
        int status = 0;
        boolean known = false;
        for (int[] su : SUITES) known |= su[0] == auth && su[1] == integ && su[2] == conf;
        if (auth > 1) status = 0x04; else if (integ > 1) status = 0x05; else if (conf > 1) status = 0x10;
        else if (!known) status = 0x11;
        Session s = new Session();
        s.consoleId = consoleId; s.auth = auth; s.integ = integ; s.conf = conf; s.peer = from;
        // A requested maximum privilege of 0 becomes Administrator (4) here, while the IPMI v2.0
        // specification makes 0 mean the highest level that matches the proposed algorithms.
        s.maxPriv = priv == 0 ? 4 : priv;
        if (status == 0) {
            do { s.bmcId = random.nextInt(); } while (s.bmcId == 0 || n.sessions.containsKey(s.bmcId));
            n.sessions.put(s.bmcId, s);
        }
        int b = s.bmcId;
        send(n, frame20(null, 0x11, bytes(tag, status, s.maxPriv, 0,
                consoleId, consoleId >> 8, consoleId >> 16, consoleId >> 24, b, b >> 8, b >> 16, b >> 24,
                0, 0, 0, 8, auth, 0, 0, 0, 1, 0, 0, 8, integ, 0, 0, 0, 2, 0, 0, 8, conf, 0, 0, 0)), from);
    }

    private void rakp1(Node n, byte[] pl, SocketAddress from) throws Exception {
        int tag = pl[0] & 0xFF, bmcId = le32(pl, 4);
        Session s = n.sessions.get(bmcId);
        if (s == null) {
            send(n, frame20(null, 0x13, bytes(tag, 0x02, 0, 0, 0, 0, 0, 0)), from);
            return;
        }
        s.rm = Arrays.copyOfRange(pl, 8, 24);
        s.role = pl[24] & 0xFF;
        int ulen = pl[27] & 0xFF;
        String name = new String(pl, 28, Math.min(ulen, pl.length - 28), StandardCharsets.US_ASCII);
        BmcState.User u;
        synchronized (n.state) { u = n.state.login(name); }
        // Masking the role byte with 0Fh drops bit 4, the name-only lookup flag, so the user is
        // always found by name and both lookup modes behave alike here.
        int want = s.role & 0x0F, status = 0;
        if (u == null) status = 0x0D;
        else if (want > (u.access[1] & 0x0F) || (u.access[1] & 0x0F) == 0x0F) status = 0x0A;
        int c = s.consoleId;
        byte[] head = bytes(tag, status, 0, 0, c, c >> 8, c >> 16, c >> 24);
        if (status != 0) {
            n.sessions.remove(bmcId);
            send(n, frame20(null, 0x13, head), from);
            return;
        }
        s.user = name;
        s.key = u.password.clone();
        s.priv = want == 0 ? Math.min(u.access[1] & 0x0F, s.maxPriv) : want;
        s.maxPriv = s.priv;
        s.rc = new byte[16];
        random.nextBytes(s.rc);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(head, 0, 8);
        o.write(s.rc, 0, 16);
        o.write(n.guid, 0, 16);
        if (s.auth == 1) {
            byte[] code = hmac(s.key, cat(le(s.consoleId), le(s.bmcId), s.rm, s.rc, n.guid,
                    bytes(s.role, ulen), name.getBytes(StandardCharsets.US_ASCII)));
            o.write(code, 0, code.length);
        }
        send(n, frame20(null, 0x13, o.toByteArray()), from);
    }

    private void rakp3(Node n, byte[] pl, SocketAddress from) throws Exception {
        int tag = pl[0] & 0xFF, bmcId = le32(pl, 4);
        Session s = n.sessions.get(bmcId);
        if (s == null || s.rc == null) {
            send(n, frame20(null, 0x15, bytes(tag, 0x02, 0, 0, 0, 0, 0, 0)), from);
            return;
        }
        int c = s.consoleId;
        byte[] uname = s.user.getBytes(StandardCharsets.US_ASCII);
        int status = pl[1] & 0xFF;
        if (status == 0 && s.auth == 1) {
            byte[] expect = hmac(s.key, cat(s.rc, le(s.consoleId), bytes(s.role, uname.length), uname));
            if (!Arrays.equals(expect, Arrays.copyOfRange(pl, 8, Math.min(pl.length, 28)))) status = 0x0F;
        }
        if (status != 0) {
            n.sessions.remove(bmcId);
            if (status == 0x0F) send(n, frame20(null, 0x15, bytes(tag, status, 0, 0, c, c >> 8, c >> 16, c >> 24)), from);
            return;
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(bytes(tag, 0, 0, 0, c, c >> 8, c >> 16, c >> 24), 0, 8);
        if (s.auth == 1) {
            s.sik = hmac(s.key, cat(s.rm, s.rc, bytes(s.role, uname.length), uname));
            byte[] ones = new byte[20], twos = new byte[20];
            Arrays.fill(ones, (byte) 1);
            Arrays.fill(twos, (byte) 2);
            s.k1 = hmac(s.sik, ones);
            s.k2 = hmac(s.sik, twos);
            o.write(hmac(s.sik, cat(s.rm, le(s.bmcId), n.guid)), 0, 12);
        }
        byte[] rakp4 = frame20(null, 0x15, o.toByteArray());
        s.active = true;
        s.peer = from;
        timer.schedule(() -> send(n, rakp4, from), RAKP4_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private Reply setPrivilege(Session s, byte[] d) {
        int want = d.length > 0 ? d[0] & 0x0F : 0;
        if (want == 0) return Reply.ok(s.priv);
        if (want > s.maxPriv) return Reply.cc(0x81);
        s.priv = want;
        return Reply.ok(want);
    }

    private Reply closeSession(Node n, Session s, byte[] d) {
        // A session id of 0 is looked up as session 0 and gets 87h. In the specification, an id of
        // 0 means the session is named by the handle byte that follows, and that byte is never
        // read here.
        int id = d.length >= 4 ? le32(d, 0) : s.bmcId;
        Session x = n.sessions.get(id);
        if (x == null) return Reply.cc(0x87);
        n.sessions.remove(id); // the reply still goes out under this session's keys
        return Reply.ok();
    }

    // ---------------------------------------------------------------- helpers

    static int le32(byte[] b, int o) {
        return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8 | (b[o + 2] & 0xFF) << 16 | (b[o + 3] & 0xFF) << 24;
    }

    private static byte[] le(int v) { return bytes(v, v >> 8, v >> 16, v >> 24); }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.write(p, 0, p.length);
        return o.toByteArray();
    }

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac m = Mac.getInstance("HmacSHA1");
        m.init(new SecretKeySpec(key, "HmacSHA1"));
        return m.doFinal(data);
    }
}
