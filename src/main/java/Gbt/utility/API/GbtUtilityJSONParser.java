/*
 * Reads a JSON command file, checks all of it, then runs each batch on its own
 * GbtUtilityJSONThread, starting the next only after the previous one finishes. prepare validates
 * one batch and converts its values into the string forms the thread receives, filling in default
 * credentials and rewriting ignoreIP addresses. Any check that fails goes through invalid, which
 * prints the reason and throws ArgumentNotCorrectException. The static ignoreIPList is rebuilt
 * from every batch before the first thread starts, so each batch sees the skip list of the whole
 * file.
 */
package Gbt.utility.API;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.menu.GbtUtilityInterface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The "jsonparser" command: runs the commands of a JSON file through GbtUtilityJSONThread.
 *
 * <pre>
 * {
 *   "username": "admin",              optional, default: the current BMC user
 *   "password": "password",           optional, default: the current BMC password
 *   "IP": ["127.0.0.2"],              one address: that node; two: the range start..end (every
 *                                     command then needs "rackType"); none or absent: Nodelist.log
 *   "ignoreIP": ["127.0.0.5"],        optional, addresses a scan leaves out
 *   "commands": [ {"method": "power"}, {"method": "chassis", "action": "on"}, ... ]
 * }
 * </pre>
 *
 * The file may also hold an array of such objects; they run one after the other. Numbers and
 * booleans inside a command are handed on as strings, and "rawCommandData" (an array, or one
 * string of space-separated bytes) as a String[].
 */
public class GbtUtilityJSONParser implements GbtUtilityInterface {

	/** Addresses the scan skips, in the text form of Define.IPMonitor.BigIntegerToIp. */
	public static ArrayList<String> ignoreIPList = new ArrayList<String>();

	/**
	 * The empty default makes run() without setParameter fail the argument count check.
	 */
	private String[] argc = new String[0];

	public GbtUtilityJSONParser() {
	}

	@Override
	public void setParameter(String[] argc) {
		this.argc = argc == null ? new String[0] : argc;
	}

	@Override
	public void run() throws Exception {
		// Exactly one argument is accepted: the path of the file.
		if (argc.length != 1)
			throw new ArgumentNotCorrectException();

		Object root = readFile(argc[0]);
		ArrayList<JSONObject> batches = new ArrayList<JSONObject>();
		if (root instanceof JSONObject) {
			batches.add((JSONObject) root);
		} else if (root instanceof JSONArray) {
			for (Object o : (JSONArray) root) {
				if (!(o instanceof JSONObject))
					invalid("every element of the top-level array must be an object");
				// invalid always throws, so this cast only runs for objects.
				batches.add((JSONObject) o);
			}
		} else {
			invalid("the file must hold an object or an array of objects");
		}

		// Check every batch before any command runs.
		ArrayList<Batch> prepared = new ArrayList<Batch>();
		for (JSONObject batch : batches)
			prepared.add(prepare(batch));

		// Cleared so addresses from an earlier run in the same JVM do not remain. It is filled
		// only after every batch has passed prepare.
		ignoreIPList.clear();
		for (Batch b : prepared)
			ignoreIPList.addAll(b.ignore);

		for (Batch b : prepared) {
			GbtUtilityJSONThread thread = new GbtUtilityJSONThread(b.ip, b.commands, b.username, b.password);
			thread.start();
			// join makes batches run strictly one after another, in file order.
			thread.join();
		}
	}

	@Override
	public void printHelpMessage() {
		System.out.println("Parameters: ");
		System.out.println("    <file.json>        : commands to run, in this form:");
		System.out.println("    {");
		System.out.println("      \"username\": \"admin\", \"password\": \"password\",   (optional)");
		System.out.println("      \"IP\": [\"ip\"] or [\"start ip\", \"end ip\"],          (absent: use Nodelist.log)");
		System.out.println("      \"ignoreIP\": [\"ip\", ...],                         (optional, skipped by scan)");
		System.out.println("      \"commands\": [ {\"method\": \"power\"}, {\"method\": \"chassis\", \"action\": \"on\"} ]");
		System.out.println("    }");
		System.out.println("    With an IP range every command also needs \"rackType\" (e.g. \"Standard\").");
		System.out.println("Example:");
		System.out.println("    java -jar GbtUtility.jar jsonparser commands.json");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar jsonparser <file.json>";
	}

	/**
	 * Parses the file as UTF-8. Other I/O errors propagate unchanged.
	 */
	private static Object readFile(String path) throws Exception {
		try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			return new JSONParser().parse(reader);
		} catch (FileNotFoundException e) {
			throw new Exception("\"" + path + "\", no such file.");
		} catch (ParseException e) {
			throw new Exception("\"" + path + "\" is not valid JSON: " + e);
		}
	}

	private static final class Batch {
		/**
		 * Defaults are empty, so a batch without "IP" hands the thread an empty address array.
		 */
		JSONArray ip = new JSONArray();
		JSONArray commands = new JSONArray();
		ArrayList<String> ignore = new ArrayList<String>();
		String username;
		String password;
	}

	@SuppressWarnings("unchecked")
	private static Batch prepare(JSONObject obj) throws ArgumentNotCorrectException {
		Batch b = new Batch();
		// containsKey is used rather than a null check, so an explicit "username": null gives a
		// null user instead of the default.
		b.username = obj.containsKey("username") ? text(obj.get("username")) : Define.UserDefine.username;
		b.password = obj.containsKey("password") ? text(obj.get("password")) : Define.UserDefine.password;

		// A single string in "IP" also counts as one address, through stringList.
		for (String ip : stringList(obj, "IP"))
			b.ip.add(ip);

		for (String ip : stringList(obj, "ignoreIP")) {
			try {
				// The round trip through BigInteger rewrites each address in the text form that
				// BigIntegerToIp produces.
				b.ignore.add(Define.IPMonitor.BigIntegerToIp(Define.IPMonitor.ipToBigInteger(ip)));
			} catch (IllegalArgumentException e) {
				// An address that ipToBigInteger rejects refuses the whole file.
				invalid("\"ignoreIP\" holds an invalid address: " + ip);
			}
		}

		Object commands = obj.get("commands");
		// A missing "commands" key gives null, which fails this check too.
		if (!(commands instanceof JSONArray))
			invalid("\"commands\" must be an array of objects");
		for (Object c : (JSONArray) commands) {
			if (!(c instanceof JSONObject))
				invalid("every command must be an object");
			JSONObject command = (JSONObject) c;
			// "method" must be a JSON string; a number or null is refused.
			if (!(command.get("method") instanceof String))
				invalid("every command needs a \"method\" string");
			b.commands.add(convert(command));
		}
		return b;
	}

	/** Scalars become strings, arrays get string elements, and rawCommandData becomes a String[]. */
	@SuppressWarnings("unchecked")
	private static JSONObject convert(JSONObject command) {
		JSONObject out = new JSONObject();
		for (Object o : command.entrySet()) {
			Map.Entry<Object, Object> e = (Map.Entry<Object, Object>) o;
			Object value = e.getValue();
			// rawCommandData is tested first, so it becomes a String[] whatever its JSON type.
			if ("rawCommandData".equals(e.getKey())) {
				out.put(e.getKey(), rawData(value));
			} else if (value instanceof JSONArray) {
				JSONArray copy = new JSONArray();
				// Elements take their toString form: 5 gives "5", a nested object gives its JSON
				// text, and null stays null.
				for (Object element : (JSONArray) value)
					copy.add(text(element));
				out.put(e.getKey(), copy);
			} else if (value instanceof Number || value instanceof Boolean) {
				out.put(e.getKey(), text(value));
			} else {
				// Strings, nulls and nested objects pass unchanged.
				out.put(e.getKey(), value);
			}
		}
		return out;
	}

	/**
	 * Example: "0x06  0x01" gives {"0x06", "0x01"}, [6, 1] gives {"6", "1"}, and null or blank
	 * gives an empty array.
	 */
	private static String[] rawData(Object value) {
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			String[] data = new String[array.size()];
			for (int i = 0; i < data.length; i++)
				data[i] = text(array.get(i));
			return data;
		}
		String s = value == null ? "" : text(value).trim();
		return s.isEmpty() ? new String[0] : s.split("\\s+");
	}

	private static ArrayList<String> stringList(JSONObject obj, String key) throws ArgumentNotCorrectException {
		ArrayList<String> list = new ArrayList<String>();
		Object value = obj.get(key);
		// An absent key, or a JSON null, gives an empty list.
		if (value == null)
			return list;
		if (value instanceof String) {
			// A lone string counts as a one-element list.
			list.add((String) value);
			return list;
		}
		if (!(value instanceof JSONArray))
			invalid("\"" + key + "\" must be an array of strings");
		for (Object o : (JSONArray) value) {
			if (!(o instanceof String))
				invalid("\"" + key + "\" must be an array of strings");
			list.add(((String) o).trim());
		}
		return list;
	}

	private static String text(Object value) {
		// json-simple numbers keep their printed form here: 5 gives "5" and 1.5 gives "1.5".
		return value == null ? null : value.toString();
	}

	/** Prints why the file was refused; the caller then prints the usage. */
	private static void invalid(String reason) throws ArgumentNotCorrectException {
		System.out.println("Invalid JSON command file: " + reason + ".");
		// Callers rely on this throw: code after an invalid() call assumes the checked value
		// passed.
		throw new ArgumentNotCorrectException();
	}
}
