/*
 * Sets the BMC address source on NODES[0] and reads it back. It checks the stored byte, the
 * printed source and the log, and that an unknown source prints the usage.
 */
package Gbt.utility.IPSrc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;

import java.io.File;

import org.junit.jupiter.api.Test;

class IPSrcCommandLineTest {

	@Test
	void setThenGetTheAddressSource() throws Exception {
		File dir = Cli.workDir();
		String ip = Cli.NODES[0];
		BmcState s = Cli.bmc().bmc(ip);
		Cli.run(dir, "-H", ip, "ipsrc", "set", "DHCP");
		// The LAN parameter is keyed as 4 << 8, which is 1024, and DHCP stores 2. The read holds
		// the state's lock.
		synchronized (s) { assertArrayEquals(new byte[] {2}, s.lan.get(4 << 8)); }
		String out = Cli.run(dir, "-H", ip, "ipsrc", "get");
		assertTrue(out.contains(ip + " source: dhcp"), out);
		Cli.run(dir, "-H", ip, "ipsrc", "set", "static");
		Cli.run(dir, "-H", ip, "ipsrc", "get");
		// The log must hold the later answer, static.
		assertTrue(Cli.read(dir, "logs/" + ip + "_IPSrc.log").contains(ip + " source: static"));
	}

	@Test
	void unknownSourceGivesUsage() throws Exception {
		// bootp is not an accepted source, so set prints the error and the usage.
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[0], "ipsrc", "set", "bootp");
		assertTrue(out.contains("Invalid set command.") && out.contains("usage: java -jar GbtUtility.jar"), out);
	}
}
