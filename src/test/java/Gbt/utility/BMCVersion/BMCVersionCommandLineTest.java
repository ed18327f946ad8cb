/*
 * Runs bmcver on NODES[0] and checks the version in the node's log and in the echoed output. A
 * second run with a wrong password must print N/A instead.
 */
package Gbt.utility.BMCVersion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;

import java.io.File;

import org.junit.jupiter.api.Test;

class BMCVersionCommandLineTest {

	/** -H echoes the node's log; a failed login writes N/A over the last version. */
	@Test
	void versionOfOneNodeIsEchoed() throws Exception {
		File dir = Cli.workDir();
		String out = Cli.run(dir, "-H", Cli.NODES[0], "bmcver");
		assertEquals("BMC FW= 1.23", Cli.read(dir, "logs/" + Cli.NODES[0] + "_BMCVersion.log").trim());
		assertTrue(out.contains("BMC FW= 1.23"), out);
		// The same folder is reused, so the failed run must replace the 1.23 that the first run
		// left in the log.
		out = Cli.run(dir, "-H", Cli.NODES[0], "-P", "wrongpw", "bmcver");
		assertTrue(out.contains("BMC FW= N/A") && !out.contains("BMC FW= 1.23"), out);
	}
}
