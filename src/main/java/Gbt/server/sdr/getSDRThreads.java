/*
 * Starts one getSDR thread per target, each writing its records to a file, then blocks until every
 * instance reports isComplete.
 */
package Gbt.server.sdr;

import java.util.ArrayList;

public class getSDRThreads {

	public void getTargetIPSDR(ArrayList<String> target, String writeFilePath) {

		ArrayList<getSDR> SDRlist = new ArrayList<getSDR>();
		try {

			for (String IPInfo : target) {
				String IP = "";
				String ID = "";
				// "a/b/c" gives IP a and ID "b_c", with later segments ignored; anything with
				// fewer slashes is used whole as both IP and ID.
				if (IPInfo.split("/").length > 2) {
					String[] IPInfosplit =IPInfo.split("/");
					IP = IPInfosplit[0];
					ID = IPInfosplit[1]+"_"+IPInfosplit[2];
				} else {
					IP = IPInfo;
					ID = IPInfo;
				}

				// Create getSDR object
				getSDR gs = new getSDR(IP);
				gs.setID(ID);
				gs.setPath(writeFilePath);
				gs.setWriteFile(true);

				// Start getting thread
				Thread nt = new Thread(gs, "getSDR:" + IP);
				nt.start();

				SDRlist.add(gs);
				// Starts are spaced 500 ms apart.
				Thread.sleep(500);

			}

			boolean allComplete = false;

			// Rechecks every second; finished IPs are printed again on each pass until all are
			// done.
			while (!allComplete) {
				System.out.println("[getSDRThreads] Watting for complete...");
				allComplete = true;
				for (getSDR gs : SDRlist) {
					if (!gs.isComplete())
						allComplete = false;
					else
						System.out.println("[getSDRThreads] Get " + gs.getIP() + " SDR complete!");
				}
				Thread.sleep(1000);
			}

			System.out.println("[getSDRThreads] Get all IP SDR complete.");

		} catch (Exception e) {
			System.out.println("[getSDRThread] Get SDR exception");
			e.printStackTrace();
		}

	}

}
