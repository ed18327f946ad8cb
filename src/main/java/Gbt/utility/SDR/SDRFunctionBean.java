/*
 * Gathers sensor data records from a set of nodes in parallel, using one worker thread per
 * powered-on node. run first queries each address's chassis power state in turn. A powered-on node
 * gets an SdrBean configured with this bean's type, threshold flag and output path, which starts
 * at once; a powered-off node is only recorded. run then polls the workers every 100 ms, publishes
 * a progress string for getProgress, and sets the completion flag when every worker is done. All
 * setters must be called before the bean's thread starts, and callers invoke writePowerOffFile
 * only after isCompleted turns true.
 */
package Gbt.utility.SDR;

import Gbt.server.Chassis.ChassisStatus;
import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.sdr.SdrBean;

import java.util.ArrayList;
import java.util.Iterator;

public class SDRFunctionBean implements Runnable {

    private String   message = "";
    private String   type = "";
    private String[] address;
    /**
     * This is true before run begins and after it ends, and false only while run is working.
     */
    private boolean  status = true;
    private String    wrtieFilePath = "";
    /**
     * Each entry is a started SdrBean for a powered-on node; powerofflist holds the addresses
     * found off or unreachable.
     */
    private ArrayList<SdrBean> nodelist = new ArrayList<SdrBean>();
    private ArrayList<String> powerofflist = new ArrayList<String>();
    private boolean  thresholdRevision = false;

    public SDRFunctionBean() {
    }

    public void setAddress(String[] ip) {
        address = ip;
    }

    public void setSDRtype(String type) {
        this.type = type;
    }

    public void setWriteFilePath(String path) {
        wrtieFilePath = path;
    }

    public void setThresholdRevision(boolean flag) {
        thresholdRevision = flag;
    }

    public String getProgress() {
        return message;
    }

    public synchronized boolean isCompleted() {
        return status;
    }

    public void run() {
        status = false;

        message = "checking node power...";
        // The power checks run one after another on this thread, but each worker starts as soon as
        // its node passes.
        for (int i=0; i<address.length; i++) {
            if (isPowerON(address[i])) {
                SdrBean sb = new SdrBean(wrtieFilePath);
                sb.setSDRtype(type);
                sb.setThresholdRevision(thresholdRevision);
                sb.setAddress(address[i]);
                nodelist.add(sb);

                Thread st = new Thread(sb);
                st.start();
            }
            else {
                powerofflist.add(address[i]);
            }
        }

        boolean allStatus;
        do {
            int count = 0;
            allStatus = true;
            for (int j=0; j<nodelist.size(); j++) {
                // allStatus stays true only if every worker has finished; if every node was off,
                // the list is empty and the loop ends after one pass.
                allStatus &= nodelist.get(j).isCompleted();
                if (nodelist.get(j).isCompleted())
                    count++;
            }

            // Powered-off nodes count as already done: with 3 addresses, one of them off and one
            // of the two workers finished, the line shows (2/3).
            message = "Process complete... " + "(" + (count + powerofflist.size()) + "/" + (nodelist.size() + powerofflist.size()) + ")";

            try { Thread.sleep(100l); } catch (Exception e){} ;
        }
        while (!allStatus);

        // The flag is set only after all workers have finished, so the command lines see
        // completion only then.
        status = true;
    }

    public void writePowerOffFile() {
        Iterator it = powerofflist.iterator();
        while (it.hasNext()) {
            String IP = (String)it.next();
            ArrayList<String> records = new ArrayList<String>();
            records.add("Node power is off!");
            // Each powered-off address gets a one-line log named like the SDR logs, so a later
            // read of that file finds the notice.
            new GbtFileWrite(wrtieFilePath + IP.replaceAll(":", "_") + "_SDR.log", records, false);
        }
    }

    private boolean isPowerON(String ipAddress) {
        // The do-while(false) lets each failure leave with break and share the single return.
        boolean ret = true;
        do {
            try {
                // A port is taken from SocketUtil.freePort for this chassis query.
                int port = SocketUtil.freePort.get();
                ChassisStatus cs = new ChassisStatus(ipAddress, port, Define.UserDefine.username, Define.UserDefine.password);
                cs.SendCommand();
                // bit 0 of the power state is set when the node is powered on
                if ((cs.GetPowerState() & 1) != 1) {
                    ret = false;
                    break;
                }
            }
            catch (Exception e) {
                System.out.println("[SDRFunctionBean] " + e.getMessage());
                ret = false;
                break;
            }
        } while (false);
        return ret;
    }

}
