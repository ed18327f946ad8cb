/*
 * Writes a bare CPLD image into the work directory, runs update cpld mb on one node over TFTP, and
 * checks the success line and that slot 5 of the node's versions holds R02, the first token of the
 * image.
 */
package Gbt.utility.Update.CPLD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.utility.Update.Packages;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class UpdateCPLDCommandLineNewTest {

	@Test
	void updatesTheMotherboardCpld() throws Exception {
		File dir = Cli.workDir();
		Files.write(new File(dir, "mb_cpld.jbc").toPath(), Packages.image("R02", 1000));
		String out = Cli.run(dir, "-H", Cli.NODES[0], "update", "cpld", "mb", "mb_cpld.jbc", "tftpip=127.0.0.1");
		assertTrue(out.contains("Update success!") && out.contains(Cli.NODES[0] + " / 1.23 / SIM-MB01 / mb_cpld.jbc / Success"), out);
		assertEquals("R02", bmc.UpdateCommands.update(Cli.bmc().bmc(Cli.NODES[0])).versions.get(5), out);
	}
}
