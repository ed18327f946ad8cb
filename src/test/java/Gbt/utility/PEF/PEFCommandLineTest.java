/*
 * Runs pef with an action and enable or disable on the second node. It then reads the node's PEF
 * and channel access tables under the node's lock to check what was set. actions joins the action
 * byte of all 14 event filters, so one string covers every filter.
 */
package Gbt.utility.PEF;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;

import org.junit.jupiter.api.Test;

class PEFCommandLineTest {

	/** The action byte of each of the 14 enabled event filters. */
	private static String actions(BmcState s) {
		StringBuilder b = new StringBuilder();
		synchronized (s) {
			for (int i = 1; i <= 14; i++)
				b.append(s.pef.get(6 << 8 | i)[2]);
		}
		return b.toString();
	}

	@Test
	void enableThenDisable() throws Exception {
		String ip = Cli.NODES[1];
		BmcState s = Cli.bmc().bmc(ip);
		String out = Cli.run(Cli.workDir(), "-H", ip, "pef", "reboot", "enable");
		assertTrue(out.contains("Set complete... (1/1)"), out);
		assertEquals("55555555555555", actions(s)); // reset + alert
		synchronized (s) {
			assertEquals(0x0F, s.pef.get(2 << 8)[0]); // all global actions allowed
			assertEquals(0x02, s.channelAccess.get(1 * 2 + 1)[0]); // LAN channel alerting enabled
		}
		// Running disable after enable shows that every filter is rewritten, not left as set.
		Cli.run(Cli.workDir(), "-H", ip, "pef", "off", "disable");
		assertEquals("22222222222222", actions(s)); // power down, no alert
	}

	@Test
	void unknownActionGivesUsage() throws Exception {
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[1], "pef", "reboot", "maybe");
		assertTrue(out.contains("Invalid command.") && out.contains("usage: java -jar GbtUtility.jar"), out);
	}
}
