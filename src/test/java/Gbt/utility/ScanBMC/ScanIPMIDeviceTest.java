/*
 * Runs the main of ScanIPMIDevice through Cli.runClass with a start and an end address, and checks
 * that bmcIPList in the work directory has every node of Cli.NODES on its own line.
 */
package Gbt.utility.ScanBMC;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ScanIPMIDeviceTest {

	@Test
	void scanWritesTheBmcList() throws Exception {
		File dir = Cli.workDir();
		String out = Cli.runClass(dir, null, "Gbt.utility.ScanBMC.ScanIPMIDevice", Cli.NODES[0], Cli.NODES[2]);
		String list = Cli.read(dir, "bmcIPList");
		assertTrue(Arrays.stream(Cli.NODES).allMatch(ip -> list.contains(ip + "\n")), out + list);
	}
}
