/*
 * Sets two IPv6 destinations on one node through the trap command, then runs
 * GetIPv6TrapDestinationThread on the calling thread and decodes its response to read them back.
 */
package Gbt.utility.Trap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.server.PEF.GetIPv6TrapDestinationThread;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class TrapIPv6Test {

	@Test
	void ipv6DestinationsAreSetThenReadBack() throws Exception {
		String ip = Cli.NODES[1], full = "2001:0db8:85a3:0000:0000:8a2e:0370:7334";
		String out = Cli.run(Cli.workDir(), "-H", ip, "trap", "ipv6", "2001:db8::1001", "0", full, "0");
		assertTrue(out.contains("Process complete... (1/1)") && !out.contains("exception"), out);
		GetIPv6TrapDestinationThread get = new GetIPv6TrapDestinationThread(ip);
		get.run();
		byte[] d = get.getRspData();
		String[] text = new String[4];
		// The response holds four 39-byte NUL-padded address fields, then one flag byte per slot
		// from offset 156 = 4 × 39; the short form 2001:db8::1001 comes back as it was given.
		for (int i = 0; i < 4; i++)
			text[i] = new String(d, i * 39, 39, StandardCharsets.US_ASCII).replace("\0", "") + "/" + d[156 + i];
		// flags: 18h enabled, 10h cleared; a cleared slot reads back as the null address and stays empty
		assertEquals("[2001:db8::1001/24, /16, " + full + "/24, /16]", java.util.Arrays.toString(text));
	}
}
