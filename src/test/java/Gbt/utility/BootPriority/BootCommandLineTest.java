/*
 * Sends each boot device word to the nodes, three runs at a time, and checks the boot flags each
 * node's BMC stored.
 */
package Gbt.utility.BootPriority;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import Gbt.Cli;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

class BootCommandLineTest {

	/** Each device word lands in the boot flags (parameter 5): valid, next boot only, its selector. */
	@Test
	void eachDeviceIsSetInTheBootFlags() throws Exception {
		String[] words = {"pxe", "disk", "safe", "diag", "cdrom", "bios", "floppy", "UEFI", "none"};
		// selector[i] is the expected second flag byte for words[i]. Both arrays must be the same
		// length and a multiple of three, and NODES must hold at least three addresses.
		int[] selector = {0x04, 0x08, 0x0C, 0x10, 0x14, 0x18, 0x3C, 0x20, 0x00};
		ExecutorService pool = Executors.newFixedThreadPool(3);
		// invokeAll waits for a whole round before its flags are read. Each round gives each node
		// one word, so no two runs write to the same node at once.
		for (int i = 0; i < words.length; i += 3) { // three words at once, one on each node
			List<Callable<String>> runs = new ArrayList<Callable<String>>();
			for (int n = 0; n < 3; n++) {
				String node = Cli.NODES[n], word = words[i + n];
				runs.add(() -> Cli.run(Cli.workDir(), "-H", node, "boot", word));
			}
			pool.invokeAll(runs);
			for (int n = 0; n < 3; n++)
				assertArrayEquals(new byte[] {(byte) 0x80, (byte) selector[i + n], 0, 0, 0},
						Cli.bmc().bmc(Cli.NODES[n]).bootParams.get(5), words[i + n]);
		}
		pool.shutdown();
	}
}
