/*
 * Fetches one node's current power reading on its own thread and turns it into a one-line record
 * of the form "address | watts (W)". The credentials are taken from Define.UserDefine at
 * construction. The two-argument constructor also enables writing that record to a per-address log
 * file. Callers poll isCompleted and then read either the record or the file.
 */
package Gbt.utility.Power;

import Gbt.server.Common.Define;
import Gbt.server.NodeManager.GetPowerReading;
import Gbt.server.exception.ErrorHandle;
import Gbt.server.file.GbtFileWrite;

import java.util.ArrayList;

/**
 * Power function thread.
 *
 */
public class PowerFunctionThread extends Thread{
    private String ipAddress, username, password, record;
    private boolean status, writeFile;
    private String writeFilePath;

    public PowerFunctionThread(String IP) {
        this.ipAddress = IP;
        this.username = Define.UserDefine.username;
        this.password = Define.UserDefine.password;
        this.status = false;
        this.writeFile = false;
    }

    public PowerFunctionThread(String IP, String writeFilePath) {
        this.ipAddress = IP;
        this.username = Define.UserDefine.username;
        this.password = Define.UserDefine.password;
        this.status = false;
        this.writeFile = true;
        this.writeFilePath = writeFilePath;
    }

    public String getRecord(){
        return this.record;
    }

    public String getIPAddress() {
        return this.ipAddress;
    }

    public boolean isCompleted() {
        return this.status;
    }

    @Override
    public void run() {
        try {
            // Any failure in the query or in decoding is caught, including a response shorter than
            // two bytes. It is recorded as "Not supported." for this address and logged.
            GetPowerReading powerReading = new GetPowerReading(this.ipAddress, 0, this.username, this.password);
            powerReading.sendCommand();
            int currentValue = WordToInteger(powerReading.GetCurrentPower());
            record = ipAddress + " | " +  currentValue + " (W)";
        } catch (Exception e) {
            record = ipAddress + " | " + "Not supported.";
            ErrorHandle.LogToFile(this.getClass().getName(),
                    "[Exception] Get power reading fail... IP(" + this.ipAddress + ")", 1);
        }

        // The file is written with just this single record, and PowerCommandLine reads it back
        // under the same name.
        if (this.writeFile) {
            ArrayList<String> records = new ArrayList<>();
            records.add(this.record);
            new GbtFileWrite(this.writeFilePath + this.ipAddress + "_PowerConsumption.log", records, false);
        }

        // This is set last, so a caller that sees completion also finds record filled and the file
        // write already called.
        this.status = true;
    }

    // Little-endian 16-bit word: low byte first, then high byte.
    private int WordToInteger(byte[] data) {
        int value = 0;
        // For example, {0x2C, 0x01} gives 0x2C + 0x01 * 0x100 = 44 + 256 = 300. Masking with 0xFF
        // keeps bytes above 0x7F from turning negative.
        value = (data[0] & 0xFF) + ((data[1] & 0xFF)) * 0x100;
        return value;
    }
}
