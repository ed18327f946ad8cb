/*
 * Reads the current power draw of every target address and prints it to the console. run first
 * confirms that no extra arguments were given. It then hands the address list from CommonFunction
 * to a PowerFunctionBean running on a background thread. It polls the bean's progress text every
 * 100 ms, using a carriage return to overwrite one console line. When only a single IP is
 * targeted, run reads back the per-address log file written by the worker thread and echoes it
 * line by line once the bean reports completion.
 */
package Gbt.utility.Power;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

/**
 * Power command line mode.
 *
 */
public class PowerCommandLine implements GbtUtilityInterface {
    private String[] argc;

    @Override
    public void setParameter(String[] argc) {
        this.argc = argc;
    }

    @Override
    public void run() throws Exception {
        // The power command takes no arguments of its own, so any leftover argument fails here
        // before any node is contacted.
        if (!checkArgc(argc)) throw new ArgumentNotCorrectException();

        String[] addresses = CommonFunction.getIPList();

        try {
            PowerFunctionBean power = new PowerFunctionBean();
            power.setAddress(addresses);
            power.setWriteFilePath(Define.UserDefine.LogPath);

            new Thread(power).start();

            // A do-while shows progress at least once, even if the bean finishes before the first
            // check.
            do {
                String msg = power.getProgress();
                System.out.print("\r" + msg);
                Thread.sleep(100);
            } while (!power.isCompleted());

            System.out.println();

            if (GbtUtility.singleIP) {
                // This name must match what PowerFunctionThread writes: log path, then address,
                // then _PowerConsumption.log.
                GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + addresses[0] + "_PowerConsumption.log");
                ArrayList<String> records = (ArrayList<String>) gr.getReadList();

                for (String str : records) {
                    System.out.println(str);
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private boolean checkArgc(String[] argc) {
        if (argc.length != 0) {
            System.out.println("Invalid argument length.\n");
            return false;
        }

        return true;
    }

    @Override
    public void printHelpMessage() {
        System.out.println("Example:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar power");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 power");
        System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard power");
    }

    @Override
    public String getCommandUsage() {
        return "java -jar GbtUtility.jar [options] power";
    }
}
