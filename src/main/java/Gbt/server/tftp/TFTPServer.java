/*
 * Exposes commons-net's TFTP server under this package. The constructor only passes the read
 * folder, write folder and mode on to the superclass, which does all the work.
 */
package Gbt.server.tftp;

import java.io.File;
import java.io.IOException;

/**
 * The TFTP server of commons-net's tests jar: it starts on construction, listens on UDP 69 and
 * serves reads from readDir and writes into writeDir. ServerMode, setSocketTimeout and shutdown
 * are the inherited ones.
 */
public class TFTPServer extends org.apache.commons.net.tftp.TFTPServer {

	public TFTPServer(File readDir, File writeDir, ServerMode mode) throws IOException {
		super(readDir, writeDir, mode);
	}
}
