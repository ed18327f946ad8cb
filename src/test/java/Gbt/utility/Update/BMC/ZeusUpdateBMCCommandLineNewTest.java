/*
 * Builds a BMC package with Packages and runs update bmc over TFTP against one node or a node
 * list, checking the result table and the version and preserve flag the node records. Tests change
 * productName and firmwareMinor on shared BmcState objects and put them back in finally, since
 * every test works on the same node states.
 */
package Gbt.utility.Update.BMC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.utility.Update.Packages;
import bmc.BmcState;
import bmc.UpdateCommands;

import java.io.File;

import org.junit.jupiter.api.Test;

class ZeusUpdateBMCCommandLineNewTest {

	/** A BMC package for SIM-SERVER with version 1.40; checksumDelta spoils the note's checksum. */
	private static void bmcPackage(File dir, int checksumDelta) throws Exception {
		byte[] img = Packages.image("1.40", 4000);
		byte[] note = Packages.note("BMC Release Note", "Project Name", "SIM-SERVER, SIM-OTHER", "Revision History",
				"BMC 1.23 new 1.40", String.format("Image checksum: %04Xh", Packages.sum(img) + checksumDelta));
		Packages.zip(dir, "SIM_BMC_140.zip", note, "fw.img", img);
	}

	@Test
	void updatesTheBmcOverTftp() throws Exception {
		BmcState b = Cli.bmc().bmc(Cli.NODES[0]);
		File dir = Cli.workDir();
		bmcPackage(dir, 0);
		try {
			String out = Cli.run(dir, "-H", Cli.NODES[0], "update", "bmc", "SIM_BMC_140.zip", "1", "preserve",
					"tftpip=127.0.0.1");
			assertTrue(out.contains("Update success!"), out);
			assertTrue(out.matches("(?s).*" + Cli.NODES[0] + " +1\\.40 [^\\n]*SIM_BMC_140\\.zip +Success.*"), out);
			assertEquals("1.40", UpdateCommands.update(b).versions.get(0), out);
			assertTrue(UpdateCommands.update(b).preserve, out);
		} finally {
			synchronized (b) {
				// The successful update leaves the node at 1.40, so the minor version goes back to
				// 0x23 for the 1.23 that other tests expect.
				b.firmwareMinor = 0x23;
			}
		}
	}

	/** The package lies in fw/zip/: cleanup removes only its unpacked folder, not fw/. */
	@Test
	void cleanupKeepsTheFoldersAboveThePackage() throws Exception {
		BmcState other = Cli.bmc().bmc(Cli.NODES[0]);
		File dir = Cli.workDir(), sub = new File(dir, "fw/zip");
		sub.mkdirs();
		bmcPackage(sub, 0);
		other.productName = "OTHER-SERVER";
		try {
			String out = Cli.run(dir, "-H", Cli.NODES[0], "update", "bmc", "fw/zip/SIM_BMC_140.zip", "1", "tftpip=127.0.0.1");
			assertTrue(out.contains("No suitable firmware"), out);
			assertTrue(new File(sub, "SIM_BMC_140.zip").isFile() && !new File(sub, "SIM_BMC_140").exists(), out);
		} finally {
			other.productName = "SIM-SERVER";
		}
	}

	@Test
	void refusesWrongProjectSameVersionAndBadChecksum() throws Exception {
		BmcState other = Cli.bmc().bmc(Cli.NODES[0]), same = Cli.bmc().bmc(Cli.NODES[1]);
		File dir = Cli.workDir();
		bmcPackage(dir, 1);
		Packages.nodeList(dir, Cli.NODES);
		other.productName = "OTHER-SERVER";
		// The second node already reports 1.40 and is skipped, the first names another project,
		// and only the third reaches the checksum, which the delta of 1 spoils.
		same.firmwareMinor = 0x40;
		try {
			String out = Cli.run(dir, "update", "bmc", "SIM_BMC_140.zip", "1", "skip", "tftpip=127.0.0.1");
			assertTrue(out.matches("(?s).*" + Cli.NODES[0] + " [^\\n]*OTHER-SERVER\\) > No suitable firmware +skip.*"), out);
			assertTrue(out.matches("(?s).*" + Cli.NODES[1] + " +1\\.40 [^\\n]*SIM_BMC_140\\.zip +skip.*"), out);
			assertTrue(out.matches("(?s).*" + Cli.NODES[2] + " +1\\.23 [^\\n]*SIM_BMC_140\\.zip +Fail.*"), out);
			assertTrue(out.contains("Checksum is not equal!!"), out);
		} finally {
			other.productName = "SIM-SERVER";
			same.firmwareMinor = 0x23;
		}
	}
}
