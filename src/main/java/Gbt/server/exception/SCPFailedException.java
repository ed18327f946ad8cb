/*
 * Checked exception whose message is the given text prefixed with "ERROR: ".
 */
package Gbt.server.exception;

public class SCPFailedException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public SCPFailedException(String err) {
        super("ERROR: " + err);
    }
}
