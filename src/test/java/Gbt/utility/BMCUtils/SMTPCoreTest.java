/*
 * Sets each SMTP option with bmcutil smtp, then reads back through SmtpCommands the raw bytes the
 * BMC stored per parameter number. It also checks that an unknown option prints the usage and that
 * a refused password is counted and logged. The first three settings go to one node with -H;
 * serverAddr goes to every node in Nodelist.log.
 */
package Gbt.utility.BMCUtils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.SmtpCommands;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SMTPCoreTest {

	@Test
	void eachSmtpSettingIsStoredByTheBmc() throws Exception {
		File dir = Cli.workDir();
		String ip = Cli.NODES[0];
		assertTrue(Cli.run(dir, "-H", ip, "bmcutil", "smtp", "sendinfo", "bmc-alerts").contains("Set Sender Information Success."));
		assertTrue(Cli.run(dir, "-H", ip, "bmcutil", "smtp", "email", "2", "on", "127.0.0.9", "ops").contains("Success."));
		assertTrue(Cli.run(dir, "-H", ip, "bmcutil", "smtp", "auth", "enable", "mailer", "secret", "on", "login").contains("Success."));
		// Without -H the program takes its targets from Nodelist.log; two nodes are listed, so
		// serverAddr must report Total Success : 2.
		Files.write(new File(dir, "Nodelist.log").toPath(),
				("standard\n" + Cli.NODES[0] + "/true/Standard/0/0\n" + Cli.NODES[1] + "/true/Standard/0/0\n").getBytes());
		String out = Cli.run(dir, "bmcutil", "smtp", "serverAddr", "587", "127.0.0.25");
		assertTrue(out.contains("Total Success : 2") && Cli.read(dir, "logs/" + Cli.NODES[1] + "-BMCUtils-smtp.log")
				.contains("Set SMTP (email) Server Success."), out);

		Map<Integer, byte[]> smtp = SmtpCommands.smtp(Cli.bmc().bmc(ip));
		assertArrayEquals("bmc-alerts".getBytes(), smtp.get(0x06));
		assertArrayEquals(new byte[] { 1, 127, 0, 0, 9, 'o', 'p', 's' }, smtp.get(0x08));
		byte[] auth = smtp.get(0x0C);
		// The user name starts at offset 1 and the password at offset 65, so the name field spans
		// 64 bytes. After enable ... on login, bytes 129 and 130 must both be 2.
		assertTrue(auth[0] == 1 && new String(auth, 1, 6).equals("mailer") && new String(auth, 65, 6).equals("secret")
				&& auth[129] == 2 && auth[130] == 2, Arrays.toString(auth));
		// Port 587 is 0x024B, stored low byte first as 0x4B 0x02, followed by the octets of
		// 127.0.0.25.
		assertArrayEquals(new byte[] { 0x4B, 0x02, 127, 0, 0, 25 }, smtp.get(0x0B));
	}

	@Test
	void anUnknownOptionPrintsTheUsageAndARefusedPasswordIsLogged() throws Exception {
		File dir = Cli.workDir();
		String out = Cli.run(dir, "-H", Cli.NODES[1], "bmcutil", "smtp", "relay", "on");
		assertTrue(out.contains("Unknown SMTP option") && out.contains("bmcutil smtp serverAddr <port> <server IP>"), out);
		// A wrong password makes the raw command fail, which is counted as one failure and logged
		// for the node.
		out = Cli.run(dir, "-H", Cli.NODES[1], "-P", "wrong", "bmcutil", "smtp", "sendinfo", "x");
		assertTrue(out.contains("Total Success : 0\tFail : 1")
				&& Cli.read(dir, "logs/" + Cli.NODES[1] + "-BMCUtils-smtp.log").contains("send raw command failed"), out);
	}
}
