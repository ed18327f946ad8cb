package Gbt.utility.Openrack25;

import static Gbt.Racks.addr;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.Racks;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** rack25 layout: the RMC named by a standard scan (-S) lays out its rack from RackNodeInfo.vol. */
class RackInfoLayoutTest {

	@Test
	void layoutListsTheRmcsNodes() throws Exception {
		Racks racks = Racks.rack20();
		try {
			// -S gives the same address twice, with standard as the scan type.
			String out = Cli.run(Cli.workDir(), "-S", addr(10) + "," + addr(10) + ",standard", "rack25", "layout");
			assertTrue(out.contains("Rack1(" + addr(10) + ") layout:"), out);
			// rack id 10 is position 48B; the BMC MAC in lower case without colons, then LAN1 and LAN2 MACs, then the IP
			assertTrue(Pattern.compile("\n  48B +0200000000\\w\\w +02:00:00:01:00:\\w\\w +02:00:00:02:00:\\w\\w +"
					+ Pattern.quote(Cli.NODES[0]) + "\n").matcher(out).find(), out);
		} finally {
			racks.stop();
		}
	}

	@Test
	void layoutTakesNoArguments() throws Exception {
		File dir = Cli.workDir();
		Files.write(new File(dir, "Nodelist.log").toPath(), ("standard\n" + Cli.NODES[0] + "/true/Standard/0/0\n").getBytes());
		// "now" is one argument more than layout takes.
		String out = Cli.run(dir, "rack25", "layout", "now");
		assertTrue(out.contains("Invalid argument length.") && out.contains("usage: null"), out);
	}
}
