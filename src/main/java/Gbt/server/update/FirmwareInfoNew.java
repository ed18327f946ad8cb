/*
 * Holds the metadata for one firmware file: the project names it applies to, the file itself, its
 * checksum and version, and an image path and subject that stay empty until their setters are
 * called.
 */
package Gbt.server.update;

import java.io.File;
import java.util.List;

public class FirmwareInfoNew {
	private List<String> projectName;
	private File firmwareFile;
	private long checksum = 0;
	private String version = "";
	private String imgPath = "";
	private String subject = "";
	
	public FirmwareInfoNew(List<String> projectName, File file, int checksum, String version) {
		this.projectName = projectName;
		this.firmwareFile = file;
		// The int checksum is widened into the long field.
		this.checksum = checksum;
		this.version = version;
	}

	public List<String> getProjectName() {
		return projectName;
	}

	public String getFirmwarePath() {
		// The absolute path is computed from the File on every call.
		return firmwareFile.getAbsolutePath();
	}
	
	public String getFirmwareName() {
		return firmwareFile.getName();
	}
	
	public long getChecksum() {
		return checksum;
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getImgPath() {
		return imgPath;
	}
	
	public String getSubject() {
		return subject;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
}
