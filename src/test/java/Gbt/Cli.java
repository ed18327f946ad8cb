/*
 * Launches the program as a separate JVM per call and returns its combined console text, so tests
 * see only what a user sees and what lands in the work folder. Every run first calls bmc(), which
 * starts the shared BmcStandIn on NODES once per test JVM and keeps it for all later runs. The
 * public run methods pick the GbtUtility main class, and runClass sets the 120-second limit unless
 * a limit is given. The private runClass builds the command, starts the process and drains its
 * output until it ends or is killed.
 */
package Gbt;

import bmc.BmcStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs the program as a user does, "java Gbt.utility.menu.GbtUtility args", in a work folder of its
 * own, against the BMC stand-ins that this JVM starts on NODES.
 */
public final class Cli {
	/** The stand-in addresses; -Dgbt.nodes=a,b,c picks others. */
	public static final String[] NODES = System.getProperty("gbt.nodes", "127.0.0.2,127.0.0.3,127.0.0.4").split(",");
	private static BmcStandIn bmc;

	private Cli() {
	}

	/** The BMC stand-ins, started once for all tests of this JVM. */
	public static synchronized BmcStandIn bmc() throws Exception {
		// The check runs under the class lock, so tests that call bmc() at the same moment still
		// share one instance.
		if (bmc == null)
			bmc = BmcStandIn.start(NODES);
		return bmc;
	}

	/** A new, empty work folder. */
	public static File workDir() throws Exception {
		return Files.createTempDirectory("gbt").toFile();
	}

	/** Runs GbtUtility with args in dir and returns what it printed (stdout and stderr). */
	public static String run(File dir, String... args) throws Exception {
		return runClass(dir, null, "Gbt.utility.menu.GbtUtility", args);
	}

	/** As run(dir, args), but a run is ended after seconds instead of two minutes. */
	public static String run(File dir, int seconds, String... args) throws Exception {
		return runClass(dir, null, seconds, "Gbt.utility.menu.GbtUtility", args);
	}

	/**
	 * Runs mainClass with args in dir, with env added to its environment (may be null), and returns
	 * what it printed. A run that outlasts two minutes is ended.
	 */
	public static String runClass(File dir, Map<String, String> env, String mainClass, String... args)
			throws Exception {
		return runClass(dir, env, 120, mainClass, args);
	}

	private static String runClass(File dir, Map<String, String> env, int seconds, String mainClass, String... args)
			throws Exception {
		bmc();
		// The child uses this JVM's own java binary and class path, so it also finds test classes
		// such as the Example main class of the parser test.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		// Merging stderr into stdout leaves a single stream to drain, and the returned text
		// interleaves both in the order they were written.
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		if (env != null)
			pb.environment().putAll(env);
		Process p = pb.start();
		// Closing the child's stdin at once makes any read of input see end-of-stream instead of
		// waiting forever.
		p.getOutputStream().close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A separate thread drains the output while this thread waits. Without it, a child that
		// fills the pipe buffer would block on writing and never finish before the timeout.
		Thread reader = new Thread(() -> {
			try (InputStream in = p.getInputStream()) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} catch (Exception e) {
				// the process ended
			}
		});
		reader.start();
		// On timeout the process is killed, which ends its output stream and lets the reader
		// finish, so the text printed so far is still returned.
		if (!p.waitFor(seconds, TimeUnit.SECONDS))
			p.destroyForcibly();
		// The reader gets at most five more seconds; if it is still running, the returned text may
		// be cut short.
		reader.join(5000);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The text of a file that the program wrote in dir, e.g. "logs/127.0.0.2_SDR.log". */
	public static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}
}
