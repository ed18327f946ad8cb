/*
 * Checked exception whose message is the given text prefixed with "ERROR: ".
 */
package Gbt.server.exception;

public class SSHFailedException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public SSHFailedException(String err) {
        super("ERROR: " + err);
    }
}
