/*
 * Reads BMC versions from many addresses in parallel and tracks progress for a polling caller. run
 * starts one BMCVersion thread per address, then every 100 ms counts finished nodes into message
 * until all report completion. Callers read getProgress and isCompleted from another thread.
 */
package Gbt.utility.BMCVersion;

import Gbt.server.Common.Define;
import Gbt.server.bmc.BMCVersion;

import java.util.ArrayList;

public class BMCVersionFunctionBean implements Runnable {

    private String[] address;
    private String action;
    private String message = "";
    /**
     * Starts true and is cleared when run begins, so isCompleted reports false only while run is
     * in progress.
     */
    private boolean status = true;
    private ArrayList<BMCVersion> nodelist = new ArrayList<BMCVersion>();

    public BMCVersionFunctionBean() {
    }

    public void setAddress(String[] ip) {
        this.address = ip;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getProgress() {
        return message;
    }

    public synchronized boolean isCompleted() {
        return status;
    }

    @Override
    public void run() {
        status = false;
        try {
            Thread.sleep(100);
            for (int i = 0; i < address.length; i++) {
                // Each node gets the log directory and setWriteFile(false), and is kept in
                // nodelist for polling.
                BMCVersion bv = new BMCVersion(address[i], address[i]);
                bv.setWritePath(Define.UserDefine.LogPath);
                bv.setWriteFile(false);
                Thread t = new Thread(bv);
                t.start();
                nodelist.add(bv);
            }

            // poll every node until all have finished
            while (true) {
                int count = 0;
                boolean allStatus = true;
                for (int i = 0; i < nodelist.size(); i++) {
                    allStatus &= nodelist.get(i).isComplete();
                    if (nodelist.get(i).isComplete()) {
                        count++;
                    }
                }
                // With 5 nodes of which 3 are done, this reads Process complete... (3/5). An empty
                // address list leaves allStatus true, so the loop ends after one pass.
                message = "Process complete... (" + count + "/" + nodelist.size() + ")";
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }

                if (allStatus) {
                    status = true;
                    break;
                }
            }
        } catch (InterruptedException e) {
            System.out.println("Occur interrupted exception in BMCVersionFunctionBean");
        }
        // Runs after the loop ends and after a caught interrupt, so in both cases isCompleted
        // turns true.
        status = true;
    }

}
