/*
 * Runs remote commands and copies files to one host over SSH with password login, and keeps the
 * outcome of the last call in fields instead of throwing. executeSSH and ScpTo each get a fresh
 * session from open(). open() also records that session in the shared volatile field, so
 * terminate(), called from another thread, can disconnect whichever session is in use. Callers
 * read getInputStream, getErrorStream and isSuccess after a call. executeSSH resets all three
 * first, while ScpTo resets only success.
 */
package Gbt.server.ssh;

import Gbt.server.Common.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

/**
 * Password login over SSH (port 22). Each executeSSH or ScpTo opens its own session and closes it
 * when done; terminate() closes the one in use. The output, error output and success of the last
 * command are kept. Failures are reported through them, never thrown.
 */
public class SendSSH {
	private String host;
	private String user;
	private String password;
	private volatile Session session;
	private String inputStream = "";
	private String errorStream = "";
	private boolean success = false;

	public SendSSH(String host, String user, String password) {
		this.host = host;
		this.user = user;
		this.password = password;
	}

	private Session open() throws Exception {
		Session s = new JSch().getSession(user, host, 22);
		s.setPassword(password);
		s.setConfig("StrictHostKeyChecking", "no");
		// The session is published before connect, so terminate() already sees a session that is
		// still connecting.
		session = s;
		// The connect timeout is in milliseconds: 30 seconds.
		s.connect(30000);
		return s;
	}

	/**
	 * Runs command on the host and returns its standard output ("" on failure). Success means exit
	 * status 0.
	 */
	public String executeSSH(String command) {
		// Resetting first keeps a failed call from leaving an earlier command's output or status
		// behind.
		inputStream = "";
		errorStream = "";
		success = false;
		Session s = null;
		try {
			s = open();
			ChannelExec channel = (ChannelExec) s.openChannel("exec");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			channel.setCommand(command);
			channel.setOutputStream(out);
			channel.setErrStream(err);
			channel.connect();
			// Polls every 50 ms until the remote command ends. Only then are both buffers complete
			// and the exit status set. There is no timeout, so the loop waits as long as the
			// command runs.
			while (!channel.isClosed())
				Thread.sleep(50);
			inputStream = out.toString("UTF-8");
			errorStream = err.toString("UTF-8");
			success = channel.getExitStatus() == 0;
			channel.disconnect();
		} catch (Exception e) {
			// Appends to the error text already collected, which is empty unless the failure came
			// after the output was read.
			errorStream += "[SendSSH] " + host + ": " + e.getMessage();
		} finally {
			// Each call disconnects the session it opened, whether the command succeeded or
			// failed.
			if (s != null)
				s.disconnect();
		}
		// The output is returned even for a non-zero exit status; isSuccess tells the two apart.
		return inputStream;
	}

	/**
	 * Copies localFile to remotePath on the host with the scp protocol. remotePath is a folder
	 * ("~" included) or a file name.
	 */
	public boolean ScpTo(String localFile, String remotePath) {
		File file = new File(localFile);
		success = false;
		Session s = null;
		// The local file is opened before any connection, so a missing file fails in the catch
		// without contacting the host.
		try (InputStream data = Files.newInputStream(file.toPath())) {
			s = open();
			ChannelExec channel = (ChannelExec) s.openChannel("exec");
			// "scp -t" puts the remote scp in sink mode. It reads a header line and then the
			// bytes, and answers each step with a status byte, where 0 means OK.
			channel.setCommand("scp -t " + remotePath);
			OutputStream out = channel.getOutputStream();
			InputStream in = channel.getInputStream();
			channel.connect();
			// Each read() waits for that status byte. Any non-zero answer or end of stream stops
			// the copy with success false.
			if (in.read() == 0) {
				// The header gives a regular file with mode 0644, its length in bytes and its base
				// name. For example, a 1024-byte fw.bin gives "C0644 1024 fw.bin\n".
				out.write(("C0644 " + file.length() + " " + file.getName() + "\n").getBytes("UTF-8"));
				out.flush();
				if (in.read() == 0) {
					IOUtils.copy(data, out);
					// A single zero byte ends the file data, and the last status read confirms the
					// remote side accepted it.
					out.write(0);
					out.flush();
					success = in.read() == 0;
				}
			}
			channel.disconnect();
		} catch (Exception e) {
			// Replaces any earlier error text rather than appending to it.
			errorStream = "[SendSSH] " + host + ": " + e.getMessage();
		} finally {
			if (s != null)
				s.disconnect();
		}
		return success;
	}

	public String getInputStream() {
		return inputStream;
	}

	public String getErrorStream() {
		return errorStream;
	}

	public boolean isSuccess() {
		return success;
	}

	public void terminate() {
		// Reading the field once means the null check and the disconnect act on the same session,
		// even if another thread opens a new one in between.
		Session s = session;
		if (s != null)
			s.disconnect();
	}

	/** Writes message to the log folder as name + ".log". */
	public void saveLogFile(String name, String message) throws Exception {
		Log.writeRootLog(name + ".log", message);
	}
}
