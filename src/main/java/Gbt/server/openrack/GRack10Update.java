/*
 * Runs a firmware update for one rack on its own thread, choosing the RMC pair or the fan control
 * board by the target string given at construction. For RMC, it first checks that neither
 * controller address is the all-zero string and that SSH probes identify them as RMC A and RMC B.
 * It then starts one GRack10UpdateRMC worker per controller, both sharing a single updateState,
 * and calls status.run() while polling the workers. The fan board path starts one
 * GRack10UpdateFanBoard worker against the RMC A address. Results are reported through status
 * messages and the success flag.
 */
package Gbt.server.openrack;

import Gbt.server.Common.updateState;

public class GRack10Update extends Thread {

    // Main Define
    public static String updateTarget_RMC = "RMC";
    public static String updateTarget_FanBoard = "FanControlBoard";
    private boolean done;
    private boolean success;
    private rackStruct selectedRack;
    private String rackSN;
    private String directoryPathName;
    private String updateTarget;
    private updateState status;

    private static String Msg_UpdateRack = "Initiating rack for update....";
    private static String Msg_UpdateRackFail = "Rack update fail";
    private static String Msg_CheckFWFail = "Check rack firmware fail";
    private static String Msg_AllSuccess = "Rack update success";

    public GRack10Update(rackStruct r, String uTarget, String dpName) {
        selectedRack = r;
        rackSN = r.rackID;
        updateTarget = uTarget;
        directoryPathName = dpName;
    }

    public void run() {
        done = false;
        success = true;
        // Targets are matched with equals against the two static names. Any other value skips both
        // branches, so success keeps the true set just above and status is never created.
        if (updateTarget.equals(updateTarget_RMC)) {
            if (checkBothRMCExist(selectedRack)) {

                // initial update rack status table
                status = new updateState(rackSN);

                GRack10UpdateRMC updateRackRMCA = new GRack10UpdateRMC(selectedRack.rackID, "RMCA",
                        selectedRack.RMC_AM_IP, directoryPathName, status);
                updateRackRMCA.start();

                GRack10UpdateRMC updateRackRMCB = new GRack10UpdateRMC(selectedRack.rackID, "RMCB",
                        selectedRack.RMC_BS_IP, directoryPathName, status);
                updateRackRMCB.start();

                // Wait for update completed.
                while (!updateRackRMCA.isCompleted() || !updateRackRMCB.isCompleted()) {
                    status.run();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                }

                if (updateRackRMCA.isfailed() || updateRackRMCB.isfailed()) {
                    // When both workers fail, only the RMC A message is written, because A is
                    // checked first.
                    if (updateRackRMCA.isfailed())
                        status.setStatusImmediately("[" + selectedRack.rackID + "] RMC A update fail!");
                    else
                        status.setStatusImmediately("[" + selectedRack.rackID + "] RMC B update fail!");

                    success = false;
                 } else {
                    status.setStatusImmediately("[" + selectedRack.rackID + "] Update RMC success!");
                    System.out.println("[" + selectedRack.rackID + "] Update RMC success!");

                    success = true;
                }

            } // if check both node exist
            else {
                // RMC check failed
                System.out.println("[" + selectedRack.rackID + "] End process.");
                // Because status is not created on this path, the failure is reported only on
                // standard output and through success.
                success = false;
            }
        } else if (updateTarget.equals(updateTarget_FanBoard)) {

            status = new updateState(rackSN);

            GRack10UpdateFanBoard update = new GRack10UpdateFanBoard(selectedRack.rackID, "FanBoard",
                    selectedRack.RMC_AM_IP, directoryPathName, status);
            update.start();

            // Wait for update completed.
            while (!update.isCompleted()) {
                status.run();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }

            if (update.isfailed()) {
                status.setStatusImmediately("[" + selectedRack.rackID + "] Update fan board fail!");
                success = false;
            } else {
                status.setStatusImmediately("[" + selectedRack.rackID + "] Update fan board success!");
                success = true;
            }

        }
    }

    /**
     * Returns false at the first check that fails and prints the reason. Each address is compared
     * to the all-zero string first, so no SSH connection is attempted when either is unset.
     * Otherwise both SSH probes must confirm the expected role.
     */
    private boolean checkBothRMCExist(rackStruct rack) {
        if (rack.RMC_AM_IP.equals("0.0.0.0")) {
            System.out.println(
                    "[" + selectedRack.rackID + "] RMC A IP is 0.0.0.0, please check Nodelist.log!");
            return false;
        } else if (rack.RMC_BS_IP.equals("0.0.0.0")) {
            System.out.println(
                    "[" + selectedRack.rackID + "] RMC B IP is 0.0.0.0, please check Nodelist.log!");
            return false;
        } else {
            // check if it is real RMC A /RMC B
            sshNodeThread sshRMCA = new sshNodeThread(rack.RMC_AM_IP);
            // run() is called directly instead of start(), so each SSH probe finishes on this
            // thread before its result is read. Both probes complete before either result is
            // checked.
            sshRMCA.run();
            sshNodeThread sshRMCB = new sshNodeThread(rack.RMC_BS_IP);
            sshRMCB.run();

            if (!sshRMCA.isRMCA()) {
                System.out.println("[" + selectedRack.rackID + "] " + rack.RMC_AM_IP + " is not RMC A!");
                return false;
            }
            if (!sshRMCB.isRMCB()) {
                System.out.println("[" + selectedRack.rackID + "] " + rack.RMC_BS_IP + " is not RMC B!");
                return false;
            }

            return true;
        }
    }

}
