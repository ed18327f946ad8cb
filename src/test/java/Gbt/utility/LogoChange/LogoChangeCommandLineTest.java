/*
 * Tests logochange. Both images are made as blank PNGs 63 pixels high with a chosen width, and
 * Nodelist.log picks the target BMCs. The run starts in its own process whose stdin is fed from
 * the TYPED environment variable, so the address question can be answered.
 * LoadDefaultCommandLineTest reuses typed for the same purpose. The BMC tests change the second
 * node's product ID and firmware version, restore them in finally, and read LogoCommands.state for
 * the received tar and host.
 */
package Gbt.utility.LogoChange;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;
import Gbt.utility.menu.GbtUtility;
import bmc.BmcState;
import bmc.LogoCommands;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

public class LogoChangeCommandLineTest {

	/** GbtUtility with the environment variable TYPED as what the user types at its prompts. */
	public static final class Typed {
		public static void main(String[] args) throws Exception {
			// System.in is replaced before GbtUtility.main runs, so every prompt reads from the
			// typed text. If TYPED is unset, getenv returns null and getBytes throws here.
			System.setIn(new ByteArrayInputStream(System.getenv("TYPED").getBytes()));
			GbtUtility.main(args);
		}
	}

	public static String typed(File dir, String input, String... args) throws Exception {
		// Hands Typed's class name and the single TYPED entry to Cli.runClass; the returned text
		// is checked like Cli.run's.
		return Cli.runClass(dir, Collections.singletonMap("TYPED", input), Typed.class.getName(), args);
	}

	private static void image(File dir, String name, int width) throws Exception {
		// The pixels stay blank and only the width varies: 800 and 404 pass, while 400 fails.
		ImageIO.write(new BufferedImage(width, 63, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name));
	}

	/** An older BMC (2Eh/B3h) and a newer one (2Eh/20h, 21h) each fetch the tar from the program's TFTP server. */
	@Test
	void bothKindsOfBmcFetchTheImagesOverTftpAndFlashThem() throws Exception {
		File dir = Cli.workDir();
		image(dir, "logo_background.png", 800);
		image(dir, "logo_left.png", 404);
		Files.write(new File(dir, "Nodelist.log").toPath(),
				("standard\n" + Cli.NODES[0] + "/true/Standard/0/0\n" + Cli.NODES[1] + "/true/Standard/0/0\n").getBytes());
		BmcState older = Cli.bmc().bmc(Cli.NODES[0]), newer = Cli.bmc().bmc(Cli.NODES[1]);
		byte[] id = newer.productId;
		int major = newer.firmwareMajor, minor = newer.firmwareMinor;
		// These values send the second node down the newer path. The first node keeps its own and
		// is reported as not Grantley.
		newer.productId = new byte[] { 0x01, 0x01 };
		newer.firmwareMajor = 3;
		newer.firmwareMinor = 0x10;
		try {
			String out = typed(dir, "127.0.0.1\n", "logochange", "logo_background.png", "logo_left.png");
			assertTrue(out.contains("TFTP server is running: tftp/") && out.contains("Total 2/2 update success.")
					&& out.contains(Cli.NODES[0] + " is not Grantley") && !out.contains(Cli.NODES[1] + " is not"), out);
			byte[] tar = Files.readAllBytes(new File(dir, "gbt_ulogo_src.tar").toPath());
			// Both kinds of BMC must hold exactly the bytes of the tar the command left in the
			// work directory.
			for (BmcState b : new BmcState[] { older, newer }) {
				assertArrayEquals(tar, LogoCommands.state(b).image);
				assertTrue(LogoCommands.state(b).host.equals("127.0.0.1"));
			}
		} finally {
			newer.productId = id;
			newer.firmwareMajor = major;
			newer.firmwareMinor = minor;
		}
	}

	/** A newer BMC whose firmware minor is a hex letter (3.0A) can't be version-checked; the run still ends. */
	@Test
	void aBmcVersionThatDoesNotParseEndsTheRunAsAFailure() throws Exception {
		File dir = Cli.workDir();
		image(dir, "logo_background.png", 800);
		image(dir, "logo_left.png", 404);
		Files.write(new File(dir, "Nodelist.log").toPath(), ("standard\n" + Cli.NODES[1] + "/true/Standard/0/0\n").getBytes());
		BmcState newer = Cli.bmc().bmc(Cli.NODES[1]);
		byte[] id = newer.productId;
		int major = newer.firmwareMajor, minor = newer.firmwareMinor;
		newer.productId = new byte[] { 0x01, 0x01 };
		newer.firmwareMajor = 3;
		newer.firmwareMinor = 0x0A;
		try {
			String out = typed(dir, "127.0.0.1\n", "logochange", "logo_background.png", "logo_left.png");
			// Only one node is listed, so its failure shows as 0/1 and the run still finishes.
			assertTrue(out.contains("Total 0/1 update success."), out);
		} finally {
			newer.productId = id;
			newer.firmwareMajor = major;
			newer.firmwareMinor = minor;
		}
	}

	@Test
	void aWrongImageSizePrintsTheUsage() throws Exception {
		File dir = Cli.workDir();
		image(dir, "logo_background.png", 800);
		image(dir, "logo_left.png", 400);
		// 404 is the width the message demands, so 400 fails the size check and the usage follows.
		String out = Cli.run(dir, "-H", Cli.NODES[0], "logochange", "logo_background.png", "logo_left.png");
		assertTrue(out.contains("logo_left.png should be 404x63 pixel.")
				&& out.contains("usage: java -jar GbtUtility.jar [options] logochange"), out);
	}
}
