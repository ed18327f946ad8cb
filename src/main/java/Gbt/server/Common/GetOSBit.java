/*
 * Reports whether the local machine is 64-bit, asking Windows through an environment variable and
 * Unix through the uname command.
 */
package Gbt.server.Common;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Whether the local OS is 64-bit. is64bit() answers for Windows and is64bitUnix() for Unix; each
 * returns false on the other OS.
 */
public class GetOSBit {

	private static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().contains("win");
	}

	/** A 64-bit Windows sets ProgramFiles(x86), also for a 32-bit JVM. */
	public static boolean is64bit() {
		return isWindows() && System.getenv("ProgramFiles(x86)") != null;
	}

	/** True when "uname -m" names a 64-bit machine, such as x86_64 or aarch64. */
	public static boolean is64bitUnix() throws Exception {
		if (isWindows())
			return false;
		// Passing the arguments as an array runs uname directly, without a shell.
		Process p = Runtime.getRuntime().exec(new String[] { "uname", "-m" });
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String arch = reader.readLine();
		reader.close();
		p.waitFor();
		// Only the first output line is checked: "x86_64", "aarch64" and "ppc64le" count, while
		// "i686" or "armv7l" do not. No output gives false.
		return arch != null && arch.contains("64");
	}
}
