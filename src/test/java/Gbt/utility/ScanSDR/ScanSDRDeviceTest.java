/*
 * Runs the main of ScanSDRDevice twice: before any bmcIPList exists it prints its help, and once
 * the file lists two nodes it must write sdrList lines that start with each address and a sensor
 * name, separated by slashes.
 */
package Gbt.utility.ScanSDR;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ScanSDRDeviceTest {

	@Test
	void writesTheSensorsOfEachListedBmc() throws Exception {
		File dir = Cli.workDir();
		String help = Cli.runClass(dir, null, "Gbt.utility.ScanSDR.ScanSDRDevice");
		assertTrue(help.contains("Command: ./addSNMP.sh <Start IP address> <End IP address>"), help);

		// One address per line, each ending in a newline, as the second run reads them.
		Files.write(new File(dir, "bmcIPList").toPath(), (Cli.NODES[0] + "\n" + Cli.NODES[1] + "\n").getBytes());
		String out = Cli.runClass(dir, null, "Gbt.utility.ScanSDR.ScanSDRDevice");
		String list = Cli.read(dir, "sdrList");
		assertTrue(list.contains(Cli.NODES[0] + "/P12V/") && list.contains(Cli.NODES[1] + "/CPU0_TEMP/"),
				out + list);
	}
}
