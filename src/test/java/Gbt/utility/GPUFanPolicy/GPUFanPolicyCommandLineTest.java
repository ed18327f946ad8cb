/*
 * Sets and reads the GPU fan policy on every node in Nodelist.log, and checks the usage for extra
 * arguments and the result of a refused password.
 */
package Gbt.utility.GPUFanPolicy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class GPUFanPolicyCommandLineTest {

	@Test
	void setThenGetOnEachNode() throws Exception {
		File dir = Cli.workDir();
		// Two nodes are listed, so set must succeed on 2 of 2.
		Files.write(new File(dir, "Nodelist.log").toPath(), ("standard\n" + Cli.NODES[0] + "/true/Standard/0/0\n"
				+ Cli.NODES[1] + "/true/Standard/0/0\n").getBytes());
		assertTrue(Cli.run(dir, "gpufan", "set", "5").contains("Process success:(2/2)"));
		String out = Cli.run(dir, "gpufan", "get");
		// get prints one row per node, with address and policy each padded to 20 columns; policy 5
		// shows as 5(RX480).
		assertTrue(out.contains(String.format("%-20s | %-20s", Cli.NODES[0], "5(RX480)"))
				&& out.contains(String.format("%-20s | %-20s", Cli.NODES[1], "5(RX480)")), out);
	}

	@Test
	void wrongArgumentsPrintUsageAndARefusedPasswordFails() throws Exception {
		File dir = Cli.workDir();
		// An extra argument after get is refused with the usage text.
		assertTrue(Cli.run(dir, "-H", Cli.NODES[2], "gpufan", "get", "1").contains("usage: java -jar GbtUtility.jar [options] gpufan"));
		String out = Cli.run(dir, "-H", Cli.NODES[2], "-P", "wrong", "gpufan", "get");
		// A wrong password yields 0 of 1 and -1(Fail) in the node's row.
		assertTrue(out.contains("Process success:(0/1)") && out.contains("-1(Fail)"), out);
	}
}
