/*
 * Runs smbios against one node and checks that each decoded line appears both on the console and
 * in the node's _SMBIOS.log; the second test covers an extra argument and an image the node serves
 * with no valid entry point.
 */
package Gbt.utility.SMBIOS;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.FileTransferCommands;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SMBIOSCommandLineTest {

	@Test
	void theTablesAreFetchedAndDecoded() throws Exception {
		File dir = Cli.workDir();
		String out = Cli.run(dir, "-H", Cli.NODES[0], "smbios");
		for (String line : new String[] { "  * BIOS version: F01", "  * Product Name: SIM-SERVER", "  * Type: Rack Mount Chassis",
				"  * Processor version: SIM-CPU 2.40GHz", "  * Socket designation: L3-Cache", "  * Socket designation: PCIE_1",
				"  * Use: System memory", "  * Device Locator: DIMM_B0", "  * Range Size: 33554432 KB",
				"  * Memory Device Handle: 0x1101", "  * Boot Status: No errors detected (0x00)" })
			assertTrue(out.contains(line) && Cli.read(dir, "logs/" + Cli.NODES[0] + "_SMBIOS.log").contains(line), line + " in " + out);
	}

	@Test
	void anArgumentPrintsTheUsageAndAFileThatIsNoSmbiosImageIsReported() throws Exception {
		File dir = Cli.workDir();
		assertTrue(Cli.run(dir, "-H", Cli.NODES[1], "smbios", "all").contains("usage: java -jar GbtUtility.jar [options] smbios"));
		// The smbios run below has no -H, so it takes its target from this single-node
		// Nodelist.log.
		Files.write(new File(dir, "Nodelist.log").toPath(), ("standard\n" + Cli.NODES[1] + "/true/Standard/0/0\n").getBytes());
		Map<String, byte[]> files = FileTransferCommands.files(Cli.bmc().bmc(Cli.NODES[1]));
		// put returns the image it replaced, and finally puts that back so later tests still get a
		// decodable table.
		byte[] image = files.put("/var/smash/smbios_mv.bin", "_DMI_ no entry point".getBytes());
		try {
			String out = Cli.run(dir, "smbios");
			assertTrue(out.contains("file is not sm bios format.") && out.contains("(1/1)"), out);
		} finally {
			files.put("/var/smash/smbios_mv.bin", image);
		}
	}
}
