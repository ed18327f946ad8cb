/*
 * Fans one raw request out to a RawFunctionThread per address and checks on them every 200 ms.
 * While the threads run, message shows how many have completed. Once all are done, message is
 * replaced by a success tally and status is set true, so a caller sees the tally only after
 * completion.
 */
package Gbt.utility.RAW;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class RawFunctionBean extends FunctionBean implements Runnable {
    private ArrayList<RawFunctionThread> nodelist = new ArrayList<>();
    private byte netFn, cmd;
    private byte[] requestData;

    @Override
    public void run() {
        status = false;

        for (int i=0; i<address.length; i++) {
            RawFunctionThread rft = new RawFunctionThread(address[i], netFn, cmd, requestData, writeFilePath);
            nodelist.add(rft);
            rft.start();
        }

        int successCount = 0;
        boolean allStatus;

        do {
            int count = 0;
            // Both counters restart each pass, so the tally left after the last pass covers every
            // finished thread. For example, "Total 2/3 update success." means one node failed.
            successCount = 0;
            allStatus = true;

            for (int i=0; i<nodelist.size(); i++) {
                allStatus &= nodelist.get(i).isCompleted();
                if (nodelist.get(i).isCompleted()) count++;
                if (nodelist.get(i).isSuccess()) successCount++;
            }

            message = "Process complete... ("+ count + "/" + nodelist.size() + ")";
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                // ignore
            }
        } while (!allStatus);
        message = "Total " + successCount + "/" + nodelist.size() + " update success.";
        status = true;
    }

    public void setNetFn(byte netFn) {
        this.netFn = netFn;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public void setRequestData(byte[] requestData) {
        this.requestData = requestData;
    }
}
