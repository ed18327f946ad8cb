/*
 * Runs ntp with eight raw values and checks the answer bytes in the output and in _NTPData.log,
 * plus the bytes stored under ext "ntp". The second test covers too few values and a first value
 * the node refuses.
 */
package Gbt.utility.NTP;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;

import java.io.File;

import org.junit.jupiter.api.Test;

class NTPCommandLineTest {

	@Test
	void settingsAreSentAndTheAnswerLogged() throws Exception {
		File dir = Cli.workDir();
		// operation mode 1 (daemon), step mode 1 (no), update every 10 (LSB first), server 129.6.15.28
		String out = Cli.run(dir, "-H", Cli.NODES[0], "ntp", "1", "1", "0x0a", "0", "129", "6", "15", "28");
		// After three leading bytes, the answer echoes the sent values in hex: 0x0a becomes 0A,
		// 129 becomes 81 and 28 becomes 1C.
		String answer = "0A 3C 00 01 01 0A 00 81 06 0F 1C";
		assertTrue(out.contains(answer) && Cli.read(dir, "logs/" + Cli.NODES[0] + "_NTPData.log").contains(answer), out);
		assertArrayEquals(new byte[] {1, 1, 10, 0, (byte) 129, 6, 15, 28}, (byte[]) Cli.bmc().bmc(Cli.NODES[0]).ext.get("ntp"));
	}

	@Test
	void tooFewValuesPrintUsageAndARefusedSettingIsLogged() throws Exception {
		File dir = Cli.workDir();
		assertTrue(Cli.run(dir, "-H", Cli.NODES[1], "ntp", "1", "1", "10").contains("usage: java -jar GbtUtility.jar ntp [raw data]"));
		// An operation mode of 3 is refused by the node, and the failure is written to the log
		// instead of the console check.
		String out = Cli.run(dir, "-H", Cli.NODES[1], "ntp", "3", "1", "10", "0", "129", "6", "15", "28");
		assertTrue(Cli.read(dir, "logs/" + Cli.NODES[1] + "_NTPData.log").contains("Send raw command failed"), out);
	}
}
