/*
 * Each test starts its own rack servers, runs scan into Nodelist.log in a fresh work directory and
 * stops the servers in finally, so they do not outlive the test; the checks read the rack header,
 * the RMC rows and the node rows of the written list.
 */
package Gbt.utility.ScanBMC;

import static Gbt.Racks.addr;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.Racks;
import ssh.SshStandIn;

import java.io.File;

import org.junit.jupiter.api.Test;

/** scan of racks: OR20 over the RMC stand-ins (IPMI OEM requests and TFTP), OR10 over the SSH stand-ins. */
class ScanRackTest {

	@Test
	void scanOR20WritesTheRackBlock() throws Exception {
		Racks racks = Racks.rack20();
		try {
			File dir = Cli.workDir();
			String out = Cli.run(dir, "scan", Cli.NODES[0], addr(11), "OR20");
			String list = Cli.read(dir, "Nodelist.log");
			assertTrue(out.contains("Node(" + addr(10) + ") is rmc master."), out);
			assertTrue(list.startsWith("OR20\nrackInfo/2.0/false/\n" + addr(10) + "/false/RMC_M/") && list.contains(
					"\n84\n") && list.contains("\n" + Cli.NODES[0] + "/true/ORNode/1/0/::/::\n"), list);
		} finally {
			racks.stop();
		}
	}

	@Test
	void scanOR10FindsTheRmcPairOverSsh() throws Exception {
		String[] nodes = {"10/" + Cli.NODES[0], "11/" + Cli.NODES[1]};
		// The true flag goes to the server at addr(12), which the list must name RMC_A, and false
		// to addr(13), named RMC_B; both get the same two numbered nodes.
		SshStandIn a = SshStandIn.start(addr(12), true, addr(14), nodes), b = SshStandIn.start(addr(13), false, addr(15), nodes);
		try {
			File dir = Cli.workDir();
			// The script is placed in the work directory before the scan; the last assertion
			// checks it is gone from the addr(12) server afterwards.
			Racks.rmcScript(dir);
			String out = Cli.run(dir, "scan", addr(12), addr(13), "OR10");
			String list = Cli.read(dir, "Nodelist.log");
			assertTrue(out.contains("rmc(" + addr(12) + ") select " + Cli.NODES[0] + " for it mapping IP."), out);
			assertTrue(list.startsWith("OR10\nrackInfo/1.0/false/\n" + addr(12) + "/false/RMC_A/0/0\n" + addr(13)
					+ "/false/RMC_B/0/0\n" + addr(14) + "/") && list.contains("\n80\n") && list.contains(Cli.NODES[1] + "/"), list);
			assertTrue(!a.file("/home/rmc/rmcDBgetAllNode.sh").exists(), "the script is removed after its run");
		} finally {
			a.stop();
			b.stop();
		}
	}

	@Test
	void wrongTypePrintsTheHelp() throws Exception {
		String out = Cli.run(Cli.workDir(), "scan", Cli.NODES[0], Cli.NODES[1], "OR30");
		assertTrue(out.contains("Invalid node type.") && out.contains("<IPRangeStart>"), out);
	}
}
