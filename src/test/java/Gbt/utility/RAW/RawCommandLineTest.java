/*
 * Runs the raw command against single nodes and checks both the printed text and the per-node
 * _RawData.log: an answered request, a request the node refuses, a wrong argument form, an address
 * with nothing answering, and a wrong password.
 */
package Gbt.utility.RAW;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;

import java.io.File;

import org.junit.jupiter.api.Test;

class RawCommandLineTest {

	@Test
	void standardRequestIsAnsweredAndARefusedOneReported() throws Exception {
		File dir = Cli.workDir();
		String ip = Cli.NODES[0];
		String out = Cli.run(dir, "-H", ip, "raw", "06", "0x01");
		assertTrue(out.contains("20 01 01 23 02 9F"), out); // Get Device ID from the stand-in's state
		assertTrue(Cli.read(dir, "logs/" + ip + "_RawData.log").startsWith("20 01 01 23 02 9F"));
		// A request the node refuses prints N/A run straight into the failure message, with no
		// space between them.
		out = Cli.run(dir, "-H", ip, "raw", "0x30", "0x99");
		assertTrue(out.contains("N/ASend raw command failed. Used to indicate an unrecognized or unsupported command."), out);
	}

	@Test
	void wrongNumberGivesUsage() throws Exception {
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[0], "raw", "0X30", "01");
		assertTrue(out.contains("Input data wrong") && out.contains("usage: java -jar GbtUtility.jar [options] raw"), out);
	}

	@Test
	void silentNodeAndRefusedPasswordFail() throws Exception {
		// The regex swaps only the trailing digits of the address, e.g. a.b.c.5 becomes a.b.c.254.
		String silent = Cli.NODES[0].replaceAll("\\d+$", "254"); // no stand-in there
		String out = Cli.run(Cli.workDir(), "-H", silent, "raw", "06", "01");
		assertTrue(out.contains("N/ASend raw command failed. Command timed out"), out);
		out = Cli.run(Cli.workDir(), "-H", Cli.NODES[0], "-P", "wrong", "raw", "06", "01");
		// The wrong password must not let the Device ID bytes that a good login returns reach the
		// output.
		assertTrue(out.contains("N/ASend raw command failed.") && !out.contains("20 01 01"), out);
	}
}
