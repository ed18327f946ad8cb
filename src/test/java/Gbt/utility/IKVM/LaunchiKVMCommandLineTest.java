/*
 * Runs ikvm with stubs/bin first on PATH, so the javaws call and its JNLP text are recorded in
 * stubs.log. The tests check the JNLP that the program builds from the BMC's product ID and the
 * older viewer used when that ID cannot be read.
 */
package Gbt.utility.IKVM;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.StandInTools;
import bmc.BmcState;

import java.io.File;

import org.junit.jupiter.api.Test;

class LaunchiKVMCommandLineTest {
	private static final String IP = Cli.NODES[0];

	@Test
	void writesTheNodesJnlpAndStartsJavaws() throws Exception {
		BmcState bmc = Cli.bmc().bmc(IP);
		byte[] productId = bmc.productId;
		// The node state is shared by every test in the JVM, so the product ID is changed only for
		// this test and restored in finally.
		bmc.productId = new byte[] { 0x5B, 0x07 };
		try {
			File dir = Cli.workDir();
			String out = StandInTools.run(dir, "-H", IP, "ikvm");
			String log = Cli.read(dir, "stubs.log");
			assertTrue(out.contains("0x5B 0x07"), out);
			// The JNLP that javaws gets must name this node and the ast2500 platform, and the file
			// must be gone once the run ends.
			assertTrue(log.contains("javaws ") && log.contains(IP + "_viewer.jnlp.jnlp")
					&& log.contains("codebase=\"https://" + IP + ":443/\"") && log.contains("<argument>ip=" + IP + "<")
					&& log.contains("platform=ast2500") && log.contains("kmport=2068"), log);
			assertFalse(new File(dir, IP + "_viewer.jnlp.jnlp").exists());
		} finally {
			bmc.productId = productId;
		}
	}

	@Test
	void aRefusedPasswordFallsBackToTheOlderViewer() throws Exception {
		File dir = Cli.workDir();
		// With the device ID unreadable, the program falls back to ast2400 and still passes the
		// given password to the viewer.
		String out = StandInTools.run(dir, "-H", IP, "-P", "wrong", "ikvm");
		String log = Cli.read(dir, "stubs.log");
		assertTrue(out.contains("[BMCType] Get device ID fail!"), out);
		assertTrue(log.contains("platform=ast2400") && log.contains("passwd=wrong"), log);
	}
}
