/*
 * Runs identify on the third simulated node. A valid interval must reach the node's
 * identifyInterval, and 256 must be refused with the usage text.
 */
package Gbt.utility.Identify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;

import org.junit.jupiter.api.Test;

class IDCommandLineTest {

	@Test
	void identifySetsTheInterval() throws Exception {
		Cli.run(Cli.workDir(), "-H", Cli.NODES[2], "identify", "42");
		assertEquals(42, Cli.bmc().bmc(Cli.NODES[2]).identifyInterval);
	}

	@Test
	void intervalOutOfRangeGivesTheUsage() throws Exception {
		// 256 is one past the largest value a byte holds, and the command rejects it.
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[2], "identify", "256");
		assertTrue(out.contains("Invalid command.") && out.contains("usage: java -jar GbtUtility.jar [options] identify"), out);
	}
}
