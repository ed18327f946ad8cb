/*
 * Sends one raw IPMI request to a single address on its own thread and keeps the response as
 * spaced hex text. Success and completion are exposed as flags that RawFunctionBean polls. The
 * outcome is written to a per-address log file before completion is flagged.
 */
package Gbt.utility.RAW;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

import java.util.ArrayList;

public class RawFunctionThread extends Thread {
    /**
     * The result stays N/A when the response carries no data.
     */
    private String result = "N/A";
    private String ipAddress;
    private boolean done = false, success = false;
    private byte netFn, cmd;
    private byte[] requestData;
    private String writeFilePath;

    public RawFunctionThread(String ipAddress, byte netFn, byte cmd, byte[] requestData, String writeFilePath) {
        this.ipAddress = ipAddress;
        this.netFn = netFn;
        this.cmd = cmd;
        this.requestData = requestData;
        this.writeFilePath = writeFilePath;
    }

    public String getResult() {
        return this.result;
    }

    public String getAddress() {
        return this.ipAddress;
    }

    public boolean isCompleted() {
        return this.done;
    }

    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public void run() {
        try {
            GbtIpmiSendCommand gipmi = new GbtIpmiSendCommand(ipAddress, 0, Define.UserDefine.username, Define.UserDefine.password, netFn, cmd, requestData);
            final byte[] gipmirespArray = gipmi.getResponseData().getAllResponseData();
            // A null response still counts as success; only an exception marks failure.
            if (gipmirespArray != null) {
                result =  convertor.bytesToHexWithSpace(gipmirespArray);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("[RawFunctionThread] Send raw command failed. " + e.getMessage());
            // The failure text is appended after the current result and then written to the log
            // like a normal response.
            this.result += "Send raw command failed. " + e.getMessage();
            success = false;
        }

        ArrayList<String> records = new ArrayList<>();
        records.add(this.result);
        new GbtFileWrite(this.writeFilePath + this.ipAddress + "_RawData.log", records, false);

        // This is set after the write call, so the bean never counts this thread as done before
        // its log file has been written.
        done = true;
    }
}
