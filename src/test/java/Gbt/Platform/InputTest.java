/*
 * Runs Gbt.Platform.Input in its own process, each time in a fresh work folder. It checks lookups
 * in BoardID.xml by ID and by name, the full backplane listing, and the help printed for an
 * unknown argument.
 */
package Gbt.Platform;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class InputTest {

	private static String input(String... args) throws Exception {
		return Cli.runClass(Cli.workDir(), null, "Gbt.Platform.Input", args);
	}

	@Test
	void looksUpBoardsInBoardIdXml() throws Exception {
		File xml = new File("/BoardID.xml"); // where GetXML opens it
		// The file is copied from the class path only when it is absent, and placed records that.
		// The finally block then deletes only a copy this test made and leaves an existing file
		// alone.
		boolean placed = !xml.exists();
		if (placed)
			try (InputStream in = Input.class.getResourceAsStream("/BoardID.xml")) {
				Files.copy(in, xml.toPath());
			}
		try {
			assertTrue(input("MBID", "mainboardid", "0202").contains("MainBoardName:Board02"));
			assertTrue(input("MBID", "mainboardname", "Board01A").contains("MainBoardID:0101"));
			assertTrue(input("PDID", "backplaneid", "1002").contains("BackPlaneName:Backplane02"));
			String all = input("-l", "PDID");
			// The listing pads its labels with spaces, so these checks keep that exact spacing.
			assertTrue(all.contains("BackPlaneID:   1001") && all.contains("BackPlaneName: Backplane02"), all);
		} finally {
			if (placed)
				xml.delete();
		}
	}

	@Test
	void unknownArgumentPrintsTheHelp() throws Exception {
		String out = input("bogus");
		assertTrue(out.contains("MBID        select MainBoard Info") && out.contains("command error"), out);
	}
}
