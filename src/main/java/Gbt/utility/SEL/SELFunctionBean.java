/*
 * Runs an event-log action across many nodes at once, one thread per address. For get, each node
 * gets a reinitialised SELPageBean that writes its log under Define.UserDefine.LogPath. Any other
 * action clears the log through one ClearSEL per node. Both branches then poll all workers,
 * publish a count of finished nodes through getProgress, and set the completion flag once all
 * report done. The setters must be called before the bean's thread starts.
 */
package Gbt.utility.SEL;

import Gbt.server.Common.Define;
import Gbt.server.sel.ClearSEL;
import Gbt.server.sel.SELPageBean;

import java.util.ArrayList;

public class SELFunctionBean implements Runnable {
    private String        address[];
    private String        action;
    private String        message = "";
    /**
     * This flag is false only while run is working, and it is what isCompleted reports.
     */
    private boolean       status = true;

    public SELFunctionBean () {
    }

    public void setAddress(String[] ip) {
        address = ip;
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

    public void run() {
        status = false;

        // Any action other than "get" takes the clear branch; SELCommandLine only passes get or
        // clear.
        if (action.equals("get")) {
            ArrayList<SELPageBean> nodelist = new ArrayList<SELPageBean>();

            for (int i=0; i<address.length; i++) {
                SELPageBean spb = new SELPageBean();
                spb.reinitial();
                spb.setAddress(address[i]);
                spb.setWriteFile(true);
                spb.setWriteFilePath(Define.UserDefine.LogPath);
                nodelist.add(spb);
                new Thread(spb).start();
            }

            boolean allStatus;
            do {
                int count = 0;
                allStatus = true;
                for (int i=0; i<nodelist.size(); i++) {
                    // allStatus ends true only when every worker is done; with no addresses the
                    // loop stops after one pass showing (0/0).
                    allStatus &= nodelist.get(i).isCompleted();
                    if (nodelist.get(i).isCompleted())
                        count++;
                }

                // With 4 nodes of which 3 have finished, the line reads (3/4).
                message = "Process complete... " + "(" + count + "/" + nodelist.size() + ")";

                try { Thread.sleep(100l); } catch (Exception e){} ;
            }
            while (!allStatus);
        }
        else {
            ArrayList<ClearSEL> nodelist = new ArrayList<ClearSEL>();

            for (int i=0; i<address.length; i++) {
                ClearSEL cs = new ClearSEL(address[i]);
                // Each thread is named after its address, which identifies it in a thread dump.
                Thread nt = new Thread(cs, "ClearSEL:" + address[i]);
                nodelist.add(cs);
                nt.start();
            }

            boolean allStatus;
            do {
                int count = 0;
                allStatus = true;

                for (int i=0; i<nodelist.size(); i++) {
                    allStatus &= nodelist.get(i).isComplete();
                    if (nodelist.get(i).isComplete())
                        count++;
                }

                message = "Process complete... " + "(" + count + "/" + nodelist.size() + ")";
                // This branch prints the progress line itself and polls once a second, while the
                // get branch leaves printing to the caller and polls every 100 ms.
                System.out.print("\r" + message);

                try { Thread.sleep(1000l); } catch (Exception e){} ;
            }
            while (!allStatus);
        }

        // The flag is set only after the chosen branch has seen every worker finish.
        status = true;
    }
}
