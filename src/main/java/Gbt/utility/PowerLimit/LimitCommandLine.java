/*
 * Sets or clears a power limit on each target address from the command line. checkArgc parses the
 * subcommand into option and value. run passes both, with the address list, to a PowerLimitBean
 * started on its own thread. It then prints the bean's progress once a second on a single console
 * line until the bean reports completion. run depends on checkArgc having filled option and value
 * first.
 */
package Gbt.utility.PowerLimit;

import Gbt.server.NodeManager.PowerLimitBean;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

/**
 * <h1>PowerLimit command line mode.</h1>
 *
 */
public class LimitCommandLine implements GbtUtilityInterface {
    private String[] argc;
    /**
     * Both are filled by checkArgc: option is 0 for set and 1 for deactivate, and value is the
     * limit used with set.
     */
    private int option, value;

    @Override
    public void setParameter(String[] argc) {
        this.argc = argc;
    }

    @Override
    public void run() throws Exception {
        if (!checkArgc(argc)) throw new ArgumentNotCorrectException();

        String[] addresses = CommonFunction.getIPList();
        try {
            PowerLimitBean limit = new PowerLimitBean();
            limit.setAddress(addresses);
            limit.setOption(option);
            limit.setValue(value);

            new Thread(limit).start();

            do {
                String msg = limit.getProgress();
                System.out.print("\r" + msg);
                Thread.sleep(1000);
            } while (!limit.isCompleted());

            System.out.println();

        } catch (Exception e) {
            throw e;
        }
    }

    private boolean checkArgc(String[] argc) {
        if (argc.length != 1 && argc.length != 2) {
            System.out.println("Invalid argument length.\n");
            return false;
        }

        // argc[0] is safe to read here because the length check already passed.
        if (argc[0].equals("set")) {
            option = 0;
            try {
                // A missing or non-numeric value falls back to 220. For example, "limit set" and
                // "limit set abc" both set 220, while "limit set 180" sets 180.
                value = Integer.parseInt(argc[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                value = 220;
            }
        } else if (argc[0].equals("deactivate")) {
            // deactivate leaves value at its prior value and accepts a second argument without
            // reading it.
            option = 1;
        } else {
            System.out.println("Invalid command.\n");
            return false;
        }

        return true;
    }

    @Override
    public void printHelpMessage() {
        System.out.println("Example:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar limit set 220");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 limit set 220");
        System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard limit deactivate");
    }

    @Override
    public String getCommandUsage() {
        return "java -jar GbtUtility.jar [options] limit <set|deactivate>[value(set only)]";
    }
}
