/*
 * Checked exception whose message is the given text prefixed with "ERROR: ".
 */
package Gbt.server.exception;

public class firmwareUpdateFailedException extends Exception
{   
	public 
	firmwareUpdateFailedException(String err)
	{
        super("ERROR: " + err);
    }	
	
    private static final long serialVersionUID = 1L;
    
}
