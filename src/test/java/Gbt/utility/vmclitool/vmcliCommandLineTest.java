/*
 * Runs vmcli through StandInTools against the first node. After the tool is copied in, the first
 * mount of an empty ISO must succeed and be logged to stubs.log with the given user and password.
 * A second mount must be refused as already mounted, and umount must end the tool's process. The
 * other test checks the usage text when the path is missing and the error when the tool was never
 * copied.
 */
package Gbt.utility.vmclitool;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.StandInTools;

import java.io.File;

import org.junit.jupiter.api.Test;

class vmcliCommandLineTest {
	private static final String IP = Cli.NODES[0];

	@Test
	void mountsAnImageOnceThenUnmounts() throws Exception {
		File dir = Cli.workDir();
		StandInTools.copy("tool", dir);
		File iso = new File(dir, "media.iso");
		assertTrue(iso.createNewFile());
		String out = StandInTools.run(dir, "-H", IP, "-U", "ops", "-P", "s3cret", "vmcli", "mount", "cdrom", iso.getPath());
		assertTrue(out.contains("vertual media mount on : " + IP + " successfully") && out.contains("Total Success : 1"), out);
		assertTrue(out.contains("CD/ROM device: " + iso + " mount at " + IP), out);
		assertTrue(Cli.read(dir, "stubs.log").contains("VMCLIValkyrie -a " + IP + " -u ops -p s3cret -c " + iso));
		// The second mount passes no -U or -P; only the already-mounted refusal is checked, not
		// which credentials would be used.
		out = StandInTools.run(dir, "-H", IP, "vmcli", "mount", "cdrom", iso.getPath());
		assertTrue(out.contains("VM had been mounted on : " + IP) && out.contains("Fail : 1"), out);
		out = StandInTools.run(dir, "-H", IP, "vmcli", "umount");
		assertTrue(out.contains("Node server : " + IP + " umount successful"), out);
		// The tool's process ends after umount has returned, so stubs.log is read after a short
		// pause; a slow machine can make this check fail.
		Thread.sleep(300);
		assertTrue(Cli.read(dir, "stubs.log").contains("VMCLIValkyrie -a " + IP + " ended by SIGTERM"));
	}

	@Test
	void wrongArgumentsOrAMissingToolFail() throws Exception {
		File dir = Cli.workDir();
		String out = StandInTools.run(dir, "-H", IP, "vmcli", "mount", "cdrom");
		assertTrue(out.contains("Invalid data length for mount option.") && out.contains("usage: java -jar GbtUtility.jar [options] vmcli mount"), out);
		out = StandInTools.run(dir, "-H", IP, "vmcli", "mount", "cdrom", "media.iso");
		assertTrue(out.contains("vmcli utility does not exist") && out.contains("Fail : 1"), out);
	}
}
