/*
 * Puts a PSU image in a fw subfolder, updates one node by that relative path over TFTP, and checks
 * that the result line shows only the file name and that slot 6 of the node's versions becomes
 * P15.
 */
package Gbt.utility.Update.PSU;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.utility.Update.Packages;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class UpdatePSUCommandLineNewTest {

	@Test
	void updatesThePsuFromAFileInAFolder() throws Exception {
		File dir = Cli.workDir();
		new File(dir, "fw").mkdir();
		Files.write(new File(dir, "fw/psu.hex").toPath(), Packages.image("P15", 1000));
		String out = Cli.run(dir, "-H", Cli.NODES[1], "update", "psu", "fw/psu.hex", "tftpip=127.0.0.1");
		assertTrue(out.contains("Update success!") && out.contains(Cli.NODES[1] + " / 1.23 / SIM-MB01 / psu.hex / Success"), out);
		assertEquals("P15", bmc.UpdateCommands.update(Cli.bmc().bmc(Cli.NODES[1])).versions.get(6), out);
	}
}
