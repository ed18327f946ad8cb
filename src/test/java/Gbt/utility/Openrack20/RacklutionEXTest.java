package Gbt.utility.Openrack20;

import static Gbt.Racks.addr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.Racks;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** rackex update, dump and unlock against a version-2.0 rack of RMC stand-ins; -R ...,OR20 assigns its RMCs. */
class RacklutionEXTest {
	static Racks racks;

	@BeforeAll
	static void start() throws Exception {
		racks = Racks.rack20();
	}

	@AfterAll
	static void stop() {
		racks.stop();
	}

	/** A node list with the rack as scan writes it: the RMC lines, then rest (control boards, slots, more racks). */
	static File nodeList(String rest) throws Exception {
		File dir = Cli.workDir();
		// The header is the OR20 type line followed by the rack info line for version 2.0.
		StringBuilder s = new StringBuilder("OR20\nrackInfo/2.0/false\n");
		// Four RMC lines alternate by i % 2: addr(10) as RMC_M and addr(11) as RMC_S, giving M, S,
		// M, S for i = 0..3.
		for (int i = 0; i < 4; i++)
			s.append(addr(10 + i % 2)).append(i % 2 == 0 ? "/false/RMC_M/1/0\n" : "/false/RMC_S/1/0\n");
		// rest is appended unchanged; callers pass "0\n0\n" when the rack has nothing after its
		// RMCs.
		Files.write(new File(dir, "Nodelist.log").toPath(), s.append(rest).toString().getBytes());
		return dir;
	}

	@Test
	void assignedRmcsAreScannedIntoTheNodeList() throws Exception {
		File dir = Cli.workDir();
		// With -R, two addresses and OR20, the command scans the rack and writes Nodelist.log
		// itself.
		String out = Cli.run(dir, "-R", addr(10) + "," + addr(11) + ",OR20", "rackex", "unlock");
		assertTrue(out.contains("Rack1: RMC master IP: " + addr(10) + ", RMC slave IP: " + addr(11)), out);
		String list = Cli.read(dir, "Nodelist.log");
		// The written list ends the rack info line with a slash and includes the first node found.
		assertTrue(list.startsWith("OR20\nrackInfo/2.0/false/\n" + addr(10) + "/false/RMC_M/") && list.contains("\n" + Cli.NODES[0] + "/"), list);
	}

	@Test
	void unlockReadsANodeListWithAVersion25Rack() throws Exception {
		// Sets publishing on the master so the test can see that unlock clears it.
		racks.rmc(addr(10)).publishing = true;
		// A second rack of version 2.5 follows, with its own RMC lines, two unknown entries and
		// zero counts, and the reader has to step past it.
		String rack25 = "rackInfo/2.5/false\n" + addr(20) + "/false/RMC_M/0/0\n" + addr(21) + "/false/RMC_S/0/0\n"
				+ "0.0.0.0/false/unknown/0/0\n0.0.0.0/false/unknown/0/0\n0\n0\n";
		String out = Cli.run(nodeList("0\n0\n" + rack25), "rackex", "unlock");
		assertTrue(out.contains(": RMC master IP: " + addr(10)) && !racks.rmc(addr(10)).publishing, out);
	}

	@Test
	void dumpWritesTheRmcLogsAndTheSlotsSel() throws Exception {
		// One slot is empty and the second holds the first node. The dump must therefore write a
		// SEL for SLOT2 and name the node in the deploy log.
		File dir = nodeList("0\n2\n0.0.0.0/false/unknown/0/0/::/::\n" + Cli.NODES[0] + "/true/ORNode/1/0/::/::\n");
		String out = Cli.run(dir, "rackex", "dump");
		assertTrue(out.contains("All completed, please check log in node folder."), out);
		assertTrue(Cli.read(dir, "logs/Rack1_RMCMaster_Log").contains("publish write"), out);
		assertTrue(Cli.read(dir, "logs/Rack1_SLOT2_SEL").contains("| Fan #0x2 | LowerCriticalGoingLow |"), out);
		assertTrue(Cli.read(dir, "logs/Rack1_rack_Deploy").contains("SLOT2: " + Cli.NODES[0]), out);
	}

	@Test
	void updateStopsWhenTheRackHasAControlBoardTheRmcDoesNotReport() throws Exception {
		// The list adds a control board the RMC does not report, so the platform count is 3
		// against 2 and the update fails.
		File dir = nodeList("1\n" + addr(20) + "/false/CB_5U/0/0/::/::\n0\n");
		pkg(dir, "rmc2.zip");
		String out = Cli.run(dir, "rackex", "update", "rmc2.zip", "auto");
		assertTrue(out.contains("BasePath: rmc2/") && out.contains("Total 1 racks, 0 racks success, 1 racks failed, 1 platforms failed."), out);
		assertTrue(Cli.read(dir, "logs/Rack1_updateStatus.log").contains("[Rack1] Platform does not match, please check rack. 3/2"), out);
	}

	/**
	 * An RMC package (version 1.05) as the code reads it: config.ini [RMC] and images/RMC/rmc.bin,
	 * 512 bytes of 5Ah whose 16-bit byte sum is B400h.
	 */
	static void pkg(File dir, String name, String checksum) throws Exception {
		byte[] image = new byte[512];
		Arrays.fill(image, (byte) 0x5A);
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(dir, name)))) {
			z.putNextEntry(new ZipEntry("config.ini"));
			// config.ini gives the product ID, version, file name and checksum the update reads,
			// and images/RMC/ holds the file it names.
			z.write(("[RMC]\nProductID = 01 00\nVersion = 1.05\nFilename = rmc.bin\nChecksum = " + checksum + "\n").getBytes());
			z.putNextEntry(new ZipEntry("images/RMC/rmc.bin"));
			z.write(image);
		}
	}

	static void pkg(File dir, String name) throws Exception {
		// The default checksum is the image's true sum: 512 × 5Ah = 512 × 90 = 46080, which is
		// B400h.
		pkg(dir, name, "0x00B400");
	}

	/** A whole run: reset of both RMCs, image transfer, phases 0/10/12, version check (about 4.5 min of the code's waits). */
	@Test
	void updateAutoRunsToSuccessAndTheRmcsReportTheNewVersion() throws Exception {
		// Sets the shared rack firmware back to 1.00 so the change to 1.05 can be seen in fw.
		racks.rack.fw = 0x0100;
		// Resets are summed before the run, because a successful update adds one for each RMC.
		int resets = racks.rmc(addr(10)).resets + racks.rmc(addr(11)).resets;
		File dir = nodeList("0\n0\n");
		pkg(dir, "rmc.zip");
		String out = Cli.run(dir, 420, "rackex", "update", "rmc.zip", "auto");
		assertTrue(out.contains("[Rack1], Total 2 platform, update all completed.")
				&& out.contains("Total 1 racks, 1 racks success, 0 racks failed, 0 platforms failed."), out);
		assertTrue(Cli.read(dir, "logs/Rack1_updateStatus.log").contains("All node has updated to 1.05"), out);
		assertEquals(0x0105, racks.rack.fw, out);
		assertEquals(resets + 2, racks.rmc(addr(10)).resets + racks.rmc(addr(11)).resets, out);
	}

	@Test
	void updateRefusesAnImageWhoseChecksumDoesNotMatchTheConfig() throws Exception {
		racks.rack.fw = 0x0100;
		File dir = nodeList("0\n0\n");
		// 0x001A2B differs from the image's B400h, so the image check fails and fw must stay
		// 0x0100.
		pkg(dir, "rmc.zip", "0x001A2B");
		String out = Cli.run(dir, 420, "rackex", "update", "rmc.zip", "auto");
		assertTrue(out.contains("rmc.bin , checksum mismatch.") && out.contains("0 racks success, 1 racks failed"), out);
		assertEquals(0x0100, racks.rack.fw, out);
	}

	@Test
	void updateTakesAPackageByItsAbsolutePath() throws Exception {
		File dir = nodeList("1\n" + addr(20) + "/false/CB_5U/0/0/::/::\n0\n"), elsewhere = Cli.workDir();
		pkg(elsewhere, "rmc2.zip");
		// The package lies in another directory, so the printed BasePath must be that absolute
		// path with .zip removed.
		String zip = new File(elsewhere, "rmc2.zip").getAbsolutePath();
		String out = Cli.run(dir, "rackex", "update", zip, "auto");
		assertTrue(out.contains("BasePath: " + new File(elsewhere, "rmc2").getAbsolutePath() + "/")
				&& out.contains("Total 1 racks, 0 racks success, 1 racks failed, 1 platforms failed."), out);
	}

	@Test
	void updateWithAMissingPackagePrintsTheUsage() throws Exception {
		// nosuch.zip does not exist, so the package check prints the usage.
		String out = Cli.run(nodeList("0\n0\n"), "rackex", "update", "nosuch.zip");
		assertTrue(out.contains("Invalid firmware package: nosuch.zip, no such file.")
				&& out.contains("usage: java -jar GbtUtility.jar rackex update <Firmware> [auto] [MACList_path]"), out);
	}
}
