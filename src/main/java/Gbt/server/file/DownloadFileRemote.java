/*
 * Fetches one URL into a local file on the calling thread and reports progress on standard output.
 */
package Gbt.server.file;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * Downloads url into saveDir + fileName; saveDir ends with a separator. A failure is printed.
 */
public class DownloadFileRemote {
	private String url;
	private String saveDir;
	private String fileName;

	public DownloadFileRemote(String url, String saveDir, String fileName) {
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
	}

	public void run() {
		try {
			System.out.println("[DownloadFileRemote] Download " + url + " to " + saveDir + fileName);
			// commons-io creates any missing parent directories and overwrites an existing file.
			FileUtils.copyURLToFile(new URL(url), new File(saveDir + fileName));
			System.out.println("[DownloadFileRemote] Download done.");
		} catch (Exception e) {
			System.out.println("[DownloadFileRemote] Download failed: " + e.getMessage());
		}
	}
}
