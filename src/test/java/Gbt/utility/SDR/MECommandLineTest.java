/*
 * Sets the ME reading kept for one node to 2 under that node's lock, runs mesensor on it, and
 * checks that the printed line and the node's _SDR.log both show it; finally puts the reading back
 * to 0 so later tests see the node unchanged.
 */
package Gbt.utility.SDR;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;
import bmc.MeSensorCommands;

import java.io.File;

import org.junit.jupiter.api.Test;

class MECommandLineTest {

	@Test
	void meSensorStatusComesFromItsReading() throws Exception {
		File dir = Cli.workDir();
		String ip = Cli.NODES[2];
		BmcState s = Cli.bmc().bmc(ip);
		synchronized (s) { MeSensorCommands.me(s).raw = 2; }
		try {
			String out = Cli.run(dir, "-H", ip, "mesensor");
			assertTrue(out.contains("ME_STATUS\t| Response:2,Status:Node Busy"), out);
			assertTrue(Cli.read(dir, "logs/" + ip + "_SDR.log").contains("ME_STATUS\t| Response:2,Status:Node Busy"));
		} finally {
			synchronized (s) { MeSensorCommands.me(s).raw = 0; }
		}
	}
}
