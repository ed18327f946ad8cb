/*
 * Sends ldap with seven positional values to the first node. It then checks the printed answer,
 * the _LDAPSet.log file and the record the node keeps under LdapCommands.ldap(s).get(1).
 */
package Gbt.utility.LDAP;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;
import bmc.LdapCommands;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class LDAPCommandLineTest {

	@Test
	void dnsSearchDomainIsSet() throws Exception {
		File dir = Cli.workDir();
		String ip = Cli.NODES[0];
		String out = Cli.run(dir, "-H", ip, "ldap", "0", "2", "1", "1", "0", "corp.example", "dc=corp");
		assertTrue(out.contains("0A 3C 00"), out);
		assertTrue(Cli.read(dir, "logs/" + ip + "_LDAPSet.log").startsWith("0A 3C 00"));
		BmcState s = Cli.bmc().bmc(ip);
		byte[] v;
		// The record is read while holding the BmcState lock, as the other tests in this suite do
		// before reading a node's tables.
		synchronized (s) { v = LdapCommands.ldap(s).get(1); }
		assertArrayEquals(new byte[] {1, 0}, Arrays.copyOf(v, 2)); // enable, encryption
		// The stored record uses fixed offsets: the domain starts at byte 2 and the base DN at
		// byte 66. Each is read back by its offset and its own length, 12 and 7 bytes.
		assertEquals("corp.example", new String(v, 2, 12));
		assertEquals("dc=corp", new String(v, 66, 7));
	}

	@Test
	void tooFewArgumentsGiveUsage() throws Exception {
		// Only two of the seven values are given, which trips the argument length check.
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[0], "ldap", "0", "2");
		assertTrue(out.contains("Invalid argument length.") && out.contains("usage: java -jar GbtUtility.jar ldap"), out);
	}
}
