/*
 * Runs mac for one MAC group and checks the listed addresses, after changing one byte in the
 * simulated node's MAC table.
 */
package Gbt.utility.MAC;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.OemNetworkCommands;

import org.junit.jupiter.api.Test;

class MACListCommandLineTest {

	@Test
	void groupListsItsFourMacs() throws Exception {
		byte[][] macs = OemNetworkCommands.macs(Cli.bmc().bmc(Cli.NODES[0]));
		// The write goes into the table the node answers from, and it must appear as ab at the end
		// of group 3's output.
		macs[3][23] = (byte) 0xAB;
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[0], "mac", "3");
		assertTrue(out.contains("Group3: 02:00:") && out.contains(":03:01:00 | 02:00:") && out.contains(":03:04:ab")
				&& out.contains("Complete!"), out);
	}

	@Test
	void groupOutOfRangePrintsUsage() throws Exception {
		// Groups run from 0 to 7, so 8 gets the usage.
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[0], "mac", "8");
		assertTrue(out.contains("usage: java -jar GbtUtility.jar [options] mac <group ID:0~7>"), out);
	}
}
