/*
 * Provides two static logging paths. Log sends messages to the log4j logger named "Log" and resets
 * its level on every call from Define.UserDefine.MsgType. writeRootLog echoes a message to stdout
 * and appends it to a file under Define.UserDefine.LogPath.
 */
package Gbt.server.Common;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Log {

	private static Logger log;

	public static final int ERROR = 0;

	public static final int DEBUG = 1;

	public static final int INFO = 2;

	public static final int WARNING = 3;

	public static final int FATAL = 4;

	public static void Log(int MsgType, String strMessage) {
		log = Logger.getLogger("Log");
		// A message is emitted only when its type is DEBUG or INFO and equals the configured type.
		// With an ERROR config the level is set and nothing is logged. With an INFO config a DEBUG
		// message sets the level to OFF. WARNING and FATAL messages are never logged.
		if (Define.UserDefine.MsgType == Log.ERROR) {
			log.setLevel(Level.ERROR);
		} else if (MsgType == Log.DEBUG && Define.UserDefine.MsgType == Log.DEBUG) {
			log.setLevel(Level.DEBUG);
			log.debug(strMessage);
		} else if (MsgType == Log.INFO && Define.UserDefine.MsgType == Log.INFO) {
			log.setLevel(Level.INFO);
			log.info(strMessage);
		} else {
			log.setLevel(Level.OFF);
		}
	}

	public synchronized static void writeRootLog(String fileName, String message) throws IOException {
		System.out.println(message);
		// Plain concatenation with no separator added: a LogPath of "logs/" and a fileName of
		// "a.log" give "logs/a.log".
		fileName = Define.UserDefine.LogPath + fileName;
		// FileWriter is opened in append mode, so each message is added to the end of the
		// file.
		FileWriter writeLog = new FileWriter(fileName, true);
		BufferedWriter writer = new BufferedWriter(writeLog);
		writer.append(message);
		writer.newLine();
		writer.flush();
		writer.close();

	}
}
