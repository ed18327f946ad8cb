/*
 * Checks the scan command and the -S option that scans before running another command, writing
 * node lists into the work directory and reading per-node logs; it also covers an unknown node
 * type and nodes that do not answer or refuse the password.
 */
package Gbt.utility.ScanBMC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ScanCommandLineTest {
	static final String[] N = Cli.NODES;

	@Test
	void scanWritesTheNodeList() throws Exception {
		File dir = Cli.workDir();
		// Only the first and third addresses are given, yet every node in Cli.NODES must be
		// listed, so scan covers the whole range between them.
		Cli.run(dir, "scan", N[0], N[2], "Standard");
		String list = Cli.read(dir, "Nodelist.log");
		assertTrue(list.startsWith("standard"), list);
		for (String ip : N)
			assertTrue(list.contains(ip + "/false/Standard/1/0"), list);
	}

	/** -S scans into the -F file with the -U/-P credentials (admin is off), then the command runs on its nodes. */
	@Test
	void scanFirstWithOtherCredentialsIntoANamedList() throws Exception {
		// Every node gets an enabled user op with password secret in slot 3 while slot 2 is
		// disabled, so only the -U/-P credentials can log in.
		for (String ip : N) {
			BmcState b = Cli.bmc().bmc(ip);
			synchronized (b) {
				BmcState.User u = b.users[3];
				u.name = "op";
				u.setPassword("secret");
				u.access[1] = 0x34;
				u.enabled = true;
				b.users[2].enabled = false;
			}
		}
		File dir = Cli.workDir();
		try {
			Cli.run(dir, "-S", N[0] + "," + N[1] + ",Standard", "-U", "op", "-P", "secret", "-F", "picked.log", "bmcver");
		} finally {
			// Slot 2 is enabled again even when the run throws; the op account stays in place.
			for (String ip : N)
				Cli.bmc().bmc(ip).users[2].enabled = true;
		}
		String list = Cli.read(dir, "picked.log");
		assertTrue(list.contains(N[0] + "/false/Standard/1/0") && list.contains(N[1] + "/false/Standard/1/0"), list);
		assertTrue(Cli.read(dir, "logs/" + N[1] + "_BMCVersion.log").contains("BMC FW= 1.23"));
		// The third node lies outside the scanned pair, so bmcver must not have run there.
		assertFalse(new File(dir, "logs/" + N[2] + "_BMCVersion.log").exists());
	}

	@Test
	void wrongNodeTypeGivesTheUsage() throws Exception {
		String out = Cli.run(Cli.workDir(), "scan", N[0], N[2], "Mainframe");
		assertTrue(out.contains("Invalid node type.") && out.contains("Choose scanning type"), out);
	}

	/** A node that doesn't answer, or refuses the password from ./bmcfile.txt, gets N/A in its log. */
	@Test
	void silentNodeAndRefusedPasswordFromBmcFile() throws Exception {
		String silent = N[0].substring(0, N[0].lastIndexOf('.') + 1) + "99";
		File dir = Cli.workDir();
		String out = Cli.run(dir, "-H", silent, "bmcver");
		assertTrue(out.contains("[BMCVersion] IP(" + silent + ") exception"), out);
		Files.write(new File(dir, "bmcfile.txt").toPath(), "admin wrong".getBytes());
		out = Cli.run(dir, "-H", N[0], "bmcver");
		assertTrue(out.contains("[BMCVersion] IP(" + N[0] + ") exception"), out);
		assertEquals("BMC FW= N/A", Cli.read(dir, "logs/" + N[0] + "_BMCVersion.log").trim());
	}
}
