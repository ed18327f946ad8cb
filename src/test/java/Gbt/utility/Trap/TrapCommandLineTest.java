/*
 * Sets trap destinations on every node of a two-node Nodelist.log, then reads the LAN and PEF
 * parameter tables held in each node's BmcState directly.
 */
package Gbt.utility.Trap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class TrapCommandLineTest {

	@Test
	void ipv4DestinationsOnEveryListedNode() throws Exception {
		File dir = Cli.workDir();
		Files.write(new File(dir, "Nodelist.log").toPath(), ("standard\n" + Cli.NODES[1] + "/true/Standard/0/0\n"
				+ Cli.NODES[2] + "/true/Standard/0/0\n").getBytes());
		// Two addresses, each followed by 0; the expected tables put the first in slot 1, the
		// second in slot 3, and leave slot 2 with a zero address.
		String out = Cli.run(dir, "trap", "ipv4", "127.0.0.9", "0", "127.0.0.10", "0");
		assertTrue(out.contains("Process complete... (2/2)"), out);
		for (int n = 1; n <= 2; n++) {
			BmcState s = Cli.bmc().bmc(Cli.NODES[n]);
			synchronized (s) { // destination address (LAN parameter 19) and alert policy (PEF parameter 9)
				// Map keys put the parameter number in the high byte and the slot in the low byte,
				// e.g. 19 << 8 | 1 = 4865.
				assertArrayEquals(new byte[] {1, 0, 0, 127, 0, 0, 9, 0, 0, 0, 0, 0, 0}, s.lan.get(19 << 8 | 1));
				assertArrayEquals(new byte[] {2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, s.lan.get(19 << 8 | 2));
				assertArrayEquals(new byte[] {3, 0, 0, 127, 0, 0, 10, 0, 0, 0, 0, 0, 0}, s.lan.get(19 << 8 | 3));
				assertArrayEquals(new byte[] {1, 0x18, 0x11, 0}, s.pef.get(9 << 8 | 1));
				assertArrayEquals(new byte[] {2, 0x10, 0x12, 0}, s.pef.get(9 << 8 | 2));
			}
		}
	}

	@Test
	void unknownFamilyGivesUsage() throws Exception {
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[1], "trap", "ipv5", "0", "0", "0", "0");
		assertTrue(out.contains("Invalid command.") && out.contains("usage: java -jar GbtUtility.jar [options] trap"), out);
	}
}
