/*
 * Runs the fru command: it rejects any extra argument words, resolves the target addresses, and
 * starts a GroupFruBean on a background thread that writes its logs under the configured log path.
 * It then redraws the bean's progress on one console line until the bean reports completion. When
 * a single target was given, it prints that target's log file afterwards.
 */
package Gbt.utility.FRU;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.server.fru.GroupFruBean;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

public class FRUCommandLine implements GbtUtilityInterface {
	
	/**
	 * The words that follow the command name; setParameter must be called before run, because
	 * checkArgc reads argc.length.
	 */
	private String[] argc;

	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		// Check argc
		// ----------------------------------------------------------------------------
		if (!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}
		
		// Get IP list
		// ----------------------------------------------------------------------------
		String[] addresses = CommonFunction.getIPList();
		
		// Action
		// ----------------------------------------------------------------------------
		try {
			// Start main function
			GroupFruBean fru = new GroupFruBean();
			// The bean is fully configured before its thread starts, so Thread.start makes these
			// settings visible to the new thread.
			fru.reinitial();
			fru.setAddress(addresses);
			fru.setWriteFilePath(Define.UserDefine.LogPath);
			new Thread(fru).start();
			
			// Showing progress
			while (true) {
				String msg = fru.getProgress();
				// The leading carriage return moves the cursor back to the start of the line, so
				// each progress message overwrites the one before it; the println after the loop
				// then ends that line.
				System.out.print("\r" + msg);
				Thread.sleep(100);
				// The check comes after the print and the sleep, so at least one progress line is
				// always shown, even when the bean finishes at once.
				if (fru.isCompleted()) break;
			}
			System.out.println();
			
			// Show message
			if ( GbtUtility.singleIP ) {
				GbtFileRead fileReader = new GbtFileRead(Define.UserDefine.LogPath+addresses[0]+"_FRU.log");
				ArrayList<String> records = (ArrayList<String>)fileReader.getReadList();
				for (String record:records) {
					System.out.println(record);
				}
			}
			
		} catch (Exception e) {
			throw e;
		}
	}

	
	/**
	 * The fru command takes no arguments, so any word makes this return false and run throws
	 * ArgumentNotCorrectException.
	 */
	private boolean checkArgc(String[] argc) {
		if (argc.length != 0){
			System.out.println("Invalid argument length.\n");
			return false;
		}
		return true;
	}

	@Override
	public void printHelpMessage() {
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar fru");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 fru");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard fru");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] fru";
	}

}
