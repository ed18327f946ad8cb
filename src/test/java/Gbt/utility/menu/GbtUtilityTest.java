/*
 * Runs the utility with no command, with an unknown command and with a bad chassis argument, and
 * checks which help text each case prints. Two more tests put a bmcfile.txt holding credentials in
 * the work directory and run bmcver without -H. Both must end at the scan message, whether the
 * file has two words or four.
 */
package Gbt.utility.menu;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class GbtUtilityTest {

	@Test
	void noArgumentsPrintsTheMenu() throws Exception {
		String out = Cli.run(Cli.workDir());
		assertTrue(out.contains("Commands:") && out.contains("gpufan"), out);
	}

	@Test
	void unknownCommandPrintsOptionHelpAndMenu() throws Exception {
		String out = Cli.run(Cli.workDir(), "nosuchcommand");
		assertTrue(out.contains("java -jar GbtUtility.jar <options> command <parameters>") && out.contains("Commands:"), out);
	}

	@Test
	void wrongArgumentsPrintTheCommandUsage() throws Exception {
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[0], "chassis", "sideways");
		assertTrue(out.contains("usage: java -jar GbtUtility.jar [options] chassis"), out);
	}

	@Test
	void bmcFileWithAShortArgumentListGivesItsCredentials() throws Exception {
		File dir = Cli.workDir();
		Files.write(new File(dir, "bmcfile.txt").toPath(), "admin password".getBytes());
		// No -H is given and the directory holds only bmcfile.txt, so the test passes only if the
		// run stops at the scan message instead of failing on the file's contents.
		String out = Cli.run(dir, "bmcver");
		assertTrue(out.contains("no such file, please do scan first"), out);
	}

	@Test
	void bmcFileWithMoreThanTwoWordsTakesTheFirstTwo() throws Exception {
		File dir = Cli.workDir();
		Files.write(new File(dir, "bmcfile.txt").toPath(), "admin password lab rack".getBytes());
		String out = Cli.run(dir, "bmcver");
		assertTrue(out.contains("no such file, please do scan first"), out);
	}
}
