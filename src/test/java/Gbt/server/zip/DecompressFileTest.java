/*
 * Builds small archives with Commons Compress in a JUnit temporary folder and checks where
 * DecompressFile unpacks them next to the archive. It also checks that a corrupt file sets the
 * error flag. Each test makes a new DecompressFile, calls deCompressedFile with the archive's
 * path, and only then reads isError.
 */
package Gbt.server.zip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DecompressFileTest {
	@TempDir
	Path dir;

	/**
	 * Each entry is opened, written and closed before the next one; closeArchiveEntry must run
	 * before another put or before the stream closes.
	 */
	private static <E extends ArchiveEntry> void put(ArchiveOutputStream<E> out, E entry, String text) throws Exception {
		out.putArchiveEntry(entry);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.closeArchiveEntry();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** A zip that carries its own top folder lands in the folder named after it, not nested. */
	@Test
	void zipWithTopFolderLandsBesideIt() throws Exception {
		File zip = dir.resolve("fw_v1.zip").toFile();
		// The zip is closed when the try ends, so it is complete on disk before DecompressFile
		// reads it.
		try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(zip)) {
			put(out, new ZipArchiveEntry("fw_v1/note/ReleaseNote.txt"), "v1");
		}
		DecompressFile df = new DecompressFile();
		df.deCompressedFile(zip.getPath());
		assertFalse(df.isError());
		// The entry already begins with fw_v1/, so the file must be at fw_v1/note, not at
		// fw_v1/fw_v1/note.
		assertEquals("v1", read(dir.resolve("fw_v1/note/ReleaseNote.txt").toFile()));
	}

	/** A tgz of bare contents lands in the folder named after it minus its last extension. */
	@Test
	void tgzContentsLandInFolderNamedAfterIt() throws Exception {
		// Only the last extension is dropped: rmc.v059.tgz unpacks into rmc.v059.
		File tgz = dir.resolve("rmc.v059.tgz").toFile();
		byte[] text = "x".getBytes(StandardCharsets.UTF_8);
		// The tar stream wraps the gzip stream, which wraps the file; closing them at the end of
		// the try finishes all three layers.
		try (OutputStream file = new FileOutputStream(tgz);
				TarArchiveOutputStream out = new TarArchiveOutputStream(new GzipCompressorOutputStream(file))) {
			TarArchiveEntry entry = new TarArchiveEntry("www/gdiscover");
			// A tar entry declares its size before its data, and writing more bytes than declared
			// fails, so the size must match the text.
			entry.setSize(text.length);
			put(out, entry, "x");
		}
		DecompressFile df = new DecompressFile();
		df.deCompressedFile(tgz.getPath());
		assertFalse(df.isError());
		assertTrue(dir.resolve("rmc.v059/www/gdiscover").toFile().isFile());
	}

	@Test
	void brokenArchiveIsAnError() throws Exception {
		File tgz = dir.resolve("bad.tgz").toFile();
		// Plain text under a .tgz name is not gzip data, and the test expects the error flag set
		// rather than an exception.
		Files.write(tgz.toPath(), "not an archive".getBytes(StandardCharsets.UTF_8));
		DecompressFile df = new DecompressFile();
		df.deCompressedFile(tgz.getPath());
		assertTrue(df.isError());
	}
}
