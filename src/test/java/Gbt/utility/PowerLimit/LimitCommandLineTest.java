/*
 * Drives the limit command on a single node through Cli.run and reads the fields of that node's
 * BmcState directly, since the run changes that shared object in place.
 */
package Gbt.utility.PowerLimit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;

import java.io.File;

import org.junit.jupiter.api.Test;

class LimitCommandLineTest {

	@Test
	void setActivatesAndDeactivateEnds() throws Exception {
		File dir = Cli.workDir();
		BmcState b = Cli.bmc().bmc(Cli.NODES[1]);
		Cli.run(dir, "-H", Cli.NODES[1], "limit", "set", "300");
		// Only 300 W is given on the command line; the 6000 ms correction time and 2 s sampling
		// period checked next are filled in by the command itself.
		assertEquals(300, b.limitWatts);
		assertEquals(6000, b.limitCorrectionMs);
		assertEquals(2, b.limitSamplingSec);
		assertTrue(b.limitActive);
		Cli.run(dir, "-H", Cli.NODES[1], "limit", "deactivate");
		assertFalse(b.limitActive);
	}

	@Test
	void unknownActionGivesTheUsage() throws Exception {
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[1], "limit", "raise");
		assertTrue(out.contains("Invalid command.") && out.contains("usage: java -jar GbtUtility.jar [options] limit"), out);
	}
}
