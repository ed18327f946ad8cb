/*
 * Checks the sku menu class end to end on the third entry of Cli.NODES. It writes SKU.BIN and an
 * SKU.xml holding ID 0xFF20 into a fresh work directory, then runs the class with the image name
 * and 127.0.0.1. It then checks the console message, the node's updateSKU log and entry 3 of the
 * version list that bmc.UpdateCommands reads from that node's state.
 */
package Gbt.utility.Update.SKU;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.utility.Update.Packages;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class UpdateSKUCommandLineTest {

	@Test
	void updatesTheSkuWithItsOwnTftpServer() throws Exception {
		File dir = Cli.workDir();
		Files.write(new File(dir, "SKU.BIN").toPath(), Packages.image("S07", 1000));
		Files.write(new File(dir, "SKU.xml").toPath(), "<SKU><ID>0xFF20</ID></SKU>".getBytes());
		String out = Cli.runClass(dir, null, "Gbt.utility.menu.sku", "-H", Cli.NODES[2], "sku", "SKU.BIN", "127.0.0.1");
		assertTrue(out.contains("Update complete, restart bmc."), out);
		assertTrue(Cli.read(dir, "logs/" + Cli.NODES[2] + "_updateSKU.log").contains("Status: Completed"), out);
		assertEquals("S07", bmc.UpdateCommands.update(Cli.bmc().bmc(Cli.NODES[2])).versions.get(3), out);
	}
}
