/*
 * Checked exception that carries no message or cause.
 */
package Gbt.server.exception;

public class ArgumentNotCorrectException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public ArgumentNotCorrectException() {
    }
}
