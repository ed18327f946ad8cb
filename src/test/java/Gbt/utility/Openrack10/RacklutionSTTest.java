package Gbt.utility.Openrack10;

import static Gbt.Racks.addr;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.Racks;
import Gbt.utility.Update.Packages;
import ssh.SshStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** rackst update (rmc, fanboard) and rackst manage against a version-1.0 rack of SSH stand-ins. */
class RacklutionSTTest {
	/**
	 * a answers as RMC A and b as RMC B: listing b's address first makes update stop with "is not
	 * RMC A".
	 */
	static SshStandIn a, b;
	/**
	 * The -R value, in order: RMC A address, RMC B address, rack version.
	 */
	static String rack;

	@BeforeAll
	static void start() throws Exception {
		// Each node is an id and a name joined by a slash, the form manage show rack info prints
		// back.
		String[] nodes = {"10/" + Cli.NODES[0], "11/" + Cli.NODES[1]};
		a = SshStandIn.start(addr(12), true, addr(14), nodes);
		b = SshStandIn.start(addr(13), false, addr(15), nodes);
		rack = addr(12) + "," + addr(13) + ",OR10";
	}

	@AfterAll
	static void stop() throws Exception {
		a.stop();
		b.stop();
	}

	/** A new work folder holding the RMC package rmc.v2.tgz and the script that rackst update runs. */
	private static File rmcPackage() throws Exception {
		File dir = Cli.workDir();
		Racks.rmcScript(dir);
		// Every file sits under rmc.v2/ and holds the two bytes "x\n", matching setSize(2);
		// commons-compress throws on closeArchiveEntry when the bytes written differ from the
		// declared size.
		try (TarArchiveOutputStream t = new TarArchiveOutputStream(new GzipCompressorOutputStream(new FileOutputStream(new File(dir, "rmc.v2.tgz"))))) {
			for (String f : new String[] {"dbRMC_v2.sql", "www/gdiscover", "www/rmc_fan_speed_control", "www/rack_status_monitor",
					"www/rmc_snmp", "www/rmc.sh", "www/rmc_function.sh", "www/set_single_rmc_mode.sh"}) {
				TarArchiveEntry e = new TarArchiveEntry("rmc.v2/" + f);
				e.setSize(2);
				t.putArchiveEntry(e);
				t.write("x\n".getBytes());
				t.closeArchiveEntry();
			}
		}
		return dir;
	}

	@Test
	void updateRmcInstallsThePackageOnBothRmcs() throws Exception {
		File dir = rmcPackage();
		String out = Cli.run(dir, "-R", rack, "rackst", "update", "rmc", "rmc.v2.tgz");
		assertTrue(out.contains("[Rack1] Update RMC success!"), out);
		for (SshStandIn s : new SshStandIn[] {a, b}) {
			assertEquals("dbRMC_v2.sql", s.db, out);
			// A finished update leaves the web files under /var/www and removes the unpacked
			// folder from /home/rmc.
			assertTrue(s.restarts > 0 && s.file("/var/www/gdiscover").isFile() && !s.file("/home/rmc/rmc.v2").exists(), out);
		}
		assertTrue(Cli.read(dir, "logs/Rack1_updateStatus.log").contains("RMCB(" + addr(13) + ") Update complete!!"), out);
	}

	@Test
	void updateRmcStopsWhenThePackageCannotBeCopied() throws Exception {
		// Moving RMC A's /home aside makes copying the package to it fail.
		File dir = rmcPackage(), home = a.file("/home"), moved = new File(home.getPath() + ".away");
		assertTrue(home.renameTo(moved));
		try {
			String out = Cli.run(dir, "-R", rack, "rackst", "update", "rmc", "rmc.v2.tgz");
			assertTrue(Cli.read(dir, "logs/Rack1_updateStatus.log").contains("Transport package to RMCA fail!!"), out);
		} finally {
			FileUtils.deleteQuietly(home);
			assertTrue(moved.renameTo(home));
		}
	}

	@Test
	void updateFanboardFlashesTheImageThroughRmcA() throws Exception {
		File dir = Cli.workDir();
		// A 4096-byte image for version 1.15; the release note states its checksum as four hex
		// digits plus h, e.g. "Image checksum : 1A2Bh" for a sum of 0x1A2B.
		byte[] image = Packages.image("1.15", 4096);
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(dir, "FB2.zip")))) {
			z.putNextEntry(new ZipEntry("FB2/Release_Note.docx"));
			z.write(Packages.note("Project Name", "BFGXA", String.format("Image checksum : %04Xh", Packages.sum(image))));
			z.putNextEntry(new ZipEntry("FB2/fw/fb.img"));
			z.write(image);
			z.putNextEntry(new ZipEntry("FB2/utility/fwud/linux/remote_ud32.sh"));
			z.write("#!/bin/sh\n".getBytes());
		}
		String out = Cli.run(dir, "-R", rack, "rackst", "update", "fanboard", "FB2.zip");
		String log = Cli.read(dir, "logs/Rack1_updateStatus.log");
		assertTrue(log.contains("[Rack1]Update fan board in FanBoard success.") && log.contains("[Rack1] Update fan board success!"), out);
		assertEquals("1.15", a.fanVersion, out);
	}

	@Test
	void updateChecksTheRolesAndItsArguments() throws Exception {
		File dir = Cli.workDir();
		new File(dir, "rmc.v3.tgz").createNewFile();
		String out = Cli.run(dir, "-R", addr(13) + "," + addr(12) + ",OR10", "rackst", "update", "rmc", "rmc.v3.tgz");
		assertTrue(out.contains("[Rack1] " + addr(13) + " is not RMC A!") && out.contains("[Rack1] End process."), out);
		out = Cli.run(dir, "rackst", "update", "rmc", "rmc.v3.tgz"); // the rack as -R recorded it in Nodelist.log
		assertTrue(out.contains("[Rack1] " + addr(13) + " is not RMC A!"), out);
		out = Cli.run(dir, "-R", rack, "rackst", "update", "rmc");
		assertTrue(out.contains("usage: java -jar GbtUtility.jar rackst update <rmc|fanboard> <Firmware>"), out);
	}

	@Test
	void manageRunsTheRmcFunction() throws Exception {
		String out = Cli.run(Cli.workDir(), "-H", addr(12), "rackst", "manage", "show", "rack", "info");
		assertTrue(out.contains("RMC A " + addr(12) + ", nodes: 2") && out.contains("11/" + Cli.NODES[1]), out);
		out = Cli.run(Cli.workDir(), "-H", addr(12), "rackst", "manage", "reboot");
		assertTrue(out.contains("rmc_function: unknown function: reboot") && out.contains("[GRack10ManageFunction] Run SSH fail!"), out);
	}
}
