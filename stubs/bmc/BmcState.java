// A stand-in for a BMC, for tests and tries: the in-memory state of one simulated BMC (one per address).
// Handlers read and change it while holding its monitor; tests may read the fields (synchronize on the
// object for compound reads) or set them before a run.
package bmc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class BmcState {
    public final String address;

    // Get Device ID (06h/01h)
    public int deviceId = 0x20, deviceRevision = 0x01, firmwareMajor = 0x01, firmwareMinor = 0x23, ipmiVersion = 0x02;
    public int additionalSupport = 0x9F; // chassis, event receiver, FRU, SEL, SDR repository, sensor device
    public byte[] manufacturerId = {0x0A, 0x3C, 0x00}, productId = {0x01, 0x00}, auxFirmware = {0, 0, 0, 0};

    // Chassis
    public volatile boolean powerOn = true;
    public volatile int lastChassisControl = -1; // last Chassis Control data byte
    public int restorePolicy = 1, lastPowerEvent = 0;
    public volatile int identifyInterval = 0;
    public volatile boolean identifyForce = false;
    public volatile long identifyUntil = 0;
    /** System boot options by parameter selector (00h/08h, 00h/09h). */
    public final Map<Integer, byte[]> bootParams = new TreeMap<>();

    // SDR repository and sensors
    public final List<Sensor> sensors = new ArrayList<>();
    public int sdrReservation = 0;
    public long sdrAdded = now(), sdrErased = now() - 86400;

    // SEL: 16-byte records, record ids in bytes 0-1
    public final List<byte[]> sel = new ArrayList<>();
    public int selReservation = 0, nextSelId = 1;
    public long selAdded = now(), selErased = now() - 86400;

    // FRU 0 (chassis, board, product areas)
    public int chassisType = 0x17;
    public String chassisPart = "CH-0001", chassisSerial = "CS000001";
    public int boardMfgMinutes = 14_000_000; // minutes since 1996-01-01
    public String boardMfg = "Stand-in", boardProduct = "SIM-MB01", boardSerial = "BS000001", boardPart = "BP-0001";
    public String productMfg = "Stand-in", productName = "SIM-SERVER", productPart = "PM-0001",
            productVersion = "1.0", productSerial = "PS000001", assetTag = "AT000001";

    /** LAN configuration parameters of channel 1: key parameter << 8 | set selector. */
    public final Map<Integer, byte[]> lan = new TreeMap<>();
    /** PEF configuration parameters: key parameter << 8 | set selector. */
    public final Map<Integer, byte[]> pef = new TreeMap<>();
    /** Channel access: key channel * 2 + (volatile ? 1 : 0) -> {access byte, privilege limit}. */
    public final Map<Integer, int[]> channelAccess = new HashMap<>();

    /** Users 1..16 (index 0 unused). */
    public final User[] users = new User[17];

    // DCMI power
    public volatile int powerWatts = 250, limitWatts = 0, limitException = 0, limitCorrectionMs = 0, limitSamplingSec = 0;
    public volatile boolean limitActive = false;
    public int minWatts = Integer.MAX_VALUE, maxWatts = 0;

    /** PMBus devices behind Master Write-Read: key bus byte << 8 | slave address -> command -> bytes. */
    public final Map<Integer, Map<Integer, byte[]>> pmbus = new TreeMap<>();

    /** State that later handler files keep for themselves. */
    public final Map<String, Object> ext = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T ext(String key, Supplier<T> init) { return (T) ext.computeIfAbsent(key, k -> init.get()); }

    public static long now() { return System.currentTimeMillis() / 1000; }

    public static final class Sensor {
        public final int number, type, readingType, unit, entity, m, b, rExp;
        public final String name;
        public final boolean full;
        /** Raw reading (full threshold sensors) and discrete state bits (compact sensors). */
        public volatile int raw, state;
        /** Raw thresholds in Get Sensor Thresholds order: LNC, LC, LNR, UNC, UC, UNR. */
        public final int[] thresholds = new int[6];
        /** Readable threshold mask: bit 0 LNC, 1 LC, 2 LNR, 3 UNC, 4 UC, 5 UNR. */
        public int readable;

        Sensor(int number, String name, boolean full, int type, int readingType, int unit, int entity, int m, int b, int rExp) {
            this.number = number; this.name = name; this.full = full; this.type = type; this.readingType = readingType;
            this.unit = unit; this.entity = entity; this.m = m; this.b = b; this.rExp = rExp;
        }
        /**
         * Follows the IPMI linear conversion but takes B's own exponent as 0, so b is added
         * unscaled, whereas IPMI scales B by 10 to the power of a separate B exponent that this
         * stub has no field for; linearization is also ignored. For P12V, raw 200 gives (6 × 200 +
         * 0) × 10^-2 = 12.0 volts.
         */
        public double value() { return (m * raw + b) * Math.pow(10, rExp); }
        /**
         * Inverts value() and rounds, but does not clamp to the 0–255 range of an IPMI one-byte
         * raw reading: setValue(300) on CPU0_TEMP (m 1, b 0, rExp 0) stores raw 300.
         */
        public void setValue(double v) { raw = (int) Math.round((v / Math.pow(10, rExp) - b) / m); }
    }

    public static final class User {
        public String name = "";
        public byte[] password = new byte[20];
        public boolean enabled;
        /** Per channel (1, 2): bit 6 callback only, 5 link auth, 4 IPMI messaging, 3:0 privilege (0Fh none). */
        public final int[] access = {0x0F, 0x0F, 0x0F};
        /** Per channel (1, 2): payload access bytes of Set/Get User Payload Access. */
        public final byte[][] payload = new byte[3][4];
        public void setPassword(String p) {
            password = Arrays.copyOf(p.getBytes(StandardCharsets.US_ASCII), 20);
        }
    }

    /** The enabled user with this name, or null. */
    public User login(String name) {
        for (int i = 1; i < users.length; i++)
            if (users[i].enabled && users[i].name.equals(name)) return users[i];
        return null;
    }

    public Sensor sensor(int number) {
        for (Sensor s : sensors) if (s.number == number) return s;
        return null;
    }

    BmcState(String address) {
        this.address = address;
        int last = Integer.parseInt(address.substring(address.lastIndexOf('.') + 1));

        bootParams.put(0, new byte[] {0});
        bootParams.put(3, new byte[] {0});
        bootParams.put(4, new byte[] {0, 0});
        bootParams.put(5, new byte[] {0, 0, 0, 0, 0});

        Sensor t = new Sensor(0x01, "CPU0_TEMP", true, 0x01, 0x01, 0x01, 0x03, 1, 0, 0);
        t.raw = 45; t.readable = 0x3F; setThresholds(t, 10, 5, 0, 85, 90, 95);
        Sensor f = new Sensor(0x02, "SYS_FAN1", true, 0x04, 0x01, 0x12, 0x1D, 100, 0, 0);
        f.raw = 60; f.readable = 0x06; setThresholds(f, 10, 7, 5, 0, 0, 0);
        Sensor v = new Sensor(0x03, "P12V", true, 0x02, 0x01, 0x04, 0x07, 6, 0, -2);
        v.raw = 200; v.readable = 0x3F; setThresholds(v, 180, 175, 170, 220, 225, 230);
        Sensor p = new Sensor(0x04, "PSU1_STATUS", false, 0x08, 0x6F, 0x00, 0x0A, 1, 0, 0);
        p.state = 0x0001; // presence detected
        sensors.addAll(Arrays.asList(t, f, v, p));

        long ts = now();
        addSel(ts - 3 * 3600, 0x01, 0x01, 0x01, 0x57, 86, 85);   // temperature upper non-critical going high
        addSel(ts - 2 * 3600, 0x08, 0x04, 0x6F, 0x00, 0xFF, 0xFF); // power supply presence detected
        addSel(ts - 3600, 0x04, 0x02, 0x01, 0x52, 6, 7);          // fan lower critical going low
        addSel(ts - 1800, 0x0C, 0x10, 0x6F, 0xA0, 0x00, 0x21);    // memory correctable ECC, channel C DIMM 1
        selAdded = ts - 1800;

        lan.put(0 << 8, new byte[] {0});
        lan.put(1 << 8, new byte[] {0x15});
        lan.put(2 << 8, new byte[] {0x14, 0x14, 0x14, 0x14, 0x00});
        lan.put(3 << 8, new byte[] {127, 0, 0, (byte) last});
        lan.put(4 << 8, new byte[] {1});
        lan.put(5 << 8, new byte[] {0x02, 0, 0, 0, 0, (byte) last});
        lan.put(6 << 8, new byte[] {(byte) 255, 0, 0, 0});
        lan.put(7 << 8, new byte[] {0x40, 0x40, 0x10});
        lan.put(10 << 8, new byte[] {0});
        lan.put(11 << 8, new byte[] {0});
        lan.put(12 << 8, new byte[] {127, 0, 0, 1});
        lan.put(13 << 8, new byte[6]);
        lan.put(14 << 8, new byte[4]);
        lan.put(15 << 8, new byte[6]);
        lan.put(16 << 8, Arrays.copyOf("public".getBytes(StandardCharsets.US_ASCII), 18));
        lan.put(17 << 8, new byte[] {15});
        for (int i = 0; i <= 15; i++) {
            lan.put(18 << 8 | i, new byte[] {(byte) i, 0, 0, 0});
            lan.put(19 << 8 | i, new byte[] {(byte) i, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
        lan.put(20 << 8, new byte[] {0, 0});
        lan.put(21 << 8, new byte[] {0});
        lan.put(22 << 8, new byte[] {4});
        lan.put(23 << 8, new byte[] {0, 0, 1, 2, 3});
        lan.put(24 << 8, new byte[] {0, 0x44, 0x44, 0, 0, 0, 0, 0, 0});

        pef.put(0 << 8, new byte[] {0});
        pef.put(1 << 8, new byte[] {0x01});
        pef.put(2 << 8, new byte[] {0x01});
        pef.put(3 << 8, new byte[] {60});
        pef.put(4 << 8, new byte[] {60});
        pef.put(5 << 8, new byte[] {16});
        // enabled software-configurable filters: {severity, sensor type}, any generator, sensor and offset
        int[][] filters = {{0x10, 0x01}, {0x10, 0x02}, {0x10, 0x04}, {0x08, 0x05}, {0x10, 0x07}, {0x10, 0x08},
                {0x08, 0x09}, {0x10, 0x0C}, {0x08, 0x0D}, {0x10, 0x0F}, {0x02, 0x10}, {0x02, 0x12}, {0x10, 0x13},
                {0x08, 0x23}};
        for (int i = 1; i <= 16; i++) {
            byte[] e = new byte[21];
            e[0] = (byte) i;
            if (i <= filters.length) {
                e[1] = (byte) 0x80; e[2] = 0x01; e[3] = 0x01; e[4] = (byte) filters[i - 1][0]; e[5] = (byte) 0xFF;
                e[6] = (byte) 0xFF; e[7] = (byte) filters[i - 1][1]; e[8] = (byte) 0xFF; e[9] = (byte) 0xFF;
                e[10] = (byte) 0xFF; e[11] = (byte) 0xFF;
            }
            pef.put(6 << 8 | i, e);
        }
        pef.put(8 << 8, new byte[] {8});
        for (int i = 1; i <= 8; i++) pef.put(9 << 8 | i, new byte[] {(byte) i, 0, 0, 0});

        for (int ch = 1; ch <= 2; ch++) {
            channelAccess.put(ch * 2, new int[] {0x22, 4});
            channelAccess.put(ch * 2 + 1, new int[] {0x22, 4});
        }

        for (int i = 1; i <= 16; i++) users[i] = new User();
        User admin = users[2];
        admin.name = "admin";
        admin.setPassword("password");
        admin.enabled = true;
        admin.access[1] = admin.access[2] = 0x34;
        admin.payload[1][0] = 0x02;

        for (int addr : new int[] {0xB0, 0xB2}) {
            Map<Integer, byte[]> reg = new TreeMap<>();
            reg.put(0x98, new byte[] {0x22});
            reg.put(0x78, new byte[] {0});
            for (int c = 0x79; c <= 0x82; c++) reg.put(c, new byte[] {0, 0});
            pmbus.put(0x09 << 8 | addr, reg);
        }
    }

    private static void setThresholds(Sensor s, int... v) { System.arraycopy(v, 0, s.thresholds, 0, 6); }

    /** Adds a system event record (type 02h) and returns its record id. */
    public int addSel(long time, int sensorType, int sensorNumber, int eventType, int ed1, int ed2, int ed3) {
        int id = nextSelId++;
        sel.add(BmcStandIn.bytes(id, id >> 8, 0x02, (int) time, (int) (time >> 8), (int) (time >> 16), (int) (time >> 24),
                0x20, 0x00, 0x04, sensorType, sensorNumber, eventType, ed1, ed2, ed3));
        // Takes the record's own timestamp rather than the time of the call, so the backdated
        // records the constructor adds leave selAdded in the past; in IPMI the most recent
        // addition timestamp is the time the entry was added.
        selAdded = time;
        return id;
    }
}
