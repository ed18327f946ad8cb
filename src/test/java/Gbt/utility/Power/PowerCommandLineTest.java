/*
 * Checks the power command over a whole node list: every node in Cli.NODES is switched on with its
 * own wattage, a Nodelist.log naming them all is written into the work directory, and one run
 * without -H must leave a per-node log with that node's own reading.
 */
package Gbt.utility.Power;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Gbt.Cli;
import bmc.BmcState;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PowerCommandLineTest {

	/** On every node of the node list at once, each its own reading. */
	@Test
	void readingOfEveryNodeInTheList() throws Exception {
		File dir = Cli.workDir();
		StringBuilder list = new StringBuilder("standard\n");
		for (int i = 0; i < Cli.NODES.length; i++) {
			BmcState b = Cli.bmc().bmc(Cli.NODES[i]);
			b.powerOn = true;
			// Distinct values, 200 for the first node, 201 for the second and so on, show that
			// each log holds its own node's reading and not a neighbour's.
			b.powerWatts = 200 + i;
			list.append(Cli.NODES[i]).append("/false/Standard/1/0\n");
		}
		Files.write(new File(dir, "Nodelist.log").toPath(), list.toString().getBytes());
		Cli.run(dir, "power");
		for (int i = 0; i < Cli.NODES.length; i++)
			assertEquals(Cli.NODES[i] + " | " + (200 + i) + " (W)",
					Cli.read(dir, "logs/" + Cli.NODES[i] + "_PowerConsumption.log").trim());
	}
}
