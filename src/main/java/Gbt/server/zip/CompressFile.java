/*
 * Builds a zip of one folder tree by walking it recursively. It writes a directory entry for each
 * folder and a data entry for each file, all named relative to the folder's parent. If srcDir is a
 * plain file, the zip holds just that file.
 */
package Gbt.server.zip;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class CompressFile {

	/**
	 * Zips the folder srcDir into destDir + its name + ".zip" (.../GbtLog/ gives GbtLog.zip), the
	 * entries under that folder name.
	 */
	public void compressedFile(String srcDir, String destDir) throws IOException {
		File src = new File(srcDir);
		File zip = new File(destDir, src.getName() + ".zip");
		// Creates destDir and any missing parents, so the zip can be written there.
		zip.getParentFile().mkdirs();
		try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(zip)) {
			add(out, src, src.getName());
		}
	}

	private void add(ZipArchiveOutputStream out, File f, String name) throws IOException {
		out.putArchiveEntry(out.createArchiveEntry(f, name));
		// Entries must be closed one at a time, so a folder's own entry is closed before its
		// children are added.
		if (f.isFile())
			Files.copy(f.toPath(), out);
		out.closeArchiveEntry();
		if (f.isDirectory())
			for (File child : f.listFiles())
				add(out, child, name + "/" + child.getName());
	}
}
