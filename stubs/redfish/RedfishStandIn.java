// A stand-in for a BMC's Redfish service, for tests and tries; no device is rebuilt here. JDK only.
// One simulated BMC per loopback address (127.0.0.x): HTTPS on port 443 with a self-signed certificate
// that keytool makes at the first start for that start's addresses (kept in the store trustStore names),
// sessions (POST /redfish/v1/SessionService/Sessions, then X-Auth-Token), and the resources and actions
// that the redfish commands use, answered from in-memory state.
// Start: javac -d /tmp/redfish-classes stubs/redfish/*.java && java -cp /tmp/redfish-classes redfish.RedfishStandIn 127.0.0.2 ...
// A client trusts it with -Djavax.net.ssl.trustStore=<the store it prints> -Djavax.net.ssl.trustStorePassword=standin.
// Account 1 is admin / password; the collection lists every slot, 1 to 16, empty ones with an empty user name. The system answers under id "1" and also "System.Embedded.1".
package redfish;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RedfishStandIn implements HttpHandler {
    static final String ROOT = "/redfish/v1";
    static final List<String> TARGETS = Arrays.asList("None", "Pxe", "Floppy", "Cd", "Hdd", "BiosSetup", "Utilities", "Diags");
    static final List<String> ROLES = Arrays.asList("Administrator", "Operator", "ReadOnly", "None");
    static final String[] LEVELS = { "NonCritical", "Critical", "Fatal" };
    private static final List<HttpsServer> servers = new ArrayList<HttpsServer>();
    private static SSLContext ssl;
    /** The PKCS12 store (password "standin") that holds the stand-in's certificate. */
    public static File trustStore;
    private static final SecureRandom random = new SecureRandom();

    // The state of one BMC.
    private String powerState = "On";
    private final Map<String, Object> system = obj("Manufacturer", "Stand-in Systems", "Model", "SR-1100",
            "PartNumber", "SR1100-00A", "SerialNumber", "SR11000042", "AssetTag", "");
    private final Map<String, Object> boot = obj("BootSourceOverrideEnabled", "Disabled", "BootSourceOverrideTarget", "None");
    private String firmwareVersion = "12.61.21";
    private final List<Map<String, Object>> sel = new ArrayList<Map<String, Object>>();
    private int nextSelId = 1;
    private final TreeMap<Integer, Map<String, Object>> accounts = new TreeMap<Integer, Map<String, Object>>();
    private final Map<String, String[]> sessions = new LinkedHashMap<String, String[]>(); // id -> token, user
    private int nextSessionId = 1;
    private final List<Map<String, Object>> temperatures = Arrays.asList(
            sensor("Name", "CPU0_TEMP", "ReadingCelsius", 47.0, null, 85.0, null, 90.0, null, 95.0),
            sensor("Name", "SYS_TEMP", "ReadingCelsius", 29.0, 5.0, 45.0, 0.0, 50.0, null, 55.0));
    private final List<Map<String, Object>> fans = Arrays.asList(
            sensor("FanName", "SYS_FAN1", "ReadingRPM", 6200, 900, null, 600, null, 300, null),
            sensor("FanName", "SYS_FAN2", "ReadingRPM", 6100, 900, null, 600, null, 300, null));
    private final List<Map<String, Object>> voltages = Arrays.asList(
            sensor("Name", "P_12V", "ReadingVolts", 12.1, 11.4, 12.6, 10.8, 13.2, 10.2, 13.8),
            sensor("Name", "P_3V3", "ReadingVolts", 3.31, 3.13, 3.47, 2.97, 3.63, 2.8, 3.8),
            sensor("Name", "P_VBAT", "ReadingVolts", 3.02, 2.7, null, 2.5, null, 2.3, null));

    RedfishStandIn() {
        accounts.put(1, obj("UserName", "admin", "Password", "password", "RoleId", "Administrator", "Enabled", true));
        accounts.put(2, obj("UserName", "user", "Password", "password", "RoleId", "ReadOnly", "Enabled", false));
        for (int id = 3; id <= 16; id++) {
            accounts.put(id, obj("UserName", "", "Password", "", "RoleId", "None", "Enabled", false));
        }
        addSel("2024-05-02T08:13:41+00:00", 0x52, "Power Supply PSU1_STATUS: Power Supply AC lost - Asserted");
        addSel("2024-05-02T08:14:05+00:00", 0x52, "Power Supply PSU1_STATUS: Power Supply AC lost - Deasserted");
    }

    public static void main(String... addresses) throws Exception {
        start(addresses);
        for (String a : addresses) {
            System.out.println("Redfish stand-in on https://" + a + ROOT + " (admin / password)");
        }
        System.out.println("Its certificate is in " + trustStore);
    }

    public static synchronized void start(String... addresses) throws Exception {
        for (String a : addresses) {
            InetAddress address = InetAddress.getByName(a);
            if (!address.isLoopbackAddress()) {
                throw new IllegalArgumentException(a + " is not a loopback address");
            }
            HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext(addresses)));
            server.createContext("/", new RedfishStandIn());
            server.start();
            servers.add(server);
        }
    }

    public static synchronized void stop() {
        for (HttpsServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** One self-signed key pair for all addresses, made by the JDK's keytool into a temporary store. */
    private static SSLContext sslContext(String... addresses) throws Exception {
        if (ssl == null) {
            File store = File.createTempFile("redfish-standin", ".p12");
            store.delete();
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin",
                    "-alias", "bmc", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=BMC Redfish stand-in", "-ext", "san=ip:" + String.join(",ip:", addresses)).redirectErrorStream(true).start();
            String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, "standin".toCharArray());
            }
            trustStore = store;
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standin".toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        }
        return ssl;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handle(HttpExchange ex) throws IOException {
        // Trailing slashes are dropped; the other usual id of the one system names the same system.
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "").replace("/Systems/System.Embedded.1", "/Systems/1");
        try {
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            Map<String, Object> body = text.isEmpty() ? obj() : (Map<String, Object>) new Json(text).parse();
            synchronized (this) {
                route(ex, ex.getRequestMethod(), path, body);
            }
        } catch (RuntimeException e) {
            reply(ex, 400, error("MalformedJSON", "The request could not be processed: " + e));
        }
    }

    private void route(HttpExchange ex, String method, String path, Map<String, Object> body) throws IOException {
        String r = path.startsWith(ROOT) ? path.substring(ROOT.length()) : path;
        if (r.isEmpty() && method.equals("GET")) {
            reply(ex, 200, serviceRoot());
        } else if (r.equals("/SessionService/Sessions") && method.equals("POST")) {
            login(ex, body);
        } else if (tokenKnown(ex.getRequestHeaders().getFirst("X-Auth-Token"))) {
            Object resource = resource(r);
            if (method.equals("GET")) {
                reply(ex, resource == null ? 404 : 200, resource == null ? notFound(path) : resource);
            } else if (method.equals("POST") && r.equals("/Systems/1/Actions/ComputerSystem.Reset")) {
                resetSystem(ex, (String) body.get("ResetType"));
            } else if (method.equals("POST") && r.equals("/Managers/1/Actions/Manager.Reset")) {
                resetManager(ex, (String) body.get("ResetType"));
            } else if (method.equals("POST") && r.equals("/Systems/1/LogServices/SystemEventLog/Actions/LogService.ClearLog")) {
                sel.clear();
                reply(ex, 200, success());
            } else if (method.equals("PATCH") && r.equals("/Systems/1")) {
                patchSystem(ex, body);
            } else if (method.equals("PATCH") && accountId(r) != null) {
                patchAccount(ex, accountId(r), body);
            } else if (resource != null) {
                reply(ex, 405, error("ActionNotSupported", method + " is not allowed on " + path + "."));
            } else {
                reply(ex, 404, notFound(path));
            }
        } else {
            reply(ex, 401, error("NoValidSession", "There is no valid session established with the implementation."));
        }
    }

    private boolean tokenKnown(String token) {
        for (String[] session : sessions.values()) {
            // Sessions here never time out and end only on a manager reset, unlike a Redfish
            // service, whose sessions expire after the SessionService timeout.
            if (session[0].equals(token)) {
                return true;
            }
        }
        return false;
    }

    private void login(HttpExchange ex, Map<String, Object> body) throws IOException {
        for (Map<String, Object> account : accounts.values()) {
            if (account.get("UserName").equals(body.get("UserName")) && account.get("Password").equals(body.get("Password"))
                    && Boolean.TRUE.equals(account.get("Enabled")) && !"None".equals(account.get("RoleId"))) {
                String id = String.valueOf(nextSessionId++);
                String token = new BigInteger(128, random).toString(16);
                sessions.put(id, new String[] { token, (String) body.get("UserName") });
                ex.getResponseHeaders().set("X-Auth-Token", token);
                ex.getResponseHeaders().set("Location", ROOT + "/SessionService/Sessions/" + id);
                reply(ex, 201, obj("@odata.id", ROOT + "/SessionService/Sessions/" + id, "Id", id, "Name", "User Session",
                        "UserName", body.get("UserName")));
                return;
            }
        }
        reply(ex, 401, error("ResourceAtUriUnauthorized", "While accessing the resource at " + ROOT
                + "/SessionService/Sessions, the service received an authorization error: invalid user name or password."));
    }

    /** The GET answer of a resource below the service root, or null when there is none. */
    private Object resource(String r) {
        if (r.equals("/Systems") || r.equals("/Managers") || r.equals("/Chassis")) {
            return collection(r, Arrays.asList("1"));
        } else if (r.equals("/Systems/1")) {
            Map<String, Object> s = obj("@odata.id", ROOT + r, "@odata.type", "#ComputerSystem.v1_0_0.ComputerSystem",
                    "Id", "1", "Name", "System", "SystemType", "Physical", "PowerState", powerState);
            s.putAll(system);
            Map<String, Object> b = new LinkedHashMap<String, Object>(boot);
            b.put("BootSourceOverrideTarget@Redfish.AllowableValues", TARGETS);
            s.put("Boot", b);
            // Only the Entries collection below this link is served; GET on LogServices or
            // SystemEventLog itself gets 404, while a Redfish service answers both.
            s.put("LogServices", obj("@odata.id", ROOT + r + "/LogServices"));
            s.put("Actions", obj("#ComputerSystem.Reset", obj("target", ROOT + r + "/Actions/ComputerSystem.Reset",
                    "ResetType@Redfish.AllowableValues", Arrays.asList("On", "ForceOff", "GracefulShutdown", "ForceRestart", "GracefulRestart"))));
            return s;
        } else if (r.equals("/Systems/1/LogServices/SystemEventLog/Entries")) {
            return obj("@odata.id", ROOT + r, "Name", "Log Entry Collection", "Members@odata.count", sel.size(), "Members", sel);
        } else if (r.equals("/Managers/1")) {
            return obj("@odata.id", ROOT + r, "@odata.type", "#Manager.v1_0_0.Manager", "Id", "1", "Name", "Manager",
                    "ManagerType", "BMC", "FirmwareVersion", firmwareVersion, "Status", obj("State", "Enabled", "Health", "OK"),
                    "Actions", obj("#Manager.Reset", obj("target", ROOT + r + "/Actions/Manager.Reset",
                            "ResetType@Redfish.AllowableValues", Arrays.asList("ForceRestart", "GracefulRestart"))));
        } else if (r.equals("/Chassis/1/Thermal")) {
            return obj("@odata.id", ROOT + r, "@odata.type", "#Thermal.v1_0_0.Thermal", "Id", "Thermal", "Name", "Thermal",
                    "Temperatures", readings(r + "#/Temperatures/", temperatures, "ReadingCelsius"),
                    "Fans", readings(r + "#/Fans/", fans, "ReadingRPM"));
        } else if (r.equals("/Chassis/1/Power")) {
            return obj("@odata.id", ROOT + r, "@odata.type", "#Power.v1_0_0.Power", "Id", "Power", "Name", "Power",
                    "Voltages", readings(r + "#/Voltages/", voltages, "ReadingVolts"));
        } else if (r.equals("/AccountService/Accounts")) {
            List<String> ids = new ArrayList<String>();
            for (Integer id : accounts.keySet()) {
                ids.add(String.valueOf(id));
            }
            return collection(r, ids);
        } else if (accountId(r) != null && accounts.containsKey(accountId(r))) {
            Map<String, Object> account = accounts.get(accountId(r));
            return obj("@odata.id", ROOT + r, "@odata.type", "#ManagerAccount.v1_0_0.ManagerAccount", "Id",
                    String.valueOf(accountId(r)), "Name", "User Account", "Password", null, "UserName", account.get("UserName"),
                    "RoleId", account.get("RoleId"), "Enabled", account.get("Enabled"), "Locked", false);
        } else if (r.equals("/SessionService/Sessions")) {
            // Only the collection is served: GET or DELETE on one session's URI gets 404, whereas
            // a Redfish service returns the session and ends it on DELETE.
            return collection(r, sessions.keySet());
        }
        return null;
    }

    private void resetSystem(HttpExchange ex, String type) throws IOException {
        if ("On".equals(type) || "ForceRestart".equals(type) || "GracefulRestart".equals(type)) {
            powerState = "On";
        } else if ("ForceOff".equals(type) || "GracefulShutdown".equals(type)) {
            powerState = "Off";
        } else {
            reply(ex, 400, error("ActionParameterNotSupported", "The parameter ResetType with value " + type + " is not supported."));
            return;
        }
        reply(ex, 200, success());
    }

    private void resetManager(HttpExchange ex, String type) throws IOException {
        if (!"ForceRestart".equals(type) && !"GracefulRestart".equals(type)) {
            reply(ex, 400, error("ActionParameterNotSupported", "The parameter ResetType with value " + type + " is not supported."));
            return;
        }
        reply(ex, 200, success());
        // A restarted BMC has forgotten every session.
        sessions.clear();
    }

    @SuppressWarnings("unchecked")
    private void patchSystem(HttpExchange ex, Map<String, Object> body) throws IOException {
        Map<String, Object> newBoot = new LinkedHashMap<String, Object>(boot);
        for (Map.Entry<String, Object> e : body.entrySet()) {
            if (e.getKey().equals("Boot")) {
                for (Map.Entry<String, Object> b : ((Map<String, Object>) e.getValue()).entrySet()) {
                    boolean known = b.getKey().equals("BootSourceOverrideTarget") ? TARGETS.contains(b.getValue())
                            : b.getKey().equals("BootSourceOverrideEnabled")
                                    && Arrays.asList("Disabled", "Once", "Continuous").contains(b.getValue());
                    if (!known) {
                        reply(ex, 400, error("PropertyValueNotInList", "The value " + b.getValue() + " for the property " + b.getKey() + " is not in the list of acceptable values."));
                        return;
                    }
                    newBoot.put(b.getKey(), b.getValue());
                }
            } else if (!e.getKey().equals("AssetTag")) {
                reply(ex, 400, error("PropertyNotWritable", "The property " + e.getKey() + " is a read only property and cannot be assigned a value."));
                return;
            }
        }
        boot.putAll(newBoot);
        if (body.containsKey("AssetTag")) {
            system.put("AssetTag", (String) body.get("AssetTag"));
        }
        reply(ex, 200, resource("/Systems/1"));
    }

    private void patchAccount(HttpExchange ex, int id, Map<String, Object> body) throws IOException {
        if (!accounts.containsKey(id)) {
            reply(ex, 404, notFound(ROOT + "/AccountService/Accounts/" + id));
            return;
        }
        for (Map.Entry<String, Object> e : body.entrySet()) {
            boolean known = e.getKey().equals("UserName") || e.getKey().equals("Password") ? e.getValue() instanceof String
                    : e.getKey().equals("Enabled") ? e.getValue() instanceof Boolean
                    : e.getKey().equals("RoleId") && ROLES.contains(e.getValue());
            if (!known) {
                reply(ex, 400, error("PropertyValueNotInList", "The value " + e.getValue() + " for the property " + e.getKey() + " is not acceptable."));
                return;
            }
        }
        accounts.get(id).putAll(body);
        reply(ex, 200, resource("/AccountService/Accounts/" + id));
    }

    private Map<String, Object> serviceRoot() {
        Map<String, Object> root = obj("@odata.id", ROOT, "@odata.type", "#ServiceRoot.v1_0_0.ServiceRoot", "Id", "RootService",
                "Name", "Root Service", "RedfishVersion", "1.0.0");
        for (String link : new String[] { "Systems", "Chassis", "Managers", "AccountService", "SessionService" }) {
            root.put(link, obj("@odata.id", ROOT + "/" + link));
        }
        return root;
    }

    private void addSel(String created, int sensorNumber, String message) {
        String id = String.valueOf(nextSelId++);
        sel.add(obj("@odata.id", ROOT + "/Systems/1/LogServices/SystemEventLog/Entries/" + id, "@odata.type",
                "#LogEntry.v1_0_0.LogEntry", "Id", id, "Name", "Log Entry " + id, "EntryType", "SEL", "Created", created,
                "SensorNumber", sensorNumber, "Message", message));
    }

    /** The sensors with their Status; Health follows the reading and the thresholds. */
    private static List<Object> readings(String at, List<Map<String, Object>> sensors, String readingKey) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> s : sensors) {
            Map<String, Object> out = obj("@odata.id", ROOT + at + list.size(), "MemberId", String.valueOf(list.size()));
            out.putAll(s);
            double reading = ((Number) s.get(readingKey)).doubleValue();
            String health = beyond(s, reading, "Critical") || beyond(s, reading, "Fatal") ? "Critical"
                    : beyond(s, reading, "NonCritical") ? "Warning" : "OK";
            out.put("Status", obj("State", "Enabled", "Health", health));
            list.add(out);
        }
        return list;
    }

    private static boolean beyond(Map<String, Object> s, double reading, String level) {
        Number low = (Number) s.get("LowerThreshold" + level), high = (Number) s.get("UpperThreshold" + level);
        return (low != null && reading <= low.doubleValue()) || (high != null && reading >= high.doubleValue());
    }

    /** A sensor: name, reading, then the thresholds lower/upper non-critical, critical, fatal (null: none). */
    private static Map<String, Object> sensor(String nameKey, String name, String readingKey, Number reading, Number... thresholds) {
        Map<String, Object> s = obj(nameKey, name, readingKey, reading);
        for (int i = 0; i < 6; i++) {
            s.put((i % 2 == 0 ? "Lower" : "Upper") + "Threshold" + LEVELS[i / 2], thresholds[i]);
        }
        return s;
    }

    private static Map<String, Object> collection(String r, Collection<String> ids) {
        List<Object> members = new ArrayList<Object>();
        for (String id : ids) {
            members.add(obj("@odata.id", ROOT + r + "/" + id));
        }
        return obj("@odata.id", ROOT + r, "Name", r.substring(r.lastIndexOf('/') + 1) + " Collection",
                "Members@odata.count", members.size(), "Members", members);
    }

    private static Integer accountId(String r) {
        String prefix = "/AccountService/Accounts/";
        return r.startsWith(prefix) && r.substring(prefix.length()).matches("[0-9]{1,3}")
                ? Integer.valueOf(r.substring(prefix.length())) : null;
    }

    private static Map<String, Object> success() {
        return obj("@Message.ExtendedInfo", Arrays.asList(obj("MessageId", "Base.1.0.Success", "Message",
                "Successfully Completed Request", "Severity", "OK")));
    }

    private static Map<String, Object> notFound(String path) {
        return error("ResourceMissingAtURI", "The resource at the URI " + path + " was not found.");
    }

    private static Map<String, Object> error(String id, String message) {
        return obj("error", obj("code", "Base.1.0.GeneralError", "message", "A general error has occurred. See ExtendedInfo for more information.",
                "@Message.ExtendedInfo", Arrays.asList(obj("MessageId", "Base.1.0." + id, "Message", message))));
    }

    private static void reply(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("OData-Version", "4.0");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
