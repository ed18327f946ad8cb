/*
 * Holds process-wide configuration and shared collections as static fields in three nested
 * holders, together with address helpers. loadProperties overwrites the credential, discovery and
 * counter fields from two classpath resources and keeps the compiled defaults for anything missing
 * or malformed, so it has to run before the code that reads those fields if the files are to take
 * effect. The IPv4/IPv6 helpers all go through one private parser that turns a literal into 4 or
 * 16 bytes. ipToBigInteger and BigIntegerToIp map those bytes to and from one unsigned number, so
 * scan ranges can be counted and stepped. OS answers from the os.name property on every call.
 */
package Gbt.server.Common;

import Gbt.server.openrack.rackStruct;
import Gbt.server.tftp.TFTPServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * Process-wide settings and shared state. Everything is static; nothing creates a Define.
 * <ul>
 * <li>{@link UserDefine}: credentials, paths, counters and the fixed sizes of the PEF and trap
 * requests, loaded from the classpath resources /user.properties and /connection.properties.</li>
 * <li>{@link IPMonitor}: the scan range, discovery flags, the maps and lists that the scan and
 * rack jobs share, and IPv4/IPv6 address arithmetic.</li>
 * <li>{@link OS}: which shell the local commands go through.</li>
 * </ul>
 */
public class Define {

	private Define() {
	}

	/**
	 * The non-final fields are plain static fields that any class reassigns directly. The final
	 * ones fix the sizes and layouts of requests.
	 */
	public static class UserDefine {

		private UserDefine() {
		}

		/* IPMI credentials. -U/-P of the command line overwrite username and password. */
		public static String username = "admin";
		/**
		 * loadProperties replaces username and password with BMCusername and BMCpassword when
		 * those keys are present. BMCAdmin and BMCPassword are not among the keys it reads.
		 */
		public static String password = "password";
		/* Second IPMI credential pair (cold reset, power button, rack controllers). */
		public static String BMCAdmin = "admin";
		public static String BMCPassword = "password";

		/* SSH logins to the rack controllers (RMC) and to the nodes. */
		public static String SSHRoot = "root";
		public static String SSHPassword = "";
		public static String SSHNode = "root";
		public static String SSHNodePassword = "";
		/* Timeout in seconds of one SSH or SCP command. */
		public static int SSHTime = 60;

		/* Paths. Directories end with "/"; the command-line entry points set most of them. */
		public static String LogPath = "./logs/";
		public static String basePath = "";
		public static String TFTPPath = "./";
		public static String BIOSUploadPath = "./";
		public static String BMCFirmwareUploadPath = "./";
		public static String BMCPath = "./";
		public static String NodeInfoPath = "./";
		public static String SELPath = "./";
		/* Used as RootPath + "/log/". */
		public static String RootPath = ".";
		public static String OR10UpdateFileUploadPath = "./";
		public static String OR10UpdateFilePath = "";
		public static String OR20UpdateFilePath = "";
		public static String OR20ScriptsPath = "./";
		public static String FileLocation = "./";
		public static String RackVersion = "";

		/* true when started from the command line, false in server mode. */
		public static boolean commandLineMode = false;
		public static boolean checkByMAC = false;
		/* Log level of Gbt.server.Common.Log: 0 ERROR, 1 DEBUG, 2 INFO. */
		public static int MsgType = 0;

		/* Persisted in /connection.properties. A node is marked absent after more than DisconnectionCount missed checks. */
		public static int DisconnectionCount = 3;
		/**
		 * Read from /connection.properties through intValue, so any integer is taken as it stands,
		 * including zero or a negative value.
		 */
		public static int IPMIErrCount = 3;
		/* Management addresses added to the expected address count of a rack. */
		public static int ManagementCount = 0;
		public static int RackMaximumNode = 84;

		/* IPv4 trap destinations: 4 slots. */
		public static final int DestinationSelector = 4;
		/* IPv6 trap destinations: 4 ASCII slots of 39 bytes, then 4 flag bytes (156..159). */
		public static final int BlockSelector = 3;
		public static final int IPv6DestinationSize = 39;
		/**
		 * 4 slots of 39 bytes fill 156 bytes, and the 4 flag bytes bring the total to 160.
		 */
		public static final int IPv6AllDataSize = 160;
		/* Set requests: block 0 = 14 header bytes + 11 address bytes, blocks 1 and 2 = 9 header bytes + 16 and 12. */
		public static final int Block0ReqSize = 25;
		/**
		 * The address bytes of blocks 0, 1 and 2 add up to 11 + 16 + 12 = 39, one full
		 * IPv6DestinationSize slot, which matches BlockSelector being 3. Each request size is its
		 * header plus those bytes; for example block 2 is 9 + 12 = 21.
		 */
		public static final int Block1ReqSize = 25;
		public static final int Block2ReqSize = 21;
		/* Get responses: address bytes per block (block 0 data at byte 13, blocks 1 and 2 at byte 8). */
		public static final int Block0RspSize = 11;
		/**
		 * The same 11/16/12 split as the set requests, which again sums to one 39-byte slot.
		 */
		public static final int Block1RspSize = 16;
		public static final int Block2RspSize = 12;
		/* A response this long is a full block; shorter is the last one. */
		public static final int IPv6FullDestinationSize = 24;
		/* Length of the response of an empty slot ("::" at bytes 13..14). */
		public static final int IPv6NullDestinationSize = 15;
		/* A slot is decoded when fewer than this many of its bytes are zero, i.e. when it is not empty. */
		public static final int IPv6AddressSize = 39;

		/* PEF: 14 filter templates (PEFInfo); request = global enable, global action, one action per filter. */
		public static final int FilterSupportNumber = 14;
		/**
		 * 2 + 14 = 16 bytes. Raising FilterSupportNumber lengthens this request and the PEFInfo
		 * template array together.
		 */
		public static final int FilterReqSize = 2 + FilterSupportNumber;
		/* Event filter table entries (1..N) read from the BMC. */
		public static final int FilterTotalNumber = 40;

		/* GIGABYTE IANA enterprise number 0x003C0A, least significant byte first. */
		public static final byte[] GBT_IANA = { 0x0a, 0x3c, 0x00 };

		/* The shared TFTP server of the update jobs (see GlobalTFTP) and their task IDs. */
		public static TFTPServer globalTFTP = null;
		/**
		 * globalTFTP starts as null and nothing in this class creates it, so a reader has to
		 * handle the null case.
		 */
		public static ArrayList<String> updateTaskList = new ArrayList<String>();

		/**
		 * Reads /user.properties (BMCusername, BMCpassword, discoverStandard, discoverOR20,
		 * discoverOR10, AutoStart, IPRangeStart, IPRangeEnd) and /connection.properties
		 * (IPMIErrCount, DisconnectionCount) from the classpath, the keys that
		 * Gbt.server.file.ChangeProperties writes back. A missing key or a value that does not
		 * parse keeps the current value.
		 *
		 * @return false if either resource is missing or unreadable
		 */
		public static boolean loadProperties() {
			// ok only records failures. Both resources are read even when the first is missing, so
			// connection.properties still applies without user.properties.
			boolean ok = true;

			Properties user = readResource("/user.properties");
			if (user == null) {
				ok = false;
			} else {
				// getProperty with the current value as its default leaves a field unchanged when
				// its key is absent.
				username = user.getProperty("BMCusername", username);
				password = user.getProperty("BMCpassword", password);
				IPMonitor.discoverStandard = booleanValue(user, "discoverStandard", IPMonitor.discoverStandard);
				IPMonitor.discoverOR20 = booleanValue(user, "discoverOR20", IPMonitor.discoverOR20);
				IPMonitor.discoverOR10 = booleanValue(user, "discoverOR10", IPMonitor.discoverOR10);
				IPMonitor.AutoStart = booleanValue(user, "AutoStart", IPMonitor.AutoStart);
				// The current value is the default, so trim never sees null. Trimming drops the
				// trailing spaces that Properties.load keeps at the end of a value.
				IPMonitor.IPAddressStart = user.getProperty("IPRangeStart", IPMonitor.IPAddressStart).trim();
				IPMonitor.IPAddressEnd = user.getProperty("IPRangeEnd", IPMonitor.IPAddressEnd).trim();
			}

			Properties connection = readResource("/connection.properties");
			if (connection == null) {
				ok = false;
			} else {
				// Goes through intValue, so "5 " becomes 5 and "five" keeps the previous count.
				IPMIErrCount = intValue(connection, "IPMIErrCount", IPMIErrCount);
				DisconnectionCount = intValue(connection, "DisconnectionCount", DisconnectionCount);
			}
			return ok;
		}

		private static Properties readResource(String name) {
			// The leading slash makes the name absolute from the classpath root rather than
			// relative to the Gbt.server.Common package. try-with-resources accepts a null stream
			// and simply skips close.
			try (InputStream in = Define.class.getResourceAsStream(name)) {
				if (in == null)
					return null;
				Properties props = new Properties();
				props.load(in);
				return props;
			} catch (IOException | IllegalArgumentException e) {
				return null;
			}
		}

		/**
		 * Stricter than Boolean.parseBoolean: "TRUE" and " false " are accepted, but "yes" or a
		 * typo keeps the current value instead of turning into false.
		 */
		private static boolean booleanValue(Properties props, String key, boolean current) {
			String value = props.getProperty(key);
			if (value == null)
				return current;
			value = value.trim();
			if (value.equalsIgnoreCase("true"))
				return true;
			if (value.equalsIgnoreCase("false"))
				return false;
			return current;
		}

		/**
		 * Integer.parseInt also takes a sign, so "-1" is accepted. A value beyond the int range
		 * throws NumberFormatException and falls back to current.
		 */
		private static int intValue(Properties props, String key, int current) {
			String value = props.getProperty(key);
			if (value == null)
				return current;
			try {
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				return current;
			}
		}
	}

	/**
	 * The collections are created at class load. The fields are not final, so code holding a
	 * reference sees a later replacement only by reading the field again.
	 */
	public static class IPMonitor {

		private IPMonitor() {
		}

		/* Scan range, persisted as IPRangeStart/IPRangeEnd. */
		public static String IPAddressStart = "127.0.0.2";
		public static String IPAddressEnd = "127.0.0.2";

		/* What a scan looks for; the first three and AutoStart are persisted. */
		public static boolean discoverStandard = true;
		public static boolean discoverOR10 = false;
		public static boolean discoverOR20 = false;
		/**
		 * discoverOR25 and discoverCMC are not among the keys loadProperties reads, so they start
		 * from these defaults on every run unless set at run time.
		 */
		public static boolean discoverOR25 = false;
		public static boolean discoverCMC = false;
		public static boolean AutoStart = false;

		/* Shared by the scan and rack jobs; callers synchronise on the objects themselves. */
		public static HashMap<String, NodeState> bmc_NodeState = new HashMap<String, NodeState>();
		public static HashMap<String, NodeState> rmc10_NodeState = new HashMap<String, NodeState>();
		public static HashMap<String, rackStruct> rackMap = new HashMap<String, rackStruct>();
		public static HashMap<String, String> rmc10_matcheeMap = new HashMap<String, String>();
		/* MAC address to IP address. */
		public static HashMap<String, String> macMap = new HashMap<String, String>();

		public static ArrayList<String> NonRMCIPList = new ArrayList<String>();
		public static ArrayList<String> bmc_IgnoreIPList = new ArrayList<String>();
		public static ArrayList<String> ORList = new ArrayList<String>();
		public static ArrayList<String> StandardList = new ArrayList<String>();
		public static ArrayList<String> bmc_IPList = new ArrayList<String>();
		public static ArrayList<String> rmcbmcList = new ArrayList<String>();

		/**
		 * The largest value BigIntegerToIp writes as IPv4; anything above it is written as IPv6.
		 */
		private static final BigInteger MAX_IPV4 = BigInteger.valueOf(0xFFFFFFFFL);

		/**
		 * Numeric value of an IPv4 or IPv6 text address: the plain 32-bit value for IPv4, the
		 * 128-bit value for IPv6. Never negative, so ranges can be walked with add(1).
		 *
		 * @throws IllegalArgumentException if ip is not an address literal
		 */
		public static BigInteger ipToBigInteger(String ip) {
			return new BigInteger(1, parse(ip));
		}

		/**
		 * Text form of a value from ipToBigInteger. Values up to 0xFFFFFFFF are written as dotted
		 * IPv4 ("0.0.0.0" for zero), larger ones as compressed lower-case IPv6 (RFC 5952, e.g.
		 * "fe80::1"). So the round trip normalises any address text.
		 *
		 * @throws IllegalArgumentException if v is negative or wider than 128 bits
		 */
		public static String BigIntegerToIp(BigInteger v) {
			// A 128-bit value has a bitLength of at most 128. Null, negative or wider values are
			// refused before any shifting.
			if (v == null || v.signum() < 0 || v.bitLength() > 128)
				throw new IllegalArgumentException("Not an IP address value: " + v);
			if (v.compareTo(MAX_IPV4) <= 0) {
				// The value has at most 32 bits here, so longValue is exact and the shifts take
				// the four octets from the top down.
				long l = v.longValue();
				return ((l >> 24) & 0xff) + "." + ((l >> 16) & 0xff) + "." + ((l >> 8) & 0xff) + "." + (l & 0xff);
			}
			int[] groups = new int[8];
			// Group 0 takes bits 127..112 and group 7 takes bits 15..0. intValue keeps the low 32
			// bits and the mask keeps 16. For example, fe80::1 yields fe80,0,0,0,0,0,0,1.
			for (int i = 0; i < 8; i++)
				groups[i] = v.shiftRight(16 * (7 - i)).intValue() & 0xffff;
			return formatIPv6(groups);
		}

		/**
		 * Unsigned 32-bit value of a dotted IPv4 address.
		 *
		 * @throws IllegalArgumentException if ipv4 is not a dotted IPv4 address
		 */
		public static long ipTolong(String ipv4) {
			byte[] b = parseIPv4(ipv4);
			if (b == null)
				throw new IllegalArgumentException("Not an IPv4 address: " + ipv4);
			return new BigInteger(1, b).longValue();
		}

		/**
		 * The 4 bytes of a dotted IPv4 address, most significant first.
		 *
		 * @throws IllegalArgumentException if ipv4 is not a dotted IPv4 address
		 */
		public static byte[] ipv4ToBytes(String ipv4) {
			// parseIPv4 builds a new array on each call, so the caller may modify the result.
			byte[] b = parseIPv4(ipv4);
			if (b == null)
				throw new IllegalArgumentException("Not an IPv4 address: " + ipv4);
			return b;
		}

		/**
		 * 17 bytes: a leading 0x00, then the 16 bytes of the IPv6 address, most significant
		 * first. Callers that send the address drop the leading byte.
		 *
		 * @throws IllegalArgumentException if ipv6 is not an IPv6 address
		 */
		public static byte[] ipv6ToBytes(String ipv6) {
			byte[] b = parse(ipv6);
			// parse also accepts IPv4 and returns 4 bytes for it, so this length check is what
			// refuses a dotted IPv4 literal here.
			if (b.length != 16)
				throw new IllegalArgumentException("Not an IPv6 address: " + ipv6);
			byte[] out = new byte[17];
			System.arraycopy(b, 0, out, 1, 16);
			return out;
		}

		/**
		 * True when ip1 AND mask equals ip2 AND mask. Addresses of different families, or text
		 * that is not an address, give false.
		 */
		public static boolean isInSameSubnet(String ip1, String ip2, String mask) {
			try {
				// parse throws for null or non-address text, and the catch turns that into false.
				byte[] a = parse(ip1);
				byte[] b = parse(ip2);
				byte[] m = parse(mask);
				// A 4-byte mask against 16-byte addresses, or addresses of mixed families, fails
				// this length test.
				if (a.length != b.length || a.length != m.length)
					return false;
				for (int i = 0; i < a.length; i++) {
					if ((a[i] & m[i]) != (b[i] & m[i]))
						return false;
				}
				return true;
			} catch (IllegalArgumentException e) {
				return false;
			}
		}

		/** 4 or 16 bytes of an address literal; never resolves host names. */
		private static byte[] parse(String ip) {
			if (ip == null)
				throw new IllegalArgumentException("No IP address");
			String s = ip.trim();
			byte[] b = parseIPv4(s);
			if (b == null)
				b = parseIPv6(s);
			if (b == null)
				throw new IllegalArgumentException("Not an IP address: " + ip);
			return b;
		}

		private static byte[] parseIPv4(String s) {
			if (s == null)
				return null;
			// The -1 limit keeps empty trailing parts, so "1.2.3.4." splits into 5 parts and is
			// rejected instead of the final dot being silently dropped.
			String[] parts = s.trim().split("\\.", -1);
			if (parts.length != 4)
				return null;
			byte[] out = new byte[4];
			for (int i = 0; i < 4; i++) {
				String p = parts[i];
				// Each part may have up to three digits, with leading zeros allowed and read as
				// decimal: "010" is 10, while "0001" is refused.
				if (p.isEmpty() || p.length() > 3)
					return null;
				// The explicit digit check keeps out signs such as "+1", which Integer.parseInt
				// would otherwise accept.
				for (int k = 0; k < p.length(); k++) {
					if (p.charAt(k) < '0' || p.charAt(k) > '9')
						return null;
				}
				int v = Integer.parseInt(p);
				if (v > 255)
					return null;
				// Values 128..255 are stored as negative bytes (200 becomes -56). Readers mask
				// with 0xff to get them back.
				out[i] = (byte) v;
			}
			return out;
		}

		/* Accepts "::" compression, an embedded IPv4 tail, a "%zone" suffix and surrounding brackets. */
		private static byte[] parseIPv6(String s) {
			// Accepts the bracketed form used for URL hosts, e.g. "[fe80::1]". The trim in parse
			// runs before this.
			if (s.startsWith("[") && s.endsWith("]"))
				s = s.substring(1, s.length() - 1);
			int zone = s.indexOf('%');
			// The zone ID is dropped, so "fe80::1%eth0" parses to the same 16 bytes as "fe80::1".
			if (zone >= 0)
				s = s.substring(0, zone);
			if (s.indexOf(':') < 0)
				return null;

			int doubleColon = s.indexOf("::");
			// A second "::" is searched for from one position past the first, so ":::" and
			// "1::2::3" are both refused.
			if (doubleColon >= 0 && s.indexOf("::", doubleColon + 1) >= 0)
				return null;

			ArrayList<Integer> head = new ArrayList<Integer>();
			ArrayList<Integer> tail = new ArrayList<Integer>();
			if (doubleColon >= 0) {
				// Only the part after "::" may end in a dotted IPv4 address.
				if (!parseGroups(s.substring(0, doubleColon), head, false))
					return null;
				if (!parseGroups(s.substring(doubleColon + 2), tail, true))
					return null;
				// "::" must stand for at least one zero group, so at most 7 explicit groups may
				// surround it.
				if (head.size() + tail.size() > 7)
					return null;
			} else {
				if (!parseGroups(s, head, true))
					return null;
				// Without "::" all 8 groups must be written out, with an IPv4 tail counting as
				// two.
				if (head.size() != 8)
					return null;
			}

			int[] groups = new int[8];
			for (int i = 0; i < head.size(); i++)
				groups[i] = head.get(i);
			// The tail is right-aligned and the gap stays zero. "fe80::1" gives head [fe80] and
			// tail [1], so the groups are fe80,0,0,0,0,0,0,1. "::" on its own leaves all eight at
			// zero.
			for (int i = 0; i < tail.size(); i++)
				groups[8 - tail.size() + i] = tail.get(i);

			byte[] out = new byte[16];
			for (int i = 0; i < 8; i++) {
				// Big-endian: the high byte of each group comes first, and the (byte) cast keeps
				// only the low 8 bits.
				out[2 * i] = (byte) (groups[i] >> 8);
				out[2 * i + 1] = (byte) groups[i];
			}
			return out;
		}

		/* Colon-separated hex groups; the last one may be a dotted IPv4 (two groups) when allowed. */
		private static boolean parseGroups(String s, ArrayList<Integer> groups, boolean ipv4TailAllowed) {
			// An empty side of "::", as in "::1" or "fe80::", yields no groups and is valid.
			if (s.isEmpty())
				return true;
			// The -1 limit keeps empty parts, so a stray leading or trailing colon, as in ":1:2"
			// without "::", shows up as an empty part and is rejected.
			String[] parts = s.split(":", -1);
			for (int i = 0; i < parts.length; i++) {
				String p = parts[i];
				if (ipv4TailAllowed && i == parts.length - 1 && p.indexOf('.') >= 0) {
					byte[] v4 = parseIPv4(p);
					if (v4 == null)
						return false;
					groups.add(((v4[0] & 0xff) << 8) | (v4[1] & 0xff));
					groups.add(((v4[2] & 0xff) << 8) | (v4[3] & 0xff));
					continue;
				}
				// At most 4 hex digits, so v never exceeds 0xffff.
				if (p.isEmpty() || p.length() > 4)
					return false;
				int v = 0;
				for (int k = 0; k < p.length(); k++) {
					int d = Character.digit(p.charAt(k), 16);
					if (d < 0)
						return false;
					v = (v << 4) | d;
				}
				groups.add(v);
			}
			return true;
		}

		/* RFC 5952: lower case, no leading zeros, the first longest run of two or more zero groups as "::". */
		private static String formatIPv6(int[] groups) {
			int bestStart = -1, bestLen = 0;
			for (int i = 0; i < 8;) {
				if (groups[i] != 0) {
					i++;
					continue;
				}
				int j = i;
				while (j < 8 && groups[j] == 0)
					j++;
				// The comparison is strictly greater, so of two equal runs the first wins:
				// 1:0:0:2:0:0:3:4 becomes "1::2:0:0:3:4".
				if (j - i > bestLen) {
					bestStart = i;
					bestLen = j - i;
				}
				i = j;
			}
			// A lone zero group is written as "0" rather than "::", so 1:0:2:3:4:5:6:7 stays as it
			// is.
			if (bestLen < 2)
				bestStart = -1;

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				if (i == bestStart) {
					sb.append("::");
					// Skips the rest of the zero run; the loop's i++ then moves past its last
					// group.
					i += bestLen - 1;
					continue;
				}
				// A colon is added only when the last character is not already one, so nothing is
				// doubled after "::". Eight zero groups give just "::".
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ':')
					sb.append(':');
				sb.append(Integer.toHexString(groups[i]));
			}
			return sb.toString();
		}
	}

	public static class OS {

		private OS() {
		}

		private static String name() {
			// A missing property gives "", so both checks answer false. Locale.ROOT keeps "AIX" as
			// "aix" even under a Turkish default locale.
			return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		}

		public static boolean isWindows() {
			return name().startsWith("windows");
		}

		/** Linux, other Unix systems and macOS, where local commands go through /bin/bash. */
		public static boolean isUnix() {
			String os = name();
			// These substring tests match names such as "Linux", "AIX", "SunOS", "FreeBSD" and
			// "Mac OS X". A name matching none of them gives false, as Windows does.
			return os.contains("nix") || os.contains("nux") || os.contains("aix") || os.contains("sunos")
					|| os.contains("mac") || os.contains("bsd");
		}

		/** The os.name system property, e.g. "Linux". */
		public static String getPlatform() {
			// Unlike name(), the value is returned without lower-casing.
			return System.getProperty("os.name", "");
		}
	}
}
