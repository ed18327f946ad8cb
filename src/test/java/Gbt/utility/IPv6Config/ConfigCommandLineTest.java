/*
 * Drives the ipv6 command through Cli.run against simulated BMCs, then reads what each node's
 * BmcState stored under ext "ipv6". A second test checks the usage text printed for an unknown
 * setting. The enable test changes shared BmcState fields, so it restores them in finally, because
 * the other tests read the same node objects.
 */
package Gbt.utility.IPv6Config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ConfigCommandLineTest {

	@Test
	void enableSendsEachPlatformsRequest() throws Exception {
		BmcState grantley = Cli.bmc().bmc(Cli.NODES[0]), openRack = Cli.bmc().bmc(Cli.NODES[1]), romley = Cli.bmc().bmc(Cli.NODES[2]);
		byte[] productId = grantley.productId;
		String board = openRack.boardProduct;
		// The rewritten product ID and board product make the first two nodes answer as different
		// platforms. The old values are saved just above so the finally block can put them back.
		grantley.productId = new byte[] {0x00, 0x01};
		openRack.boardProduct = "7PTSH";
		try {
			File dir = Cli.workDir();
			StringBuilder list = new StringBuilder("standard\n");
			for (String ip : Cli.NODES)
				list.append(ip).append("/true/Standard/0/0\n");
			// Nodelist.log lists all three nodes and no -H is given, so the run goes to every node
			// and reports 3/3.
			Files.write(new File(dir, "Nodelist.log").toPath(), list.toString().getBytes());
			String out = Cli.run(dir, "ipv6", "enable");
			assertTrue(out.contains("Process complete... (3/3)"), out);
			// {setting 2 = enabled, auto configurations}: the open rack request has no auto configuration step
			assertArrayEquals(new int[] {2, 1}, (int[]) grantley.ext.get("ipv6"));
			assertArrayEquals(new int[] {2, 0}, (int[]) openRack.ext.get("ipv6"));
			assertArrayEquals(new int[] {2, 1}, (int[]) romley.ext.get("ipv6"));
		} finally {
			grantley.productId = productId;
			openRack.boardProduct = board;
		}
	}

	@Test
	void unknownSettingPrintsUsage() throws Exception {
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[0], "ipv6", "on");
		assertTrue(out.contains("Invalid command.") && out.contains("usage: java -jar GbtUtility.jar [options] ipv6 <enable|disable>"), out);
	}
}
