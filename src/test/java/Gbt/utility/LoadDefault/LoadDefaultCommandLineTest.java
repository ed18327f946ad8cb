/*
 * Exercises loaddf bmc, bios and cancel against simulated BMCs. Each test writes the input files
 * the command reads into a fresh work directory, runs it, and checks the console text, the
 * produced files and the per-BMC LoadDefaultCommands state. The loaddf helper gives the node a
 * product ID that takes default settings, answers the prompt with y through
 * LogoChangeCommandLineTest.typed, and always restores the ID. The bmc and cancel runs share one
 * State object, so the cancel step depends on the upload before it.
 */
package Gbt.utility.LoadDefault;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.utility.LogoChange.LogoChangeCommandLineTest;
import bmc.BmcState;
import bmc.LoadDefaultCommands;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LoadDefaultCommandLineTest {

	private static void write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		// Parent directories are created so that names such as setup/SceEfi64.efi can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	/**
	 * Adds the unsigned value of every byte and keeps the low 16 bits. For example, "AB" gives 65
	 * + 66 = 131, which toHexString writes as 83 in the check file.
	 */
	private static int sum(String text) {
		int s = 0;
		for (byte b : text.getBytes())
			s += b & 0xff;
		return s & 0xffff;
	}

	/** Runs loaddf on a BMC that takes default settings (product ID 04h: the MB10 family). */
	private static String loaddf(File dir, String ip, String action) throws Exception {
		BmcState bmc = Cli.bmc().bmc(ip);
		byte[] id = bmc.productId;
		bmc.productId = new byte[] { 0x01, 0x04 };
		try {
			// The typed "y\n" is the user's answer at the program's prompt; typed runs the program
			// in its own process.
			return LogoChangeCommandLineTest.typed(dir, "y\n", "-H", ip, "loaddf", action);
		} finally {
			bmc.productId = id;
		}
	}

	@Test
	void bmcDefaultsAreUploadedTheBmcResetAndACancelDropsThem() throws Exception {
		File dir = Cli.workDir();
		write(dir, "default.conf", "[network]\ndhcp=1\n");
		write(dir, "BMCDefault.sh", "#!/bin/sh\ncp default.conf /conf/\n");
		LoadDefaultCommands.State st = LoadDefaultCommands.state(Cli.bmc().bmc(Cli.NODES[0]));
		// The reset count is read before the run, so the check below sees exactly one new cold
		// reset.
		int resets = st.coldResets;
		String out = loaddf(dir, Cli.NODES[0], "bmc");
		assertTrue(out.contains("Upload success!") && out.contains("[ColdResetCmd] Send cold reset command to: " + Cli.NODES[0])
				&& !out.contains("End process."), out);
		// The bmc upload is stored under key 2 of archives; the bios test finds its archive under
		// key 1.
		assertArrayEquals(Files.readAllBytes(new File(dir, "BMCDefaultConfig.tar.gz").toPath()), st.archives.get(2));
		assertTrue(st.status == 2 && st.coldResets == resets + 1);

		// Cancel works on the same State as the upload above, which is why it must clear archives
		// and return status to 0.
		out = loaddf(dir, Cli.NODES[0], "cancel");
		assertTrue(out.contains("[CancelCommand] Send cancel command to " + Cli.NODES[0]) && st.archives.isEmpty() && st.status == 0, out);
	}

	@Test
	void biosDefaultsAreUploadedAndLoadedAtThePowerCycle() throws Exception {
		File dir = Cli.workDir();
		String info = "System Information\n  Product Name\n    \"SIM-SERVER\"\nBase Board Information\n  Product\n    \"SIM-MB01\"\n";
		String nvram = "Setup Question = Boot Mode\nValue = UEFI\n";
		write(dir, "startup.nsh", "fs0:\nSceEfi64.efi /o /s nvram.log\n");
		write(dir, "setup/SceEfi64.efi", "efi");
		write(dir, "setup/nvram_0101.log", nvram);
		write(dir, "biosinfo.txt", info);
		// The check file holds two hex sums, one per line: biosinfo.txt first, then the nvram log.
		write(dir, "check", Integer.toHexString(sum(info)) + "\n" + Integer.toHexString(sum(nvram)) + "\n");
		String out = loaddf(dir, Cli.NODES[1], "bios");
		assertTrue(out.contains("Upload success!") && out.contains("Load default complete."), out);
		// The command rewrites startup.nsh to name the nvram_0101.log file it found under setup.
		assertTrue(Cli.read(dir, "startup.nsh").contains("SceEfi64.efi /o /s nvram_0101.log"));
		LoadDefaultCommands.State st = LoadDefaultCommands.state(Cli.bmc().bmc(Cli.NODES[1]));
		assertArrayEquals(Files.readAllBytes(new File(dir, "BIOSDefaultFile.tar.gz").toPath()), st.archives.get(1));
		// Status returns to 0, and 2 must be the last chassis control value sent, the power cycle
		// named in the test.
		assertTrue(st.status == 0 && Cli.bmc().bmc(Cli.NODES[1]).lastChassisControl == 2);
	}

	@Test
	void wrongArgumentsAnUnsupportedBmcAndABadChecksumEndTheRun() throws Exception {
		File dir = Cli.workDir();
		// "all" is none of bmc, bios or cancel, so only the usage is printed.
		assertTrue(Cli.run(dir, "-H", Cli.NODES[2], "loaddf", "all").contains("usage: java -jar GbtUtility.jar [options] loaddf <bmc|bios|cancel>"));
		write(dir, "default.conf", "[network]\n");
		write(dir, "BMCDefault.sh", "#!/bin/sh\n");
		// The third node keeps its own product ID, so the bmc run stops at the platform check.
		String out = Cli.run(dir, "-H", Cli.NODES[2], "loaddf", "bmc");
		assertTrue(out.contains("BMC " + Cli.NODES[2] + " is not Grantley platform!") && out.contains("End process."), out);
		write(dir, "startup.nsh", "fs0:\n");
		write(dir, "setup/nvram.log", "x");
		write(dir, "biosinfo.txt", "Product Name\n\"A\"\n");
		// Checksums of 1 cannot match these file contents, so the bios run ends at the biosinfo
		// check.
		write(dir, "check", "1\n1\n");
		out = Cli.run(dir, "-H", Cli.NODES[2], "loaddf", "bios");
		assertTrue(out.contains("biosinfo checksum not correct, end process!") && out.contains("End process."), out);
	}
}
