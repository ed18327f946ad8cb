/*
 * Fans out SMBIOS collection. run starts one file-writing SMBIOSFunctionThread per address and
 * polls them until all finish. While it polls, it keeps a progress string and a done flag, which
 * another thread reads through getProgress and isCompleted. The flag starts true, drops to false
 * when run begins and returns to true only after every worker reports completion.
 */
package Gbt.utility.SMBIOS;

import java.io.Serializable;
import java.util.ArrayList;

public class SMBIOSFunctionBean implements Runnable, Serializable {
    private static final long serialVersionUID = 1L;

    //completed will set true when all threads completed.
    private boolean status = true;
    private String address[];
    private String message = "";
    private String writeFilePath;

    public void setAddress(String ip[]) {
        address = ip;
    }

    public void setPath(String writeFilePath) {
        this.writeFilePath = writeFilePath;
    }

    /**
     * Return complete/total node number.
     */
    public String getProgress() {
        return message;
    }

    public synchronized boolean isCompleted() {
        return status;
    }

    @Override
    public void run() {
        ArrayList<SMBIOSFunctionThread> nodelist = new ArrayList<SMBIOSFunctionThread>();
        status = false;

        //Create thread and start. Set writefile to true.
        for (int i = 0; i < address.length; i++) {
            SMBIOSFunctionThread mt;
            mt = new SMBIOSFunctionThread(address[i], writeFilePath);

            nodelist.add(mt);
            mt.start();
        }

        //Wait thread completed.
        boolean allStatus;
        do {
            int count = 0;
            allStatus = true;
            for (int i = 0; i < nodelist.size(); i++) {
                allStatus &= nodelist.get(i).isCompleted();
                if (nodelist.get(i).isCompleted()) {
                    count++;
                }
            }
            // Example: with 5 addresses and 3 finished, this reads "Process complete... (3/5)".
            // With no addresses the loop passes once and shows (0/0).
            message = "Process complete... (" + count + "/" + nodelist.size() + ")";
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
        } while (!allStatus);

        status = true;
    }
}
