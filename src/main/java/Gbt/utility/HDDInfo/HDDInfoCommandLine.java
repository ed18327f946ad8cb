package Gbt.utility.HDDInfo;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

public class HDDInfoCommandLine implements GbtUtilityInterface {

	/*
	 * command line usage example by Nodelist   : java -jar GbtUtility.jar hwinfo
	 * command line usage example by single IP  : java -jar GbtUtility.jar -H 10.1.27.79 hwinfo
	 * command line usage example by scan IP    : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard hwinfo
	 */

	private String[]	argc;

	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {

		// Only an empty argument list passes; the target addresses come from
		// CommonFunction.getIPList(), not from argc.
		if (checkArgc(argc) == false) {
			throw new ArgumentNotCorrectException();
		}

		String[] addresses = CommonFunction.getIPList();

		try {
			HDDInfoFunctionBean hddInfo = new HDDInfoFunctionBean();
			hddInfo.setAddress(addresses);
			hddInfo.setWriteFilePath(Define.UserDefine.LogPath);

			// Create a thread to run hdd info function
			new Thread(hddInfo).start();

			// Detect the process status
			do {
				String msg = hddInfo.getProgress();
				System.out.print("\r" + msg);
				Thread.sleep(100);
			} while (hddInfo.isCompleted() == false);
			System.out.println();

			// Print the hwinfo list from the log file
			if (GbtUtility.singleIP == true) {
				// Only in single-IP mode. This path must match the "<ip>_HWInfo.log" name that
				// HDDInfoFunctionThread writes under the same LogPath.
				GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + addresses[0] + "_HWInfo.log");
				ArrayList<String> records = (ArrayList<String>) gr.getReadList();
				for (String str : records) {
					System.out.println(str);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	private boolean checkArgc(String[] argc) {
		boolean status = true;

		// Any argument at all fails the check.
		if (argc.length != 0) {
			status = false;
			System.out.println("Invalid argument length.\n");
		}

		return status;
	}

	public void printHelpMessage() {
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar hwinfo");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 hwinfo");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard hwinfo");
	}

	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] hwinfo";
	}
}
