/*
 * Picks the archive reader from the path's extension: a zip stream for ".zip" in any letter case,
 * and a gzip-wrapped tar stream for every other name. The entries then go to ZipUtils.extract with
 * leading-folder stripping on. A failure is printed and recorded in the error flag, never thrown.
 */
package Gbt.server.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.io.FilenameUtils;

/**
 * Extracts a .zip, or a .tgz / .tar.gz, into the folder beside it that is named after the archive
 * without its last extension (/fw/a.zip gives /fw/a). isError() tells whether the last extraction
 * failed.
 */
public class DecompressFile {
	private boolean error = false;

	public void deCompressedFile(String archivePath) {
		File archive = new File(archivePath).getAbsoluteFile();
		// removeExtension drops only the last extension, so /fw/a.tar.gz gives the folder
		// /fw/a.tar and /fw/a.zip gives /fw/a.
		File dir = new File(FilenameUtils.removeExtension(archive.getPath()));
		// The flag is reset on every call, so isError reflects only the latest archive.
		error = false;
		try (InputStream file = new BufferedInputStream(new FileInputStream(archive));
				ArchiveInputStream<?> in = archivePath.toLowerCase().endsWith(".zip") ? new ZipArchiveInputStream(file)
						: new TarArchiveInputStream(new GzipCompressorInputStream(file))) {
			// Stripping is on, so a.zip holding "a/bin/x" writes /fw/a/bin/x rather than
			// /fw/a/a/bin/x.
			ZipUtils.extract(in, dir, true);
		} catch (IOException e) {
			// This also catches extract's IOException for an entry that would land outside the
			// target folder; files written before that entry stay on disk.
			error = true;
			System.out.println("[DecompressFile] Decompress " + archivePath + " failed: " + e.getMessage());
		}
	}

	public boolean isError() {
		return error;
	}
}
