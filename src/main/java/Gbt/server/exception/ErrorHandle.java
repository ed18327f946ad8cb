/*
 * Routes a message to the log4j logger named by classPath, at one of five levels chosen by the
 * integer constants below. Both methods are static synchronized, so calls from all threads are
 * serialized on the class.
 */
package Gbt.server.exception;

import org.apache.log4j.Logger;

public class ErrorHandle {
	public static final int DEBUG = 0;
	public static final int INFO  = 1;
	public static final int WARN  = 2;
	public static final int ERROR = 3;
	public static final int FATAL = 4;
	
	/**
	 * A msgType outside 0 to 4 matches no branch and logs nothing.
	 */
	public synchronized static void LogToFile(String classPath, String description, int msgType) {
		Logger log = Logger.getLogger(classPath);
		if ( msgType == DEBUG ) {
			log.debug(description);
		} else if ( msgType == INFO ) {
			log.info(description);
		} else if ( msgType == WARN ) {
			log.warn(description);
		} else if ( msgType == ERROR ) {
			log.error(description);	
		} else if ( msgType == FATAL ) {
			log.fatal(description);
		}
	}
	
	public synchronized static void Log(String classPath, String ipAddress, String description, int msgType) {
		LogToFile(classPath , "IP(" + ipAddress + ") " + description, msgType);	
	}
}
