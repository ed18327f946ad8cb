/*
 * Runs the bmcver command: it rejects extra arguments, hands every address from
 * CommonFunction.getIPList to a BMCVersionFunctionBean on a new thread, and redraws that bean's
 * progress line until it reports completion. In single-IP mode it then prints the file LogPath
 * plus address plus _BMCVersion.log line by line.
 */
package Gbt.utility.BMCVersion;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

public class BMCVersionCommandLine implements GbtUtilityInterface {

    private String[] argc;

    @Override
    public void setParameter(String[] argc) {
        this.argc = argc;
    }

    @Override
    public void run() throws Exception {
        // Arguments are checked before the address list is built, so a bad command throws before
        // any network work.
        if (!checkArgc(argc)) {
            throw new ArgumentNotCorrectException();
        }

        String[] addresses = CommonFunction.getIPList();
        try {
            BMCVersionFunctionBean bmcver = new BMCVersionFunctionBean();
            bmcver.setAddress(addresses);
            (new Thread(bmcver)).start();
            // The body sleeps 100 ms before each isCompleted check, giving the bean's thread time
            // to clear its initial true status. The leading carriage return makes each message
            // overwrite the previous one.
            do {
                String msg = bmcver.getProgress();
                System.out.print("\r" + msg);
                Thread.sleep(100);
            } while (!bmcver.isCompleted());
            System.out.println();

            if (GbtUtility.singleIP) {
                GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + addresses[0] + "_BMCVersion.log");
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
        // bmcver takes no parameters of its own, so any element left after the options is an
        // error.
        if (argc.length != 0) {
            System.out.println("Invalid argument length.\n");
            return false;
        }
        return true;
    }

    @Override
    public void printHelpMessage() {
        System.out.println("Example:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar bmcver ");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 bmcver");
        System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100 Standard bmcver ");
    }

    @Override
    public String getCommandUsage() {
        return "java -jar GbtUtility.jar [options] bmcver";
    }
}
