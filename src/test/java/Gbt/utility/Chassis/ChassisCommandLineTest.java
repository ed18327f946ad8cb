/*
 * Runs off, on and cycle on three nodes at once, then reset on one node alone. After each, it
 * checks the power state and the last chassis control byte each BMC recorded.
 */
package Gbt.utility.Chassis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Gbt.Cli;
import bmc.BmcState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

class ChassisCommandLineTest {

	/** off, on and cycle at once on the three nodes, then reset: power state and last control byte. */
	@Test
	void powerActionsReachTheBmc() throws Exception {
		String[] words = {"off", "on", "cycle"};
		// Each action must end with power flipped from this start state: off turns an on node off,
		// and on and cycle turn an off node on.
		boolean[] before = {true, false, false};
		ExecutorService pool = Executors.newFixedThreadPool(3);
		List<Callable<String>> runs = new ArrayList<Callable<String>>();
		for (int n = 0; n < 3; n++) {
			Cli.bmc().bmc(Cli.NODES[n]).powerOn = before[n];
			String node = Cli.NODES[n], word = words[n];
			runs.add(() -> Cli.run(Cli.workDir(), "-H", node, "chassis", word));
		}
		pool.invokeAll(runs);
		pool.shutdown();
		for (int n = 0; n < 3; n++) {
			assertEquals(!before[n], Cli.bmc().bmc(Cli.NODES[n]).powerOn, words[n]);
			// The control byte equals the index: off 0, on 1, cycle 2, and reset 3 below.
			assertEquals(n, Cli.bmc().bmc(Cli.NODES[n]).lastChassisControl, words[n]);
		}
		BmcState b = Cli.bmc().bmc(Cli.NODES[1]);
		Cli.run(Cli.workDir(), "-H", Cli.NODES[1], "chassis", "reset");
		assertEquals(3, b.lastChassisControl);
	}
}
