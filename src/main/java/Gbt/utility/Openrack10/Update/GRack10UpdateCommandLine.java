/*
 * Updates firmware on every rack returned by CommonFunction.getCurrentRackMap. run validates the
 * arguments first, which picks the target (RMC or fan board) and the firmware file name. It then
 * builds one OpenRack10updateThread per rack, configures it and runs it. The GbtRmcpPingThread
 * pool is shut down in a finally block whether the loop finishes, returns early on an empty map,
 * or fails.
 */
package Gbt.utility.Openrack10.Update;

import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.openrack.OpenRack10updateThread;
import Gbt.server.openrack.rackStruct;
import Gbt.server.todormcpping.GbtRmcpPingThread;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class GRack10UpdateCommandLine implements GbtUtilityInterface {

	private String[] argc;
	private boolean updateRMC = false;
	private boolean updateFanboard = false;
	private String fileName = "";

	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {

		HashMap<String, rackStruct> rackMap = new HashMap<String, rackStruct>();

		// Validation happens before the rack map is read, so bad arguments throw without any rack
		// being touched.
		if (!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}

		rackMap = CommonFunction.getCurrentRackMap();

		try {
			
			if( rackMap.isEmpty() ){
				System.out.println("Available rack not found.");
				return;
			}
			
			for (String rackID : rackMap.keySet()) {

				rackStruct rack = rackMap.get(rackID);

				ArrayList<String> rackDeploy = new ArrayList<String>();
				
				rackDeploy.add(rackID + "rack Deploy\n");

				rackDeploy.add("RMC Master: " + rack.RMC_AM_IP + "\n");
				rackDeploy.add("RMC Slave : " + rack.RMC_BS_IP + "\n");
				
				OpenRack10updateThread updaterack = new OpenRack10updateThread(
						rackID);
				updaterack.setFileName(fileName);
				updaterack.setRack(rack);
				// After a non-empty argument list passes checkArgc, exactly one of the two flags
				// is true; with an empty list neither do call is made.
				if (updateRMC) {
					updaterack.doUpdateRMC();
				} else if (updateFanboard) {
					updaterack.doUpdateFanBoard();
				}
				// run is called directly instead of start, so each rack's update returns before
				// the next rack is handled.
				updaterack.run();

			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Execute update failed. ");
			// The failure is printed and then rethrown so that the caller still sees it.
			throw e;
		}finally{
			GbtRmcpPingThread.shutdownThreadPool();
		}

	}

	@Override
	public void printHelpMessage() {

		System.out.println("Parameters: ");
		System.out
				.println("    [Firmware]         : RMC Firmware package, image package only support tgz, zip file.");
		System.out
				.println("    During updating, will only show rack status, and rack detail will be stored to ./log\n");
		System.out.println("Example:");
		System.out
				.println("    by Nodelist        : java -jar GbtUtility.jar rackst update ./rmc.v059.tgz");
		System.out
				.println("    by scan IP         : java -jar GbtUtility.jar -S 10.1.27.10,10.1.27.250,OR10 rackst update ./rmc.v059.tgz\n");
		System.out
				.println("    by directly assign : java -jar GbtUtility.jar -R 10.1.27.10,10.1.27.250,OR10 rackst update ./rmc.v059.tgz\n");

	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar rackst update <rmc|fanboard> <Firmware>";
	}

	private boolean checkArgc(String[] argc) {

		// Example: rmc ./rmc.tgz sets updateRMC and fileName, while rmc on its own sets the flag
		// but then returns false.
		if (argc.length > 0) {

			if (argc[0].equals("rmc")) {
				this.updateRMC = true;
			} else if (argc[0].equals("fanboard")) {
				this.updateFanboard = true;
			} else
				return false;

			if (argc.length < 2)
				return false;

			fileName = argc[1];
			System.out.println("File" + fileName);
		}

		return true;

	}

	
}
