/*
 * Implements the mesensor command, which collects sensor records of type "ME" from each target
 * node. run rejects any extra arguments and takes the target addresses from
 * CommonFunction.getIPList. It then hands those addresses to an SDRFunctionBean running on its own
 * thread. The calling thread polls that bean every 100 ms, redrawing one progress line with a
 * carriage return, until the bean reports completion. Only then does it write the power-off
 * notices and, for a single-IP run, echo that node's log to the console; setParameter must be
 * called first because run reads the stored arguments.
 */
package Gbt.utility.SDR;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;
import java.util.Iterator;

public class MECommandLine implements GbtUtilityInterface {

    private String[] argc;

    public void setParameter(String[] argc) {
        this.argc = argc;
    }

    public void run() throws Exception {
        // checkArgc has already printed the reason before this exception is raised.
        if (!checkArgc(argc))
            throw new ArgumentNotCorrectException();

        String IP[] = CommonFunction.getIPList();

        try {
            SDRFunctionBean sdr = new SDRFunctionBean();
            sdr.setSDRtype("ME");
            sdr.setAddress(IP);
            sdr.setWriteFilePath(Define.UserDefine.LogPath);
            // Threshold revision is left at the bean's default of false, which is the one setting
            // besides the type that differs from the sdr command.
            new Thread(sdr).start();

            // As a do-while loop, it prints at least one progress line even when the bean is
            // already done.
            do {
                String msg = sdr.getProgress();
                System.out.print("\r" + msg);
                Thread.sleep(100l);
            }
            while (!sdr.isCompleted());

            System.out.println();
            // This runs after the poll loop, so the bean's power-off list is final.
            sdr.writePowerOffFile();

            if (GbtUtility.singleIP) {
                // The name matches the one writePowerOffFile uses, with colons in the address
                // turned into underscores, so a powered-off node shows its power-off notice here.
                GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + IP[0].replaceAll(":", "_") + "_SDR.log");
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
            // mesensor takes no sub-arguments, so any non-zero length is rejected.
            if (argc.length != 0) {
                System.out.println("Invalid argument length.\n");
                ret = false;
                break;
            }
        } while (false);

        return ret;
    }

    public void printHelpMessage() {
        System.out.println("Example:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar mesensor");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 mesensor");
        System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard mesensor");
    }

    public String getCommandUsage() {
        return "java -jar GbtUtility.jar [options] mesensor";
    }

}
