package Gbt.utility.menu;

import Gbt.server.exception.ArgumentNotCorrectException;

import java.util.HashMap;

/**
 * Base for commands that dispatch to sub-commands. Subclasses fill CommandMap, then call
 * rebuildArguments() and run() in that order.
 */
public class SubCommandLine 
{
	protected String [] argc;
	protected String functionName = ""; 
	protected GbtUtilityInterface gbt = null;
	protected HashMap<String, GbtUtilityInterface> CommandMap = new HashMap<String, GbtUtilityInterface>();
	
	/**
	 * Directly set parameter without rebuilding argument
	 * */
	public void setParameter(String [] argc) {
		this.argc = argc;
	}
	
	/**
	 * Rebuild arguments to get corrected parameter input
	 * Must call this method after setParameter() to obtain valid input parameters
	 * ,and then create a instance of subcommandline and invoke run() method
	 * Example:
	 * argc = {get, boot, none}
	 * after rebuildArguments, it is rebuilt as
	 * argc = {boot, none}
	 * */
	public void rebuildArguments() throws ArgumentNotCorrectException {
		// An empty argument list has no sub-command name and is reported as an argument error.
		if(argc.length == 0)
			throw new ArgumentNotCorrectException();
		
		String [] tempArgc = argc;
		this.functionName = argc[0];
		// argc is replaced by a new, shorter array. The array passed to setParameter keeps all its
		// entries.
		argc = new String [argc.length-1];
		for(int k=0; k<argc.length; k++) {
			argc[k] = tempArgc[k+1];
		}
	}

	/**
	 * Invoke corresponding commandline class and set argument which rebuilded in rebuildArguemnts
	 * before calling this method, need to make sure you have called rebuildArguments()
	 * or you might encouter exception
	 * */
	public void run() throws Exception {
		// gbt keeps the matched sub-command so subclasses can show its help afterwards.
		gbt = CommandMap.get(functionName);
		if (gbt != null) {
			try {
				gbt.setParameter(argc);
				gbt.run();
			} catch (Exception e) {
				// The exception is rethrown unchanged. For example, ArgumentNotCorrectException
				// still reaches the top-level handler, which prints usage.
				throw e;
			}
		}
		else 
			throw new ArgumentNotCorrectException();
	}
	
}
