/*
 * Command-line entry for dumping logs from the current racks. It accepts no arguments and starts a
 * DumpLogFunctionBean on its own thread, using the current rack map and the configured log path.
 * It then polls the bean every 100 ms until it reports completion.
 */
package Gbt.utility.Openrack20.LogDump;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class DumpLogCommandLine implements GbtUtilityInterface {

	private String[] argc;

	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		
		if(!checkArgc(argc)){
			throw new ArgumentNotCorrectException();
		}
		
		try {
			DumpLogFunctionBean dump = new DumpLogFunctionBean();
			dump.setRackMap(CommonFunction.getCurrentRackMap());
			dump.setWriteFilePath(Define.UserDefine.LogPath);
			
			new Thread(dump).start();
			
			do{
				
				String msg = dump.getProgress();
				// The carriage return makes each progress message overwrite the previous one on
				// the same console line.
				System.out.print("\r"+msg);
				Thread.sleep(100);
					
			}while(!dump.isCompleted());
			
			// Ends the overwritten progress line so that later output starts on a fresh line.
			System.out.println();
			
		} catch (Exception e) {
			throw e;
		}
	}

	private boolean checkArgc(String[] argc) {
		
		if (argc.length != 0) {
			System.out.println("Invalid argument length.\n");
			return false;
		}
		
		return true;
	}

	@Override
	public void printHelpMessage() {

		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar rackex dump");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard rackex dump");
		
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] rackex dump";
	}
	

}
