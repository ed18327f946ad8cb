/*
 * Runs sdr on single nodes and checks the table lines written to each node's _SDR.log, and that a
 * node reported as powered off is refused instead of read.
 */
package Gbt.utility.SDR;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;

import java.io.File;

import org.junit.jupiter.api.Test;

class SDRCommandLineTest {

	/** Columns LNC | UNC | LC | UC | LNR | UNR; the fan has only LC and LNR readable. */
	@Test
	void sensorsWithTheirReadableThresholds() throws Exception {
		File dir = Cli.workDir();
		Cli.bmc().bmc(Cli.NODES[2]).powerOn = true;
		Cli.run(dir, "-H", Cli.NODES[2], "sdr");
		String log = Cli.read(dir, "logs/" + Cli.NODES[2] + "_SDR.log");
		assertTrue(log.contains("SYS_FAN1        | 6000 RPM       | N/A          | N/A          | 700 RPM      | N/A          | 500 RPM      | N/A"), log);
		assertTrue(log.contains("P12V            | 12.00 Volts    | 10.80 Volts  | 13.20 Volts  | 10.50 Volts"), log);
	}

	@Test
	void poweredOffNodeIsNotRead() throws Exception {
		File dir = Cli.workDir();
		BmcState b = Cli.bmc().bmc(Cli.NODES[1]);
		b.powerOn = false;
		String out = Cli.run(dir, "-H", Cli.NODES[1], "sdr");
		// Power is switched back on before the assertion, so a failing check cannot leave this
		// shared node off for later tests.
		b.powerOn = true;
		assertTrue(out.contains("Node power is off!"), out);
	}
}
