/*
 * Runs psu on simulated nodes and checks each printed status word and verdict, plus the _PSU.log
 * file. The tests change the node's PMBus map for address B2h, entry 79h, and restore it in
 * finally under the node's lock, so later tests see the original status.
 */
package Gbt.utility.PSU;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;

import java.io.File;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PSUCommandLineTest {

	@Test
	void scanFindsThePowerSuppliesAndReadsTheirStatus() throws Exception {
		File dir = Cli.workDir();
		String ip = Cli.NODES[0];
		BmcState s = Cli.bmc().bmc(ip);
		// The key 0x09 << 8 | 0xB2 selects the map for address B2h, and its entry 0x79 holds the
		// status the command reads.
		Map<Integer, byte[]> b2 = s.pmbus.get(0x09 << 8 | 0xB2);
		// The bytes 04h, 08h print high byte first as 0804, which the command reports as an error
		// status.
		synchronized (s) { b2.put(0x79, new byte[] {0x04, 0x08}); }
		try {
			String out = Cli.run(dir, "-H", ip, "psu", "ff"); // the other six addresses answer 83h
			assertTrue(out.contains("0000\nPSU_addr_0xB0: ok") && out.contains("0804\nPSU_addr_0xB2: error status"), out);
			// b0 reads a single address, so the log must hold only that line.
			out = Cli.run(dir, "-H", ip, "psu", "b0");
			assertTrue(Cli.read(dir, "logs/" + ip + "_PSU.log").equals("0000\nPSU_addr_0xB0: ok\n"), out);
		} finally {
			synchronized (s) { b2.put(0x79, new byte[] {0, 0}); }
		}
	}

	@Test
	void aFailedStatusReadEndsTheCommand() throws Exception {
		String ip = Cli.NODES[1];
		BmcState s = Cli.bmc().bmc(ip);
		Map<Integer, byte[]> b2 = s.pmbus.get(0x09 << 8 | 0xB2);
		byte[] status;
		// Removing the status entry makes the read fail, which prints as FFFF.
		synchronized (s) { status = b2.remove(0x79); }
		try {
			String out = Cli.run(Cli.workDir(), "-H", ip, "psu", "ff");
			assertTrue(out.contains("PSU_addr_0xB0: ok") && out.contains("FFFF\nPSU_addr_0xB2: error status"), out);
		} finally {
			synchronized (s) { b2.put(0x79, status); }
		}
	}

	@Test
	void noAddressGivesUsage() throws Exception {
		// No address is given, so the usage is printed.
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[0], "psu");
		assertTrue(out.contains("usage: java -jar GbtUtility.jar [options] psu <slave_addr>"), out);
	}
}
