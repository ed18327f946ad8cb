/*
 * Checked exception whose message is the given text, unchanged.
 */
package Gbt.server.exception;

public class BMCisNotSupportFunctionException extends Exception {
    private static final long serialVersionUID = 1L;
    
	public BMCisNotSupportFunctionException(String err) {
        super(err);
    }
}
