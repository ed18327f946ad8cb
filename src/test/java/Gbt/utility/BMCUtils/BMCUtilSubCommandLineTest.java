/*
 * Drives the bmcutil functions through StandInTools, so the bmcWeb.sh script from stubs/bin runs
 * and records its arguments in stubs.log. withWebUtils packs that script into bmcWebUtils.zip in a
 * fresh folder, together with the out folder and input files the functions use. Each function then
 * runs against NODES[0] and must report success in the output, in its log and in the recorded
 * call. The second test covers a missing zip, a bad function name, a missing input file and the
 * help text.
 */
package Gbt.utility.BMCUtils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.StandInTools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class BMCUtilSubCommandLineTest {
	private static final String IP = Cli.NODES[0];

	/** A work folder with bmcWebUtils.zip (the stand-in web-script runner), out/, cfg.bin and setup.txt. */
	private static File withWebUtils() throws Exception {
		File dir = Cli.workDir();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "bmcWebUtils.zip")))) {
			// The entry path keeps the bmcWebUtils folder inside the zip.
			zip.putNextEntry(new ZipEntry("bmcWebUtils/bmcWeb.sh"));
			zip.write(Files.readAllBytes(new File(StandInTools.BIN, "bmcWebUtils/bmcWeb.sh").toPath()));
		}
		new File(dir, "out").mkdir();
		new File(dir, "cfg.bin").createNewFile();
		new File(dir, "setup.txt").createNewFile();
		return dir;
	}

	@Test
	void eachWebFunctionRunsTheScriptAndReadsItsAnswer() throws Exception {
		File dir = withWebUtils();
		String[][] jobs = { { "reboot" }, { "prtsc", "out", "crash.jpg" }, { "backup", "out", "backup.bin" },
				{ "restore", "cfg.bin" }, { "phyinfo", "out", "phyinfo.json" }, { "bsexport", "out", "biossetup.txt" },
				{ "bsimport", "setup.txt" }, { "getsmarthdd", "out", "smarthdd.txt" } };
		for (String[] job : jobs) {
			// Nine slots: seven option words, the function name, and room for its first parameter.
			// A trailing null is cut off below when the job has no parameter.
			String[] args = { "-H", IP, "-U", "ops", "-P", "s3cret", "bmcutil", job[0], job.length > 1 ? job[1] : null };
			// The length is job.length + 7, capped at 9: reboot gives 8 arguments, restore cfg.bin
			// gives 9, and prtsc out crash.jpg also gives 9. job[2] is never passed; it only names
			// the file expected in out, prefixed with the node address.
			String out = StandInTools.run(dir, Arrays.copyOf(args, Math.min(9, job.length + 7)));
			assertTrue(out.contains("Total Success : 1") && out.contains("BMC Web Utility Success on node : " + IP), out);
			assertTrue(Cli.read(dir, "logs/" + IP + "-BMCUtils-" + job[0] + ".log").contains("Success"));
			// The recorded call must carry the address, user and password given with -H, -U and
			// -P.
			assertTrue(Cli.read(dir, "stubs.log").contains(" " + IP + " ops s3cret"), job[0]);
			assertTrue(job.length < 3 || new File(dir, "out/" + IP + "-" + job[2]).exists(), job[0]);
		}
	}

	@Test
	void aMissingPackageBadArgumentsOrAFailedScriptAreReported() throws Exception {
		// A fresh folder has no bmcWebUtils.zip, so the run must stop with the fatal message.
		String out = StandInTools.run(Cli.workDir(), "-H", IP, "bmcutil", "reboot");
		assertTrue(out.contains("Fatal error : \"bmcWebUtils.zip\" not exist!!"), out);
		File dir = withWebUtils();
		out = StandInTools.run(dir, "-H", IP, "bmcutil", "nosuch");
		assertTrue(out.contains("Invalid BMC Web Utility Function name")
				&& out.contains("usage: java -jar GbtUtility.jar [options] bmcutil <function>"), out);
		// missing.bin is not in the folder, so restore fails with No such file and counts as one
		// failure.
		out = StandInTools.run(dir, "-H", IP, "bmcutil", "restore", "missing.bin");
		assertTrue(out.contains("No such file") && out.contains("Fail : 1"), out);
		out = StandInTools.run(dir, "bmcutil", "-h");
		assertTrue(out.contains("bmcutil <function> [parameters]") && out.contains("Functions: reboot"), out);
	}
}
