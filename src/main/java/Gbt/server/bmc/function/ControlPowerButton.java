/*
 * Sends one of two fixed IPMI requests, built from the NetFn and Cmd below, to one BMC: unlock
 * sends one body and lock sends the other. Both use the admin credentials from Define.UserDefine
 * and a port from SocketUtil.freePort, and both follow the same path, differing only in the
 * request bytes.
 */
package Gbt.server.bmc.function;

import Gbt.server.Chassis.SendChassis;
import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

public class ControlPowerButton
{
    private static byte NetFn = (byte) 0x38;
    private static byte Cmd = (byte) 0x30;

    /**
     * The two request bodies differ only in the third byte: 0x00 for unlock and 0x04 for lock.
     */
    private byte[] unlockReq =
    { 0x00, 0x00, 0x00 };
    private byte[] lockReq =
    { 0x00, 0x00, 0x04 };

    private String IPAddress;
    /**
     * Set on any exception in either method and never cleared, so an instance still reports an
     * earlier failure after a later success.
     */
    private boolean error = false;

    public ControlPowerButton(String IPAddress)
    {
        this.IPAddress = IPAddress;
    }

    public boolean isError()
    {
        return error;
    }

    public void unlock()
    {
        try
        {
            int port = SocketUtil.freePort.get();
            System.out.println("[UnlockPowerButton] Send unlock power button command to: " + IPAddress);
            
            GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(IPAddress, port, Define.UserDefine.BMCAdmin, Define.UserDefine.BMCPassword, NetFn, Cmd, unlockReq);
            // The response is read and discarded; success means only that no exception was thrown.
            @SuppressWarnings("unused")
            byte[] ResponseData = GbtsendCommand.getResponseData().getAllResponseData();

        }
        catch (Exception e)
        {
            System.out.println("[UnlockPowerButton] "+ e.getMessage());
            error = true;
        }
    }

    public void lock()
    {
        try
        {
            int port = SocketUtil.freePort.get();
            System.out.println("[UnlockPowerButton] Send lock power button command to: " + IPAddress);

            GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(IPAddress, port, Define.UserDefine.BMCAdmin, Define.UserDefine.BMCPassword, NetFn, Cmd, lockReq);
            @SuppressWarnings("unused")
            byte[] ResponseData = GbtsendCommand.getResponseData().getAllResponseData();
        }
        catch (Exception e)
        {
            System.out.println("[UnlockPowerButton] "+ e.getMessage());
            error = true;
        }
    }

    /**
     * Manual run: unlocks one BMC, waits three seconds, then sends chassis command 2 through
     * SendChassis.
     */
    public static void main(String[] args) throws Exception {
        Define.UserDefine.loadProperties();
        String IP = "203.0.113.100";

        ControlPowerButton cpb = new ControlPowerButton(IP);
        cpb.unlock();

        Thread.sleep(3000);

        SendChassis sc = new SendChassis(IP);
        sc.SendCommand(2); 
    }
}
