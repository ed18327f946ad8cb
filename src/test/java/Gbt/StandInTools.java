/*
 * Runs the program with stubs/bin ahead of the system PATH, so the programs it calls by name
 * resolve to those scripts first. STUB_LOG tells the scripts where to record their calls. copy
 * mirrors a subfolder of stubs/bin into a work folder.
 */
package Gbt;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/** Runs the program with the local-program stand-ins of stubs/bin (run from the project folder). */
public final class StandInTools {
	/**
	 * Resolved against the working directory when the class loads, so tests must start in the
	 * project folder.
	 */
	public static final File BIN = new File("stubs/bin").getAbsoluteFile();

	private StandInTools() {
	}

	/** Runs GbtUtility in dir with stubs/bin first on PATH; the stand-ins record their calls in dir/stubs.log. */
	public static String run(File dir, String... args) throws Exception {
		Map<String, String> env = new HashMap<String, String>();
		// Prepending keeps every other program on PATH reachable while names found in stubs/bin
		// win.
		env.put("PATH", BIN + File.pathSeparator + System.getenv("PATH"));
		env.put("STUB_LOG", new File(dir, "stubs.log").getPath());
		return Cli.runClass(dir, env, "Gbt.utility.menu.GbtUtility", args);
	}

	/** Copies the folder stubs/bin/sub to dir/sub, as a user puts it beside the program. */
	public static void copy(String sub, File dir) throws Exception {
		Path from = new File(BIN, sub).toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, dir.toPath().resolve(BIN.toPath().relativize(p)), StandardCopyOption.COPY_ATTRIBUTES);
		}
	}
}
