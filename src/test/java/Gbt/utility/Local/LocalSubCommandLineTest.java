package Gbt.utility.Local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.StandInTools;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LocalSubCommandLineTest {

	/**
	 * Adds all bytes as unsigned values and keeps the low 16 bits as four upper-case hex digits;
	 * bytes 0xFF and 0x02 give 0x0101, so "0101".
	 */
	private static String sum(File f) throws Exception {
		int s = 0;
		for (byte b : Files.readAllBytes(f.toPath()))
			s += b & 0xFF;
		return String.format("%04X", s & 0xFFFF);
	}

	@Test
	void savedfDumpsBiosInfoAndSetupAndWritesTheirChecksums() throws Exception {
		File dir = Cli.workDir();
		StandInTools.copy("tool", dir);
		String out = StandInTools.run(dir, "local", "savedf");
		String bios = sum(new File(dir, "biosinfo.txt")), nvram = sum(new File(dir, "setup/nvram.log"));
		assertTrue(out.contains("biosinfo checksum: " + bios) && out.contains("nvram.log checksum: " + nvram), out);
		// The check file holds both checksums split by whitespace of any kind; collapsing each run
		// to one space compares only the values.
		assertEquals(bios + " " + nvram, Cli.read(dir, "check").trim().replaceAll("\\s+", " "));
		assertTrue(Cli.read(dir, "biosinfo.txt").contains("\"SIM-SERVER\""));
		assertFalse(new File(dir, "nvram.log").exists());
	}

	@Test
	void aMissingToolAnUnknownPlatformOrAFailedCopyEndsWithoutChecksums() throws Exception {
		File dir = Cli.workDir();
		// No tools are copied yet, so this first run stops at the missing tool.
		String out = StandInTools.run(dir, "local", "savedf");
		assertTrue(out.contains("amidelnx_26_64 is not exist!") && out.contains("Error occurs, end process...."), out);
		StandInTools.copy("tool", dir);
		// Replacing the copied SCELNX_64 with a script that only prints a failure line makes
		// platform identification fail.
		Files.write(new File(dir, "tool/SceLnx/64/SCELNX_64").toPath(), "echo Platform identification failed\n".getBytes());
		out = StandInTools.run(dir, "local", "savedf");
		assertTrue(out.contains("Utility is not support this platform!"), out);
		assertFalse(new File(dir, "check").exists());
		dir = Cli.workDir();
		StandInTools.copy("tool", dir);
		Files.write(new File(dir, "setup").toPath(), new byte[0]); // a file where the setup folder goes
		out = StandInTools.run(dir, "local", "savedf");
		// In the passing run nvram.log ends up under setup; here it stays at the top and no
		// checksums are written.
		assertTrue(new File(dir, "nvram.log").exists() && !new File(dir, "check").exists(), out);
	}
}
