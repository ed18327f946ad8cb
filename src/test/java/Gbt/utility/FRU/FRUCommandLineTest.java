/*
 * Reads NODES[1]'s FRU data and checks the product name and board part number in the node's FRU
 * log.
 */
package Gbt.utility.FRU;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;

import java.io.File;

import org.junit.jupiter.api.Test;

class FRUCommandLineTest {

	@Test
	void fruAreasAreWritten() throws Exception {
		File dir = Cli.workDir();
		Cli.run(dir, "-H", Cli.NODES[1], "fru");
		String log = Cli.read(dir, "logs/" + Cli.NODES[1] + "_FRU.log");
		assertTrue(log.contains("Product Name: SIM-SERVER") && log.contains("Board Part Number: BP-0001"), log);
	}
}
