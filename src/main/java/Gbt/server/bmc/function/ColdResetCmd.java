/*
 * Runnable that sends a single IPMI request to one BMC. The request uses the fixed NetFn and Cmd
 * bytes with no request data, the admin credentials in Define.UserDefine and a port taken from
 * SocketUtil.freePort. Any exception is logged and sets error, which callers read with isError
 * after run returns.
 */
package Gbt.server.bmc.function;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

public class ColdResetCmd implements Runnable
{
    private static byte NetFn = (byte) 0x06;
    private static byte Cmd = (byte) 0x02;

    private String IPAddress;
    private boolean error = false;

    public ColdResetCmd(String IPAddress)
    {
        this.IPAddress = IPAddress;
    }

    public boolean isError()
    {
        return error;
    }

    public void run()
    {
        try
        {
            int port = SocketUtil.freePort.get();
            byte[] RequestData = null;
            System.out.println("[ColdResetCmd] Send cold reset command to: " + IPAddress);

            GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(IPAddress, port, Define.UserDefine.BMCAdmin, Define.UserDefine.BMCPassword, NetFn, Cmd, RequestData);
            // The response is fetched but not examined, so only a thrown exception marks failure.
            @SuppressWarnings("unused")
            byte[] ResponseData = GbtsendCommand.getResponseData().getAllResponseData();
        }
        catch (Exception e)
        {
            System.out.println("[ColdResetCmd] "+ e.getMessage());
            error = true;
        }
    }

    public static void main(String[] args)
    {
        Define.UserDefine.loadProperties();
        String ip = "10.1.27.97";
        ColdResetCmd cr = new ColdResetCmd(ip);
        cr.run();
    }
}
