/*
 * Turns typed parameters into the ordered argument strings of each command's sub-commands. Each
 * enum groups one command's sub-commands, and its setters build that sub-command's arguments. The
 * shared helpers at the bottom shape every list: nz turns null into "" for fixed positions, while
 * isSet and addIfSet drop optional values that are null or empty. Each constant holds a single
 * argument array for the whole JVM. A setter and the getArgs call that reads its result must
 * therefore not interleave with another setter on the same constant.
 */
package Gbt.utility.API;

import com.brireria.vxipmi.coding.commands.PrivilegeLevel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The actions that GbtUtilityAPI takes for the commands with sub-commands. Each constant gives
 * the sub-command word its command line switches on ({@code getItem()}); the setters store that
 * sub-command's parameters, in the form its command line accepts, and return the constant, so
 * that {@code getArgs(action)} hands them on. The parameters stay with the constant until the
 * next setter call.
 */
public class GbtDefinition {

	/**
	 * The class only holds the nested enums and static helpers, so it is never instantiated.
	 */
	private GbtDefinition() {
	}

	/** Device words of "rackst update" (rmc, fanboard) and "update cpld" (bpb, mb). */
	public enum GbtDevice {
		/**
		 * Setters pass name(), so these constant names are the exact words on the command line;
		 * renaming one changes what is sent.
		 */
		rmc, fanboard, bpb, mb
	}

	/** loaddf bmc|bios|cancel. */
	public enum loaddfDefinition {
		/**
		 * These sub-commands take no parameters, so the enum has only the sub-command word.
		 */
		BIOS("bios"), BMC("bmc"), Cancel("cancel");

		private final String item;

		loaddfDefinition(String item) {
			this.item = item;
		}

		public String getItem() {
			return item;
		}
	}

	/** rackst update &lt;rmc|fanboard&gt; &lt;firmware&gt; | rackst manage &lt;command words&gt;. */
	public enum rackstDefinition {
		update("update"), manage("manage");

		private final String item;
		/**
		 * The array starts empty, so getArgs before any setter gives a zero-length array. It is
		 * volatile so that an array set on one thread is seen whole on another.
		 */
		private volatile String[] args = new String[0];

		rackstDefinition(String item) {
			this.item = item;
		}

		/**
		 * Example: (GbtDevice.rmc, "rmc.bin") gives {"rmc", "rmc.bin"}, and a null firmware gives
		 * {"rmc", ""}. A null device throws NullPointerException from name().
		 */
		public rackstDefinition setDevAndFW(GbtDevice device, String firmwarename) {
			args = new String[] { device.name(), nz(firmwarename) };
			return this;
		}

		/** The command is split into words, as the command line passes them. */
		public rackstDefinition setRMCcommand(String cmd) {
			String c = nz(cmd).trim();
			// Runs of whitespace count as one separator. Trimming first keeps " reset  now " from
			// giving an empty first word, so it yields {"reset", "now"}; a blank command gives no
			// words.
			args = c.isEmpty() ? new String[0] : c.split("\\s+");
			return this;
		}

		public String getItem() {
			return item;
		}

		public String[] getArgs(rackstDefinition action) {
			// Reads the constant passed in, not this one, and returns a copy, so a caller that
			// edits the result cannot change the stored arguments.
			return action.args.clone();
		}
	}

	/** rackex update &lt;firmware.zip&gt; [auto] [MAC list file] | rackex dump | rackex unlock. */
	public enum rackexDefinition {
		update("update"), dump("dump"), unlock("unlock");

		private final String item;
		private volatile String[] args = new String[0];

		rackexDefinition(String item) {
			this.item = item;
		}

		/** Empty firmware or MAC list values are left out. */
		public rackexDefinition setUpdateArgs(String firmware, boolean auto, String MACList_path) {
			// Example: ("fw.zip", true, "") gives {"fw.zip", "auto"}, and ("fw.zip", false,
			// "macs.txt") gives {"fw.zip", "macs.txt"}.
			ArrayList<String> list = new ArrayList<String>();
			addIfSet(list, firmware);
			if (auto)
				list.add("auto");
			addIfSet(list, MACList_path);
			args = list.toArray(new String[0]);
			return this;
		}

		public String getItem() {
			return item;
		}

		public String[] getArgs(rackexDefinition action) {
			return action.args.clone();
		}
	}

	/** update bmc|bios|cpld|psu with the parameters of each. */
	public enum updateDefinition {
		updBMC("bmc"), updBIOS("bios"), updCPLD("cpld"), updPSU("psu");

		private final String item;
		private volatile String[] args = new String[0];

		updateDefinition(String item) {
			this.item = item;
		}

		/**
		 * Firmware files, then the auto mode (0 manual, 1 auto exit, 2 auto retry; any other
		 * value is left out), "force", "path=" and "tftpip=" (each left out when empty).
		 */
		public updateDefinition setBMCupdateArgs(String[] firmwares, int autoMode, String tftpPath, String tftpIP,
				boolean Force) {
			// BMC and BIOS build identical lists through firmwareArgs; only the sub-command word
			// differs.
			args = firmwareArgs(firmwares, autoMode, tftpPath, tftpIP, Force);
			return this;
		}

		/** Same parameters as setBMCupdateArgs. */
		public updateDefinition setBIOSupdateArgs(String[] firmwares, int autoMode, String tftpPath, String tftpIP,
				boolean Force) {
			args = firmwareArgs(firmwares, autoMode, tftpPath, tftpIP, Force);
			return this;
		}

		public updateDefinition setCPLDupdateArgs(GbtDevice device, String firmware) {
			// The nulls make addTftp add nothing, so only the device and firmware are passed.
			return setCPLDupdateArgs(device, firmware, null, null);
		}

		public updateDefinition setCPLDupdateArgs(GbtDevice device, String firmware, String tftpIP, String tftpPath) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(device.name());
			list.add(nz(firmware));
			// Here "tftpip=" comes before "path=", the reverse of the order in firmwareArgs.
			addTftp(list, tftpIP, tftpPath);
			args = list.toArray(new String[0]);
			return this;
		}

		public updateDefinition setPSUupdateArgs(String firmware) {
			return setPSUupdateArgs(firmware, null, null);
		}

		public updateDefinition setPSUupdateArgs(String firmware, String tftpIP, String tftpPath) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(nz(firmware));
			addTftp(list, tftpIP, tftpPath);
			args = list.toArray(new String[0]);
			return this;
		}

		public String getItem() {
			return item;
		}

		public String[] getArgs(updateDefinition action) {
			return action.args.clone();
		}

		private static String[] firmwareArgs(String[] firmwares, int autoMode, String tftpPath, String tftpIP,
				boolean force) {
			// Example: ({"a.bin", ""}, 1, "/fw", "", true) gives {"a.bin", "1", "force",
			// "path=/fw"}.
			ArrayList<String> list = new ArrayList<String>();
			if (firmwares != null) {
				for (String f : firmwares)
					addIfSet(list, f);
			}
			// A value such as -1 or 3 leaves the mode out of the list entirely.
			if (autoMode >= 0 && autoMode <= 2)
				list.add(Integer.toString(autoMode));
			if (force)
				list.add("force");
			if (isSet(tftpPath))
				list.add("path=" + tftpPath);
			if (isSet(tftpIP))
				list.add("tftpip=" + tftpIP);
			return list.toArray(new String[0]);
		}

		private static void addTftp(ArrayList<String> list, String tftpIP, String tftpPath) {
			if (isSet(tftpIP))
				list.add("tftpip=" + tftpIP);
			if (isSet(tftpPath))
				list.add("path=" + tftpPath);
		}
	}

	/** userapp set &lt;username&gt; &lt;password&gt; &lt;user ID&gt; &lt;privilege 1..5&gt; | userapp list. */
	public enum userappDefinition {
		Set("set"), List("list");

		private final String item;
		private volatile String[] args = new String[0];

		userappDefinition(String item) {
			this.item = item;
		}

		/**
		 * The privilege level becomes its IPMI number: Callback 1, User 2, Operator 3,
		 * Administrator 4. MaximumAvailable also gives 4, the highest standard level. Without a
		 * level only three values are passed, which "userapp set" rejects.
		 */
		public userappDefinition setAccount(String username, String password, String userid, PrivilegeLevel priv) {
			// Example: ("admin", "pw", "3", Operator) gives {"admin", "pw", "3", "3"}. A null
			// username, password or ID still takes its slot as "".
			ArrayList<String> list = new ArrayList<String>();
			list.add(nz(username));
			list.add(nz(password));
			list.add(nz(userid));
			String level = privilegeNumber(priv);
			if (level != null)
				list.add(level);
			args = list.toArray(new String[0]);
			return this;
		}

		public String getItem() {
			return item;
		}

		public String[] getArgs(userappDefinition action) {
			return action.args.clone();
		}

		private static String privilegeNumber(PrivilegeLevel priv) {
			if (priv == null)
				return null;
			if (priv == PrivilegeLevel.Callback)
				return "1";
			if (priv == PrivilegeLevel.User)
				return "2";
			if (priv == PrivilegeLevel.Operator)
				return "3";
			if (priv == PrivilegeLevel.Administrator || priv == PrivilegeLevel.MaximumAvailable)
				return "4";
			// Any level not listed above also yields null, so setAccount leaves the level out, as
			// it does for null.
			return null;
		}
	}

	/** vmcli mount [cdrom &lt;iso&gt;] [floppy &lt;image&gt;] [removable &lt;device&gt;] | vmcli umount. */
	public enum vmcliDefinition {
		Mount("mount"), Umount("umount");

		private final String item;
		private volatile String[] args = new String[0];

		vmcliDefinition(String item) {
			this.item = item;
		}

		/** Key/value pairs; an empty value leaves its pair out. */
		public vmcliDefinition setVertualMediaDevices(String isoName, String floppyImg, String removableDev) {
			// Example: ("win.iso", null, "/dev/sdb") gives {"cdrom", "win.iso", "removable",
			// "/dev/sdb"}, and all empty gives no arguments.
			ArrayList<String> list = new ArrayList<String>();
			if (isSet(isoName))
				list.addAll(Arrays.asList("cdrom", isoName));
			if (isSet(floppyImg))
				list.addAll(Arrays.asList("floppy", floppyImg));
			if (isSet(removableDev))
				list.addAll(Arrays.asList("removable", removableDev));
			args = list.toArray(new String[0]);
			return this;
		}

		public String getItem() {
			return item;
		}

		public String[] getArgs(vmcliDefinition action) {
			return action.args.clone();
		}
	}

	/** bmcutil functions; getItem() is the function name BMCUtilCommandLine is built with. */
	public enum bmcutilDefinition {
		reboot("reboot"), prtsc("prtsc"), SMTP("smtp"), backup("backup"), restore("restore"), phyinfo("phyinfo"),
		bsexport("bsexport"), bsimport("bsimport"), getsmarthdd("getsmarthdd");

		private final String item;
		private volatile String[] args = new String[0];

		bmcutilDefinition(String item) {
			this.item = item;
		}

		/** prtsc: where the screenshot is saved. */
		public bmcutilDefinition setDownloadImgPath(String path) {
			return one(path);
		}

		/** smtp sendinfo &lt;text, at most 128 characters&gt;. */
		public bmcutilDefinition setSMTPSenderInfo(String info) {
			// The text is passed as one argument even if it contains spaces.
			args = new String[] { "sendinfo", nz(info) };
			return this;
		}

		/** smtp serverAddr &lt;port&gt; &lt;IP&gt;. */
		public bmcutilDefinition setSMTPserverIP(int port, String ip) {
			args = new String[] { "serverAddr", Integer.toString(port), nz(ip) };
			return this;
		}

		/** smtp auth &lt;enable|disable&gt; &lt;user&gt; &lt;password&gt; &lt;STARTTLS mode&gt; &lt;SASL mode&gt;. */
		public bmcutilDefinition setSMTPAuthority(boolean enable, String username, String password,
				String STARTTLS_Mode, String SASL_Mode) {
			// There are always six values, with nulls as "", so every later parameter keeps its
			// position.
			args = new String[] { "auth", enable ? "enable" : "disable", nz(username), nz(password), nz(STARTTLS_Mode),
					nz(SASL_Mode) };
			return this;
		}

		/** smtp email &lt;1..4&gt; &lt;on|off&gt; &lt;destination IP&gt; &lt;description&gt;. */
		public bmcutilDefinition setSMTPEmail(int number, boolean on, String destinationIP, String description) {
			args = new String[] { "email", Integer.toString(number), on ? "on" : "off", nz(destinationIP),
					nz(description) };
			return this;
		}

		/** backup: where the configuration file is saved. */
		public bmcutilDefinition setDownloadBackupPath(String path) {
			return one(path);
		}

		/** restore: the backup file (.bin). */
		public bmcutilDefinition setRestoreBackupFile(String file) {
			return one(file);
		}

		/** phyinfo: where the information is saved. */
		public bmcutilDefinition setPHYInfoDownloadPath(String path) {
			return one(path);
		}

		/** bsexport: where the BIOS setup is saved. */
		public bmcutilDefinition setExportBIOSSetupPath(String path) {
			return one(path);
		}

		/** bsimport: the BIOS setup file to import. */
		public bmcutilDefinition setImportBIOSSetupFile(String file) {
			return one(file);
		}

		/** getsmarthdd: where the SMART information is saved (a setter despite its name). */
		public bmcutilDefinition getSmartHDDInfoPath(String path) {
			return one(path);
		}

		public String getItem() {
			return item;
		}

		public String[] getArgs(bmcutilDefinition action) {
			return action.args.clone();
		}

		/**
		 * Shared by the single-value setters. The value replaces the whole list, and null becomes
		 * a lone "".
		 */
		private bmcutilDefinition one(String value) {
			args = new String[] { nz(value) };
			return this;
		}
	}

	/**
	 * A string of only spaces counts as set.
	 */
	private static boolean isSet(String s) {
		return s != null && !s.isEmpty();
	}

	private static void addIfSet(ArrayList<String> list, String s) {
		if (isSet(s))
			list.add(s);
	}

	/**
	 * Fixed-position arguments use this so that a missing value still fills its slot.
	 */
	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
