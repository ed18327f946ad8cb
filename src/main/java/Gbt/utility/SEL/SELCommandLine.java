/*
 * Implements the sel command, which either reads or clears the system event log on every target
 * node. run accepts exactly one sub-argument, get or clear, and takes the addresses from
 * CommonFunction.getIPList. It starts an SELFunctionBean with those addresses and that action on
 * its own thread. It then prints the bean's progress every 100 ms until the bean completes. For a
 * single-IP get, the log file written for that address is printed afterwards; setParameter must be
 * called before run.
 */
package Gbt.utility.SEL;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;
import java.util.Iterator;

public class SELCommandLine implements GbtUtilityInterface {

    private String[] argc;

    public void setParameter(String[] argc) {
        this.argc = argc;
    }

    public void run() throws Exception {
        if (!checkArgc(argc))
            throw new ArgumentNotCorrectException();

        String IP[] = CommonFunction.getIPList();

        try {
            SELFunctionBean sel = new SELFunctionBean();
            sel.setAddress(IP);
            // argc[0] exists here because checkArgc required a length of exactly one.
            sel.setAction(argc[0]);
            new Thread(sel).start();

            // The loop polls every 100 ms and overwrites one console line with each update.
            do {
                String msg = sel.getProgress();
                System.out.print("\r" + msg);
                Thread.sleep(100l);
            }
            while (!sel.isCompleted());

            System.out.println();

            // Here the file name uses the address unchanged, without the colon replacement the SDR
            // commands apply.
            if (GbtUtility.singleIP && argc[0].equals("get")) {
                GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + IP[0] + "_SEL.log");
                ArrayList<String> records = (ArrayList<String>) gr.getReadList();
                Iterator it = records.iterator();
                while (it.hasNext()) {
                    String str = (String)it.next();
                    System.out.println(str);
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private boolean checkArgc(String[] argc) {
        boolean ret = true;
        do {
            // Exactly one word must follow sel.
            if (argc.length != 1) {
                System.out.println("Invalid argument length.\n");
                ret = false;
                break;
            }

            // Rejecting every other word means the bean only ever receives get or clear.
            if (!argc[0].equals("get") && !argc[0].equals("clear")) {
                System.out.println("Invalid command.\n");
                ret = false;
                break;
            }
        } while (false);

        return ret;
    }

    public void printHelpMessage() {
        System.out.println("Example:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar sel get");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 sel get");
        System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard sel clear");
    }

    public String getCommandUsage() {
        return "java -jar GbtUtility.jar [options] sel <get|clear>";
    }

}
