/*
 * Runs as a thread that checks, and optionally updates, the firmware of one node's BMC at
 * targetBMCIP. Callers configure it through the setters, start run(), and poll getProcessingMsg()
 * and isComplete() from another thread. The check phase fills in the product names, board type,
 * BMC version and support flag. The update phase picks the utility for the OS and the word size,
 * takes the BMC lock, runs UpdateBMCRemote on its own thread and waits for it, then reads the
 * version again. Each update attempt writes its messages to the per-slot log file.
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.Common.GetOSBit;
import Gbt.server.bmc.function.BMCLockStatus;
import Gbt.server.bmc.function.UpdateBMCRemote;
import Gbt.server.bmc.function.askProjectName;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.todormcpping.validateIPAddress;

import java.util.ArrayList;

public class UpdateNodeBMC implements Runnable{

    /**
     * An empty name makes run() skip the update phase even when doUpdate is set.
     */
    private String firmwareUpdateFileName ="";

    public static final String FCB = "FCB";
    public static final String NODE_SERVER = "NodeServer";
    public static final String RMC = "RMC";

    private String targetIP;
    private String targetBMCIP;
    private String targetBoardProduct;
    private String targetProductName;
    private String targetBMCVersion;
    private String firmwareVersion;
    private String selfLocalIP = "";
    private String updateUtil;
    private String slotID;
    private boolean unzipFlag;
    private boolean nativeFlag;
    /**
     * When true, checkisBMCSupport() reports support without looking at board type, address or
     * version.
     */
    private boolean skipCheckSupport = false;

    /**
     * Holds Success or Fail after an update attempt; askProjectName() resets it to this value at
     * the start of each check.
     */
    private String updateStatus = "Not yet";

    /**
     * serialID and checksum are only handed on to UpdateBMCRemote.
     */
    private int serialID = 0;
    private int checksum = 0;
    /**
     * One of UpdateBMCRemote.AST2400, UpdateBMCRemote.CMC or 0, set by checkPlatform(); it stays 0
     * when the check phase does not run.
     */
    private int boardType;

    /**
     * Utility names chosen by updateBMCremote(): the first on Windows, the second on any other OS.
     */
    private static String bmcfwuw = "bmcfwuw" ;
    private static String bmcfwul = "bmcfwul" ;
    private static String x64 = "64bit";
    private static String x86 = "32bit";
    public static String Success = "Success";
    public static String Fail = "Fail";

    /**
     * Phase switches read by run(); by default only the check phase runs.
     */
    private boolean doCheck = true;
    private boolean doUpdate = false;
    private boolean critical = false;
    /**
     * complete is set last by run(), so once a poller sees it every result field has been written.
     */
    private boolean complete = false;
    private boolean support = true;

    private String logFilePath;
    private String tftpPath = "";
    private String firmwarePath = "";
    /**
     * Progress text for pollers; during an update it mirrors UpdateBMCRemote's message once per
     * second.
     */
    private String processingMsg = "Preparing.....";

    public UpdateNodeBMC() {
    }

    public void setCheck(boolean check) {
        doCheck = check;
    }

    public void setUpdate(boolean update) {
        doUpdate = update;
    }

    public void setSlotID(String ID) {
        slotID = ID;
        // The log path uses the firmware path current at this call, so setFirmwarePath() must come
        // first; with the default empty path, slot "3" gives the bare name "3_updateBMCLog".
        logFilePath = firmwarePath + slotID+"_updateBMCLog";
    }

    public void setLocalIP(String IP) {
        selfLocalIP = IP;
    }

    public void setfirmwareUpdateFileName(String fileName) {
        this.firmwareUpdateFileName = fileName;
    }

    public void setChecksum(int check) {
        checksum = check;
    }

    public void setTargetIP(String IP) {
        targetIP = IP;
    }

    public void setTargetBMCIP(String IP) {
        targetBMCIP = IP;
    }

    public void setUnzip(boolean flag) {
        unzipFlag = flag;
    }

    public void setTFTPPath(String path) {
        tftpPath = path;
    }

    public void setSerialID(int serial) {
        serialID = serial;
    }

    public void setNativeFlag(boolean flag) {
        nativeFlag = flag;
    }

    public void setSkipCheckSupport(boolean flag) {
        skipCheckSupport = flag;
    }

    public void setFirmwareVersion(String version) {
        firmwareVersion = version;
    }

    public void setFirmwarePath(String path) {
        firmwarePath = path;
    }

    public String getIP() {
        return targetIP;
    }

    public String getBMCIP() {
        return targetBMCIP;
    }

    public String getSlotID() {
        return slotID;
    }

    public String getBoardProduct() {
        return targetBoardProduct;
    }

    public String getProductName() {
        return targetProductName;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public String getfirmwareUpdateFileName(){
        return firmwareUpdateFileName;
    }

    public String getLogFileName() {
        return logFilePath;
    }

    public String getBMCVersion() {
        return targetBMCVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getProcessingMsg() {
        return processingMsg;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isCritical() {
        return critical;
    }

    public boolean isUnzip() {
        return unzipFlag;
    }

    public boolean isSupport() {
        return support;
    }

    /**
     * Clears only the progress flags and message so the object can run again; updateStatus and
     * support keep their old values until the next check phase.
     */
    public void reinitial() {
        complete = false;
        critical = false;
        processingMsg = "Preparing.....";
    }
    //------------ Thread ------------

    @Override
    public void run() {
        // Order matters: checkisBMCSupport() reads the boardType set by checkPlatform() and the
        // version from askBMCVersion().
        if (doCheck) {
            askProjectName();
            checkPlatform();
            askBMCVersion();
            checkisBMCSupport();
        }

        if (doUpdate && !firmwareUpdateFileName.equals("")) {
            updateBMCremote();
            // The version is read again so getBMCVersion() reports what the BMC runs after the
            // update.
            askBMCVersion();
        }

        complete = true;
    }

    // ---------- Update BMC Function ---------

    private void askProjectName() {
        targetBoardProduct = "";
        updateStatus = "Not yet";
        // A critical lookup result or any exception sets critical, which makes updateBMCremote()
        // skip the update; nothing here clears it, so reinitial() is needed between runs.
        try {
            processingMsg = "Asking project name......";
            askProjectName apn = new askProjectName(targetBMCIP);
            if (!apn.isCritical()) {
                targetBoardProduct = apn.getBoardProduct();
                targetProductName = apn.getProductName();
            } else {
                targetBoardProduct = null;
                targetProductName = null;
                critical = true;
            }
        } catch (Exception e) {
            critical = true;
        }
    }

    private void checkPlatform(){
        // BMCPlatform runs on the calling thread, not as a new thread, and an AST2400 match takes
        // priority over the two CMC checks.
        BMCPlatform bt = new BMCPlatform(targetBMCIP);
        bt.run();
        if(bt.isAST2400())
            boardType = UpdateBMCRemote.AST2400;
        else if(bt.isG450CMC() || bt.isGreenPickCMC())
            boardType = UpdateBMCRemote.CMC;
        else
            boardType = 0;
        processingMsg = "Complete!";
    }

    private void askBMCVersion() {
        // A new BMCVersion is built and run synchronously on each call, and its result overwrites
        // targetBMCVersion.
        BMCVersion b = new BMCVersion(targetBMCIP, targetBMCIP);
        b.setWriteFile(false);
        b.run();
        targetBMCVersion = b.getBMCVersion();
    }

    private void checkisBMCSupport() {
        // Checks go from most to least general: the skip flag, then CMC boards, then native or
        // IPv6-only addresses.
        if (skipCheckSupport) {
            support = true;
        } else {
            if (boardType == UpdateBMCRemote.CMC) {
                support = true;
            } else {
                // && binds tighter than ||, so this holds when nativeFlag is set or the address is
                // IPv6 and not IPv4; otherwise support keeps its current value, which starts true.
                if (nativeFlag || !validateIPAddress.isIPv4(targetBMCIP) && validateIPAddress.isIPv6(targetBMCIP)) {
                    if (boardType == UpdateBMCRemote.AST2400) {
                        support = true;
                    } else {
                        // A null or non-numeric version ("N/A" when the BMC does not answer) is
                        // treated as unsupported, so run() still reaches complete.
                        // The comparison is numeric; BMCVersion always gives a two-digit minor
                        // ("1.09", "1.17"), so it matches the order by dotted parts.
                        try {
                            float version = Float.parseFloat(targetBMCVersion);
                            // For example "1.20" parses to 1.2, which is not below 1.17, so
                            // support becomes true.
                            if (version < 1.17f) {
                                support = false;
                            } else {
                                support = true;
                            }
                        } catch (RuntimeException e) {
                            support = false;
                        }
                    }
                }
            }
        }
    }

    private void updateBMCremote() {
        ArrayList<String> records = new ArrayList<String>();
        if (Define.OS.isWindows()) {
            updateUtil = bmcfwuw ;
        } else {
            updateUtil = bmcfwul;
        }

        // A critical flag left by the check phase stops the update before any lock is taken; only
        // the message is logged.
        if (critical) {
            String msg = "Exceptions occur when check node BMC project name, skip update process!";
            System.out.println("[UpdateNodeBMC] " + msg);
            records.add(msg + "\n");
            updateStatus = Fail;
            saveUpdateLog(records);
        } else {
            try {
                String x86_x64;
                // Either 64-bit check from GetOSBit selects the 64-bit label; the 32-bit label is
                // used only when both fail.
                if (GetOSBit.is64bit() || GetOSBit.is64bitUnix()) {
                    x86_x64  = x64;
                } else {
                    x86_x64  = x86;
                }

                String msg = "======Remote update "+slotID+":"+targetIP+" BMC:" + targetBMCIP+" using "+firmwareUpdateFileName+"======";
                System.out.println("[UpdateNodeBMC] " + msg);
                records.add(msg + "\n");
                // Fail and critical are set before the work so that an exception or early exit
                // leaves a failed result; only a non-critical UpdateBMCRemote clears them.
                updateStatus = Fail;
                critical = true;
                // An already locked BMC ends the attempt untouched; otherwise the lock is taken
                // here and released after the update, except in command-line mode, where both
                // steps are skipped.
                if (!BMCLockStatus.isLocked(targetBMCIP)) {
                    if(Define.UserDefine.commandLineMode) {
                        System.out.println("[UpdateNodeBMC] Skip lock BMC.");
                    }
                    else {
                        BMCLockStatus.controlLock(targetBMCIP, true);
                    }

                    UpdateBMCRemote ubr = new UpdateBMCRemote(tftpPath, firmwarePath, firmwareUpdateFileName, updateUtil, selfLocalIP, targetBMCIP, x86_x64, serialID, boardType);
                    ubr.setNativeFlag(nativeFlag);
                    ubr.setChecksum(checksum);
                    // The update runs on its own thread while this one polls it once per second,
                    // copying its progress into processingMsg.
                    Thread t = new Thread(ubr);

                    t.start();

                    while(!ubr.isComplete()) {
                        processingMsg = ubr.getProcessingMsg();
                        Thread.sleep(1000);
                    }

                    if (!ubr.isCritical()) {
                        critical = false;
                        updateStatus = Success;
                    }
                    // The remote updater's message is logged whether or not it succeeded, and its
                    // last progress text is kept for pollers.
                    records.add(ubr.getMessage());
                    processingMsg = ubr.getProcessingMsg();
                    if(Define.UserDefine.commandLineMode) {
                        System.out.println("[UpdateNodeBMC] Skip unlock BMC.");
                    }
                    else {
                        BMCLockStatus.controlLock(targetBMCIP, false);
                    }
                } else {
                    critical = true;
                    updateStatus = Fail;
                    msg = "BMC is locked, end update process.";
                    processingMsg = msg;
                    records.add(msg);
                    System.out.println("[UpdateNodeBMC] " + msg);
                }
            } catch (Exception e) {
                // Any exception, including an interrupt during the sleep, marks the update as
                // failed and adds its message to the log.
                critical = true;
                updateStatus = Fail;
                processingMsg = "Update fail...please check log";
                records.add(e.getMessage());
                System.out.println("[UpdateNodeBMC] " + e.getMessage());
            } finally {
                // The log is written on every path through this branch, including after an
                // exception.
                saveUpdateLog(records);
            }
        }
    }

    /**
     * Writes the collected lines to the per-slot path set by setSlotID(); if that was never
     * called, logFilePath is still null.
     */
    private void saveUpdateLog(ArrayList<String> records) {
        new GbtFileWrite(logFilePath, records, false);
    }
}
