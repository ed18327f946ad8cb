/*
 * Runs, through GbtSendLocalCommand, a shell command that writes 200,000 bytes to stderr before
 * its one stdout line. It runs once plainly and once in a working folder, and checks that both
 * streams come back whole.
 */
package Gbt.server.Common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class GbtSendLocalCommandTest {

	/** 200 KB on stderr, more than a pipe holds, before the one line on stdout. */
	private static final String NOISY = "head -c 200000 /dev/zero | tr '\\0' e >&2; echo done";

	@Test
	void aChildThatFillsStderrBeforeItsStdoutEndsDoesNotHang() {
		// The body runs in another thread and is cut off after 30 seconds, so a child that blocks
		// fails the test instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			GbtSendLocalCommand plain = new GbtSendLocalCommand(NOISY);
			assertEquals("done\n", plain.getInputStream());
			assertEquals(200001, plain.getErrorStream().length());
			GbtSendLocalCommand inDir = new GbtSendLocalCommand(NOISY, ".");
			assertEquals("done\n", inDir.getInputStream());
			assertEquals(200001, inDir.getErrorStream().length());
		});
	}
}
