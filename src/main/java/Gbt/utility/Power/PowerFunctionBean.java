/*
 * Starts one PowerFunctionThread per address, each writing to the configured log path. It then
 * polls them every 100 ms, publishing a completed-count message, and sets status only after all of
 * them have finished.
 */
package Gbt.utility.Power;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

/**
 * Power function bean.
 *
 */
public class PowerFunctionBean extends FunctionBean implements Runnable {
    private ArrayList<PowerFunctionThread> nodelist = new ArrayList<>();

    @Override
    public void run() {
        status = false;

        for (int i=0; i< address.length; i++) {
            PowerFunctionThread pt = new PowerFunctionThread(address[i], writeFilePath);
            nodelist.add(pt);
            pt.start();
        }

        boolean allStatus;

        // Each pass recounts from zero, so 3 of 5 threads done gives "Process complete... (3/5)".
        // With no addresses, the loop ends after one pass showing (0/0).
        do {
            int count=0;
            allStatus = true;
            for (int i=0;i<nodelist.size();i++){
                allStatus &= nodelist.get(i).isCompleted();
                if(nodelist.get(i).isCompleted()){
                    count++;
                }
            }
            message = "Process complete... (" + count +"/"+ nodelist.size() +")";
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                // ignore
            }
        } while (!allStatus);
        status = true;
    }
}
