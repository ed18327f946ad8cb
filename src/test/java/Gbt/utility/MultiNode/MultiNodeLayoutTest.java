package Gbt.utility.MultiNode;

import static Gbt.Racks.addr;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.Racks;

import org.junit.jupiter.api.Test;

/** multinode layout: the CMC's node data, read without the RMCP ping, as a table. */
class MultiNodeLayoutTest {

	@Test
	void layoutListsTheChassisNodes() throws Exception {
		Racks racks = Racks.cmc();
		try {
			String out = Cli.run(Cli.workDir(), "-H", addr(16), "multinode", "layout");
			assertTrue(out.contains("Rack1(" + addr(16) + ") layout:") && out.contains("  48B ") && out.contains(Cli.NODES[0] + "\n"), out);
		} finally {
			racks.stop();
		}
	}
}
