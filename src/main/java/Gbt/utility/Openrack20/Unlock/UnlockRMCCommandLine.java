/*
 * Menu command that unlocks the OR20 racks in the current rack map. It runs UnlockRMCFunctionBean
 * on a worker thread while this thread redraws the bean's progress text on one console line.
 * setParameter must be called before run().
 */
package Gbt.utility.Openrack20.Unlock;

import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class UnlockRMCCommandLine implements GbtUtilityInterface{
	private String[] argc;
	public void setParameter(String[] argc){
		this.argc = argc;
	}
	public void run() throws Exception {
		// Any argument makes this fail; the racks come from CommonFunction, not from the
		// arguments.
		if (!checkArgc(argc)) throw new ArgumentNotCorrectException();
		try {
			UnlockRMCFunctionBean unlock = new UnlockRMCFunctionBean();
			unlock.setRackMap(CommonFunction.getCurrentRackMap());
			new Thread(unlock).start();
			// The do-while prints at least once. The '\r' returns to the start of the line, so
			// each 100 ms refresh overwrites the previous text.
			do {
				String msg = unlock.getProgress();
				System.out.print('\r'+msg);
				Thread.sleep(100);
			}while (!unlock.isCompleted());
			System.out.println();
		}
		catch (Exception e) {
			throw e;
		}
	}
	private boolean checkArgc(String[] argc) {
		if(argc.length != 0){
			System.out.println("Invalid argument length.\n");
			return false;
		}
		return true;
	}
	public void printHelpMessage(){
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar rackex unlock");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard rackex unlock");

	}
	public String getCommandUsage(){
		return "java -jar GbtUtility.jar [options] rackex unlock";
	}

}
