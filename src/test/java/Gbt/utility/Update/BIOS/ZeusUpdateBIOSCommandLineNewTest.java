/*
 * Builds two BIOS zips in the work directory, one for another board and one whose note names
 * SIM-MB01, updates one node over TFTP, and checks the chosen package, the stored BIOS version and
 * the last chassis control sent.
 */
package Gbt.utility.Update.BIOS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.utility.Update.Packages;
import bmc.BmcState;
import bmc.UpdateCommands;

import java.io.File;

import org.junit.jupiter.api.Test;

class ZeusUpdateBIOSCommandLineNewTest {

	@Test
	void updatesTheBiosOfTheMatchingBoardAndPowersOn() throws Exception {
		BmcState b = Cli.bmc().bmc(Cli.NODES[0]);
		// Reset to -1 so the check for 1 at the end can only pass if this run sends that control.
		b.lastChassisControl = -1;
		File dir = Cli.workDir();
		// a note with no subject line, for another board: it must not match
		Packages.zip(dir, "OTHER_BIOS.zip", Packages.note("BIOS Release Note", "System: OTHER-BOARD",
				"BIOS checksum: 0x00001111"), "other.rbu", Packages.image("X01", 3000));
		byte[] rbu = Packages.image("F02", 3000);
		// The eighth-last and seventh-last bytes become 0xAB and 0xCD, matching the note's BIOS
		// checksum 0x0000ABCD.
		rbu[rbu.length - 8] = (byte) 0xAB;
		rbu[rbu.length - 7] = (byte) 0xCD;
		Packages.zip(dir, "SIM_BIOS_F02.zip", Packages.note("Subject: SIM-MB01 BIOS F02", "BIOS checksum: 0x0000ABCD"),
				"image.rbu", rbu);
		String out = Cli.run(dir, "-H", Cli.NODES[0], "update", "bios", "OTHER_BIOS.zip", "SIM_BIOS_F02.zip", "1",
				"tftpip=127.0.0.1");
		assertTrue(out.contains("Update success!"), out);
		assertTrue(out.matches("(?s).*" + Cli.NODES[0] + " [^\\n]*> SIM_BIOS_F02\\.zip +Success.*"), out);
		assertEquals("F02", UpdateCommands.update(b).versions.get(2), out);
		assertEquals(1, b.lastChassisControl, out);
	}
}
