/*
 * Builds the inputs the update tests pass to the update command: images whose first line is a
 * version, a 16-bit sum over an image, .docx release notes made with Apache POI, zips that pair a
 * note with an image, and a Nodelist.log.
 */
package Gbt.utility.Update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

/** Firmware packages for the update tests, in the formats the update jobs read. */
public final class Packages {
	private Packages() {
	}

	/** An image whose first token is its version, then filler bytes. */
	public static byte[] image(String version, int size) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
			b[i] = (byte) (i * 7 + 3);
		byte[] v = (version + "\n").getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(v, 0, b, 0, v.length);
		return b;
	}

	/** The 16-bit byte sum of a BMC image. */
	public static int sum(byte[] b) {
		int s = 0;
		for (byte x : b)
			s += x & 0xFF;
		return s & 0xFFFF;
	}

	/** A .docx release note with one paragraph per line. */
	public static byte[] note(String... lines) throws Exception {
		try (XWPFDocument doc = new XWPFDocument(); ByteArrayOutputStream o = new ByteArrayOutputStream()) {
			for (String l : lines)
				doc.createParagraph().createRun().setText(l);
			doc.write(o);
			return o.toByteArray();
		}
	}

	/** A zip in dir holding the note and the image (in fw/), as a firmware package. */
	public static void zip(File dir, String zipName, byte[] note, String imageName, byte[] image) throws Exception {
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(dir, zipName)))) {
			// The note is stored under a fixed name and the image under fw/; closing the stream in
			// try-with-resources finishes both entries.
			z.putNextEntry(new ZipEntry("Release_Note.docx"));
			z.write(note);
			z.putNextEntry(new ZipEntry("fw/" + imageName));
			z.write(image);
		}
	}

	/** A node list file (as scan writes it) for these addresses. */
	public static void nodeList(File dir, String... ips) throws Exception {
		StringBuilder s = new StringBuilder("standard\n");
		for (String ip : ips)
			s.append(ip).append("/true/Standard/0/0\n");
		Files.write(new File(dir, "Nodelist.log").toPath(), s.toString().getBytes(StandardCharsets.US_ASCII));
	}
}
