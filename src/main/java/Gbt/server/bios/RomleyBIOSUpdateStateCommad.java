/*
 * Asks a node's BMC once over IPMI for its BIOS update state and turns the first response byte
 * into status flags and text. run() sends a fixed NetFn, Cmd and request byte using the configured
 * credentials, then passes the reply to judgeStatus(). Callers read isComplete(), isSuccess(),
 * isError() and getStatus() after run() returns. Any exception sets only the error flag, so the
 * other fields keep their earlier values.
 */
package Gbt.server.bios;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

public class RomleyBIOSUpdateStateCommad {

    private boolean error = false;
    private boolean complete = false;
    private boolean success = false;
    private String status = "N/A";
    private String IPAddress;

    private static byte NetFn = (byte) 0x34;
    private static byte Cmd = (byte) 0x74;
    private static byte[] RequestData = {(byte) 0xFF};


    public RomleyBIOSUpdateStateCommad(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public void run() {
        try {

            int port = SocketUtil.freePort.get();
            GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(IPAddress, port, Define.UserDefine.username, Define.UserDefine.password, NetFn, Cmd, RequestData);
            KeyInIpmiCommandResponseData ResponseData = GbtsendCommand.getResponseData();
            byte[] RespData = ResponseData.getAllResponseData();
            judgeStatus(RespData);
        } catch (Exception e) {
            System.out.println("[RomlyBIOSUpdateStateCommad] " + e.getMessage());
            this.error = true;
            return;
        }
    }

    private void judgeStatus(byte[] RespData) {

        // An empty reply throws ArrayIndexOutOfBoundsException here, which run() catches and
        // reports as an error.
        byte statusByte = RespData[0];

        // Bytes 0xC8 through 0xCE are named phases; any other byte is treated as a percent done.
        switch (statusByte) {
            case (byte) 0xC8:     //200
                // Phases that are not final leave success untouched, so it keeps its last value,
                // which starts as false.
                complete = false;
                status = "Initial...";
                break;
            case (byte) 0xC9:     //201
                complete = true;
                success = false;
                status = "Get file fail...";
                break;
            case (byte) 0xCA:     //202
                complete = false;
                status = "Rebooting...";
                break;
            case (byte) 0xCB:     //203
                complete = true;
                success = false;
                status = "Start update timeout!";
                break;
            case (byte) 0xCC:     //204
                complete = false;
                status = "Update processing...";
                break;
            case (byte) 0xCD:     //205
                complete = true;
                success = false;
                status = "Update progress timeout!";
                break;
            case (byte) 0xCE:     //206
                complete = true;
                success = true;
                status = "Update finish!";
                break;
            // For example, a byte of 0x32 gives "Progressing: 50%".
            default:       //progressing
                complete = false;
                status = "Progressing: " + statusByte + "%";
        }
    }

    /**
     * Just for test
     */
    public static void main(String[] args) {
        Define.UserDefine.loadProperties();
        // Expects the BMC address as the first argument; running with no arguments throws before
        // any request is sent.
        String IP = args[0];
        RomleyBIOSUpdateStateCommad rbu = new RomleyBIOSUpdateStateCommad(IP);
        rbu.run();
        System.out.println(rbu.getStatus());
    }

}
