/*
 * Writes archive entries to disk, for zip files here and for the zip and tar streams of
 * DecompressFile. decompress chooses the target folder and opens the zip. extract does the
 * writing, renaming entries and refusing any that would land outside the folder.
 */
package Gbt.server.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.io.FilenameUtils;

public class ZipUtils {

	/**
	 * Extracts the zip into a folder named after it without its extension (intoOwnFolder true),
	 * or into the folder that holds the zip (false).
	 */
	public static void decompress(String zipFilePath, boolean intoOwnFolder) throws IOException {
		File zip = new File(zipFilePath).getAbsoluteFile();
		// intoOwnFolder is also passed on as stripTop. With false, entries keep their stored names
		// under the zip's own folder.
		File dir = intoOwnFolder ? new File(FilenameUtils.removeExtension(zip.getPath())) : zip.getParentFile();
		try (ZipArchiveInputStream in = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
			extract(in, dir, intoOwnFolder);
		}
	}

	/**
	 * Writes every entry under dir. With stripTop, a leading folder named like dir is dropped, so an
	 * archive made of "x/..." and one made of the bare contents both end up in the same x folder.
	 */
	static void extract(ArchiveInputStream<?> in, File dir, boolean stripTop) throws IOException {
		String top = dir.getName() + "/";
		// The trailing separator makes the prefix check exact; without it, a sibling such as
		// /fw/ab would pass a check for /fw/a.
		String root = dir.getCanonicalPath() + File.separator;
		ArchiveEntry entry;
		while ((entry = in.getNextEntry()) != null) {
			String name = entry.getName();
			// Example: with dir /fw/a, the entry "a/bin/x" becomes "bin/x" and is written to
			// /fw/a/bin/x. The entry "a/" becomes "", which resolves to dir itself.
			if (stripTop && name.startsWith(top))
				name = name.substring(top.length());
			File out = new File(dir, name);
			// Canonical paths resolve ".." and links, so an entry such as "../x" throws here
			// before anything is written for it.
			if (!(out.getCanonicalPath() + File.separator).startsWith(root))
				throw new IOException("Entry outside the target folder: " + entry.getName());
			if (entry.isDirectory()) {
				out.mkdirs();
			} else {
				// Parent folders are made even when the archive lists no directory entries.
				out.getParentFile().mkdirs();
				// The stream yields only the current entry's bytes, so each copy stops at the
				// entry's end. Existing files are overwritten.
				Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
