/*
 * Drives the userapp command against one node. Set fills user slot 5 with bob at privilege 4, list
 * must show him and write a log that still holds admin at id 2, and a raw 06 01 request made with
 * bob's credentials must succeed. The second test checks that user id 1 is refused with the usage
 * text.
 */
package Gbt.utility.UserAccount;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import bmc.BmcState;

import java.io.File;

import org.junit.jupiter.api.Test;

class UserAccountTest {

	@Test
	void setAUserThenListAndLogInWithIt() throws Exception {
		File dir = Cli.workDir();
		String ip = Cli.NODES[2];
		BmcState s = Cli.bmc().bmc(ip);
		try {
			String out = Cli.run(dir, "-H", ip, "userapp", "set", "bob", "secret12", "5", "4");
			assertTrue(out.contains("[SetUserSOLEnable] :  IPMI Command Complete !!"), out);
			out = Cli.run(dir, "-H", ip, "userapp", "list");
			assertTrue(out.contains("5\tbob\t Enable\t Available\t Available\t Available\tAdministrator\tEnable"), out);
			assertTrue(Cli.read(dir, "logs/" + ip + "_UserAccountListRecords.log").contains("2\tadmin\t Enable"));
			out = Cli.run(dir, "-H", ip, "-U", "bob", "-P", "secret12", "raw", "06", "01");
			assertTrue(out.contains("20 01 01 23"), out);
		} finally {
			// The finally block runs even after a failed assertion and puts a new User in slot 5
			// under the state's lock, so later tests on this node do not meet bob.
			synchronized (s) { s.users[5] = new BmcState.User(); }
		}
	}

	@Test
	void userIdOutOfRangeGivesUsage() throws Exception {
		String out = Cli.run(Cli.workDir(), "-H", Cli.NODES[2], "userapp", "set", "bob", "pw", "1", "4");
		assertTrue(out.contains("Invalid input data range of userId")
				&& out.contains("usage: java -jar GbtUtility.jar [options] userapp set"), out);
	}
}
