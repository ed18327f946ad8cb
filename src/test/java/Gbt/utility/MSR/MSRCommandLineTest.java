/*
 * Runs msr on the third node and reads the _MSR.log it writes. One test plants a value in the node
 * manager's MSR map for one CPU and clears the map afterwards. The other turns the node's power
 * off, then on again in finally.
 */
package Gbt.utility.MSR;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;
import bmc.NodeManagerCommands;

import java.io.File;

import org.junit.jupiter.api.Test;

class MSRCommandLineTest {

	@Test
	void eachCpuReadsItsOwnMachineCheckBanks() throws Exception {
		BmcState b = Cli.bmc().bmc(Cli.NODES[2]);
		// The key carries the CPU number from bit 16 up and register 0405h below it. 1 << 16 |
		// 0x0405 is 0x10405, so only CPU 1 sees the planted value.
		NodeManagerCommands.msr(b).put(1 << 16 | 0x0405, new byte[] {0, 0, 0, 0, 0, 0, 0, (byte) 0x80});
		try {
			File dir = Cli.workDir();
			Cli.run(dir, "-H", Cli.NODES[2], "msr");
			String log = Cli.read(dir, "logs/" + Cli.NODES[2] + "_MSR.log");
			assertTrue(log.contains("CPU_0 ok") && log.contains("CPU_1 error") && !log.contains("0x042D"), log);
			// Splitting on a string and subtracting one counts its matches while text follows the
			// last one. Here both CPUs must log 0429h as zero.
			assertEquals(2, log.split("0x0429: 00 00 00 00 00 00 00 00").length - 1, log);
			assertEquals(1, log.split("0x0405: 00 00 00 00 00 00 00 80 \\| error").length - 1, log);
		} finally {
			NodeManagerCommands.msr(b).clear();
		}
	}

	@Test
	void powerOffNodeIsReported() throws Exception {
		BmcState b = Cli.bmc().bmc(Cli.NODES[2]);
		b.powerOn = false;
		try {
			File dir = Cli.workDir();
			Cli.run(dir, "-H", Cli.NODES[2], "msr");
			assertTrue(Cli.read(dir, "logs/" + Cli.NODES[2] + "_MSR.log").contains("Node power is off!"));
		} finally {
			b.powerOn = true;
		}
	}
}
