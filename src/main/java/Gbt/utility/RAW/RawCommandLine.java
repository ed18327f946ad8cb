/*
 * Sends one raw IPMI request, given as netFn, command and optional data bytes, to every target
 * address. checkArgc turns the arguments into bytes and stores them in fields. run then copies
 * those fields into a RawFunctionBean started on a background thread. Progress is polled every 100
 * ms onto a single console line. For a single IP, the per-address response log is echoed
 * afterwards. Because run reads the parsed fields, checkArgc must succeed before the bean is
 * configured.
 */
package Gbt.utility.RAW;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

/**
 * Raw command line mode.
 *
 * <h1>Example:</h1>
 * <h2>AC OFF</h2>
 * <h3>Linux:</h3>
 *   <p>$ ipmitool raw 0x30 0x57 0x03 0x08 0x01 0x00</p>
 * <h3>GBT utility:</h3>
 *   <p>java -jar GbtUtility.jar raw 48 87 03 08 01 00 </p>
 *   <p>java -jar GbtUtility.jar raw 0x30 0x57 0x03 0x08 0x01 0x00 </p>
 */
public class RawCommandLine implements GbtUtilityInterface {
    private String[] argc;
    /**
     * Both start at zero and are overwritten by checkArgc. requestData holds every argument after
     * the first two and may be empty.
     */
    private byte netFn = 0, cmd = 0;
    private byte[] requestData;

    @Override
    public void setParameter(String[] argc) {
        this.argc = argc;
    }

    @Override
    public void run() throws Exception {
        if (!checkArgc(argc)) throw new ArgumentNotCorrectException();

        String[] addresses = CommonFunction.getIPList();

        RawFunctionBean rawCommand = new RawFunctionBean();
        rawCommand.setAddress(addresses);
        rawCommand.setWriteFilePath(Define.UserDefine.LogPath);
        rawCommand.setNetFn(netFn);
        rawCommand.setCmd(cmd);
        rawCommand.setRequestData(requestData);

        new Thread(rawCommand).start();

        do {
            String msg = rawCommand.getProgress();
            System.out.print("\r" + msg);
            Thread.sleep(100);
        } while (!rawCommand.isCompleted());

        System.out.println();

        if (GbtUtility.singleIP) {
            // This name matches the file RawFunctionThread writes for each address.
            GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath + addresses[0] + "_RawData.log");
            ArrayList<String> records = (ArrayList<String>) gr.getReadList();

            for (String str : records) {
                System.out.println(str);
            }
        }
    }

    private boolean checkArgc(String[] argc) {
        // netFn and cmd are both required, and any further arguments become request data.
        if (argc.length < 2) {
            System.out.println("Invalid data length.");
            return false;
        }

        try {
            // Each value is masked to its low 8 bits before the cast, so an out-of-range input
            // wraps: 0x1FF parses to 511 and is stored as 0xFF.
            netFn = (byte) (StringToByte(argc[0]) & 0xFF);
            cmd = (byte) (StringToByte(argc[1]) & 0xFF);

            // With exactly two arguments this array has length zero, and the request carries no
            // data.
            requestData = new byte[argc.length - 2];
            for (int i = 0; i < requestData.length; i++) {
                requestData[i] = (byte) (StringToByte(argc[i + 2]) & 0xFF);
            }
        } catch (Exception e) {
            // Any parse failure, such as a non-numeric token, rejects the whole command before
            // anything is sent.
            System.out.println("Input data wrong: " + e.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public void printHelpMessage() {
        System.out.println("raw data should be: ");
        System.out.println("  1. decimal, e.g. 06 01 70 39...");
        System.out.println("  2. hexadecimal, e.g. 0x38 0x30 0xd9...");
        System.out.println("");
        System.out.println("Example:");
        System.out.println("Example:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar raw 06 01");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 raw 0x38 0x29 0x01 0x02 0xc3");
    }

    @Override
    public String getCommandUsage() {
        return "java -jar GbtUtility.jar [options] raw [raw data]";
    }

    public int StringToByte(String data) {
        // A token containing 0x has every 0x removed and is read as hexadecimal, so 0x30 gives 48.
        // Any other token is read as decimal, so 08 gives 8 rather than being treated as octal.
        if (data.contains("0x")) {
            data = data.replace("0x", "");
            return Integer.parseInt(data, 16);
        }
        return Integer.parseInt(data, 10);
    }
}
