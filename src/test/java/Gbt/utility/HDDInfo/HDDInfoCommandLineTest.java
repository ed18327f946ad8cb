/*
 * Runs hwinfo, which fetches an inventory file from the BMC and decodes it. It checks decoded
 * lines in both the output and the node's log, and that the raw file is saved byte for byte. An
 * extra argument must print the usage, and a refused password must be logged.
 */
package Gbt.utility.HDDInfo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.FileTransferCommands;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class HDDInfoCommandLineTest {

	@Test
	void theInventoryFileIsFetchedAndDecoded() throws Exception {
		File dir = Cli.workDir();
		String ip = Cli.NODES[0];
		String out = Cli.run(dir, "-H", ip, "hwinfo");
		for (String line : new String[] { "Drive Size: 480000 MB", "Driva Name: SIM-SAS 960GB", "Signature: _CPU_1.0",
				"Number of slot: 16", "Mac Address: 00:11:22:33:44:" + ip.replaceAll(".*\\.", "0") })
			assertTrue(out.contains(line) && Cli.read(dir, "logs/" + ip + "_HWInfo.log").contains(line), line + " in " + out);
		// The saved copy must equal what the BMC holds under /var/smash/smbios_ex.bin.
		assertArrayEquals(FileTransferCommands.files(Cli.bmc().bmc(ip)).get("/var/smash/smbios_ex.bin"),
				Files.readAllBytes(new File(dir, "logs/" + ip + "_smbios_ex.bin").toPath()));
	}

	@Test
	void anArgumentPrintsTheUsageAndARefusedPasswordIsLogged() throws Exception {
		File dir = Cli.workDir();
		assertTrue(Cli.run(dir, "-H", Cli.NODES[1], "hwinfo", "all").contains("usage: java -jar GbtUtility.jar [options] hwinfo"));
		String out = Cli.run(dir, "-H", Cli.NODES[1], "-P", "wrong", "hwinfo");
		// A wrong password must show Process err in both the output and the log.
		assertTrue(out.contains("Process err") && Cli.read(dir, "logs/" + Cli.NODES[1] + "_HWInfo.log").contains("Process err"), out);
	}
}
