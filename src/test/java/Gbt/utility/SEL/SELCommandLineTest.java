/*
 * Runs sel get and sel clear on single nodes, reading the per-node _SEL.log and the SEL list held
 * in the node's BmcState.
 */
package Gbt.utility.SEL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;

import java.io.File;

import org.junit.jupiter.api.Test;

class SELCommandLineTest {

	/** Newest entry first, sensor names from the SDR. */
	@Test
	void getWritesTheEntries() throws Exception {
		File dir = Cli.workDir();
		String out = Cli.run(dir, "-H", Cli.NODES[0], "sel", "get");
		// trim drops the trailing newline so split yields only entry lines; four are expected, and
		// the third is not checked.
		String[] lines = Cli.read(dir, "logs/" + Cli.NODES[0] + "_SEL.log").trim().split("\n");
		assertEquals(4, lines.length);
		assertTrue(lines[0].contains("Memory#0x10 | CorrectableEcc"), lines[0]);
		assertTrue(lines[1].contains("Fan#SYS_FAN1 | LowerCriticalGoingLow"), lines[1]);
		assertTrue(lines[3].contains("Temperature#CPU0_TEMP | UpperNonCriticalGoingHigh"), lines[3]);
		assertTrue(out.contains("Fan#SYS_FAN1"), out);
	}

	@Test
	void clearEmptiesTheLog() throws Exception {
		File dir = Cli.workDir();
		BmcState b = Cli.bmc().bmc(Cli.NODES[2]);
		// Only the third node is cleared, so the four entries on the first node that
		// getWritesTheEntries reads stay in place.
		Cli.run(dir, "-H", Cli.NODES[2], "sel", "clear");
		assertTrue(b.sel.isEmpty());
		String out = Cli.run(dir, "-H", Cli.NODES[2], "sel", "get");
		assertTrue(out.contains("No valid entry"), out);
	}
}
