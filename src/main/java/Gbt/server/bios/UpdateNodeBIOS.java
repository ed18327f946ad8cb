/*
 * Checks whether a node's BMC can take a remote BIOS update and, when asked, runs that update, and
 * is meant to be run on its own thread. The caller sets the addresses, paths and slot through
 * setters, picks the phases with setCheck and setUpdate, then starts run(). The check phase fills
 * in the board product, board type and BMC version and from them derives support. The update phase
 * locks the BMC, hands the flash to UpdateBIOSRemote, relays its progress into processingMsg and
 * writes the collected records to the per-slot log. The critical flag carries a failure from the
 * check phase into the update phase, which then skips the flash.
 */
package Gbt.server.bios;

import Gbt.server.Common.Define;
import Gbt.server.bios.function.SearchLatestFirmware;
import Gbt.server.bios.function.UpdateBIOSRemote;
import Gbt.server.bmc.BMCPlatform;
import Gbt.server.bmc.BMCVersion;
import Gbt.server.bmc.function.BMCLockStatus;
import Gbt.server.bmc.function.askProjectName;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.todormcpping.validateIPAddress;

import java.util.ArrayList;

public class UpdateNodeBIOS implements Runnable{
    /**
     * Messages for the per-slot log; a fresh list is made at each update run, so a log holds only
     * the latest attempt.
     */
    ArrayList<String> records;
    private String firmwareUpdateFileName = "";
    private String targetIP;
    private String targetBMCIP;
    private String selfLocalIP = "";
    private String targetBoardProduct;
    private String targetProductName;
    private String targetBMCVersion;
    private String slotID;
    /**
     * Overwritten with Success or Fail by the update phase; askProjectName puts it back to "Not
     * yet" at each check.
     */
    private String updateStatus = "Not yet";
    private int serialID = 0;
    private String tmpPath = "/tmp/";
    private String updateTool;  //afulnx32 / afulnx64
    private String targetLoginName = Define.UserDefine.SSHNode; //login name
    private String targetLoginPass = Define.UserDefine.SSHNodePassword;
    private static String afulnx32 = "afulnx32";
    private static String afulnx64 = "afulnx64";
    public static String Success = "Success";
    public static String Fail = "Fail";
    /**
     * With these defaults run() only checks, so setUpdate(true) must be called before a flash
     * happens.
     */
    private boolean doCheck = true;
    private boolean doUpdate = false;
    /**
     * Set by any failing check or update step; the check phase never clears it, only reinitial or
     * a successful flash turns it back off.
     */
    private boolean critical = false;
    private boolean complete = false;
    /**
     * One of the UpdateBIOSRemote board constants, or 0 when checkPlatform recognises none; it is
     * passed to UpdateBIOSRemote and decides which support rule applies.
     */
    private int boardType;
    private boolean support = false;
    private String logFilePath;
    private String tftpPath = "";
    private String firmwarePath = ""; //BIOS Firmware file path
    /**
     * Forwarded unchanged to UpdateBIOSRemote.
     */
    private int updateMode = 0;
    private String processingMsg = "Preparing.....";
    
    public UpdateNodeBIOS(){        
    }
    
    /**
     * Clears the result flags and progress text before the object is run again; updateStatus,
     * boardType and the addresses are kept, and the check phase sets the status afresh.
     */
    public void reinitial() {
        critical = false;
        complete = false;
        support = false;
        processingMsg = "Preparing.....";
    }
    
    public void setCheck(boolean check) {
        doCheck = check;
    }
    
    public void setUpdate(boolean update) {
        doUpdate = update;
    }
    
    public void setSlotID(String ID) {
        slotID = ID;
        // Built from firmwarePath as it is at this moment, so setFirmwarePath must be called
        // first; plain concatenation means the path needs its own trailing separator, e.g.
        // "/data/bios/" and slot "3" give "/data/bios/3_updateBIOSLog".
        logFilePath = firmwarePath + slotID + "_updateBIOSLog";
        System.out.println("[UpdateNodeBIOS] Log path: " + logFilePath);
    }
    
    public void setfirmwareUpdateFileName(String fileName) {
        firmwareUpdateFileName = fileName;
    }
    
    public void setTargetIP(String IP) {
        targetIP = IP;
    }
    
    public void setTargetBMCIP(String IP) {
        targetBMCIP = IP;
    }
    
    public void setLocalIP(String IP) {
        selfLocalIP = IP;
    }
    
    public void setUpdateMode(int mode) {
        updateMode = mode;
    }
    
    public void setSerialID(int ID) {
        serialID = ID;
    }
    
    public void setTFTPPath(String path) {
        tftpPath = path;
    }
    
    public void setFirmwarePath(String path) {
        firmwarePath = path;
    }
    
    public String getIP(){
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
    
    public String getfirmwareUpdateFileName() {
        return firmwareUpdateFileName;
    }
    
    public String getLogFileName() {
        return logFilePath;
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
    
    public boolean isSupport() {
        return support;
    }
      
    @Override
    public void run() {
        // The order matters because checkisBMCSupport reads the product from askProjectName, the
        // board type from checkPlatform and the version from askBMCVersion.
        if(doCheck) {
            askProjectName();
            checkPlatform();
            askBMCVersion();
            checkisBMCSupport();
        }
        
        if(doUpdate) {
            records = new ArrayList<String>();
            updateBIOSRemote();
        }
        // Set last on every path, so once isComplete() is true the status, flags and messages are
        // final.
        complete = true; 
    }
    
    private void askProjectName() {
        targetBoardProduct = "";
        updateStatus = "Not yet";        
        try {
            System.out.println("[UpdateNodeBIOS] " + "Node IP: " + targetIP + "BMC IP: " + targetBMCIP);
            processingMsg = "Asking project name......";
            askProjectName apn = new askProjectName(targetBMCIP);
            // A critical answer sets both product fields to null, which checkisBMCSupport and
            // checkLatestFirmware test for.
            if(!apn.isCritical()) {
                targetBoardProduct = apn.getBoardProduct();
                targetProductName = apn.getProductName();
            }else{
                targetProductName = null;
                targetBoardProduct = null;
                critical = true;
            }
        } catch (Exception e) {
            // Any failure while asking counts as critical, which later makes updateBIOSRemote skip
            // the flash.
            critical = true;
        }        
    }
 
    private void updateBIOSRemote() {
        // A failure from the check phase, or one left from an earlier run not reset with
        // reinitial, ends here with only a note in the log.
        if(critical) {
            String msg = "Exceptions occur when updating BIOS, skip update process!";
            System.out.println("[UpdateNodeBIOS] " + msg);
            records.add(msg + "\n");
            updateStatus = Fail;
            saveUpdateLog(records);            
        }else{
            boolean bmcLocked = false;
            try {
                String msg = "======Remote update " + slotID + ":" 
                        + targetIP + " BMC:" + targetBMCIP + " using " + firmwareUpdateFileName + "======";
                System.out.println("[UpdateNodeBIOS] " + msg);
                records.add(msg + "\n");
                // Failure is assumed up front, so every exit except a clean flash leaves Fail and
                // critical set.
                updateStatus = Fail;
                critical = true;

                //BMC lock check
                boolean isBMCLocked = BMCLockStatus.isLocked(targetBMCIP);
                
                // A BMC that is already locked is treated as busy and left alone; otherwise this
                // object takes the lock and is the one that releases it.
                if(!isBMCLocked){
                    // BMC lock
                    BMCLockStatus.controlLock(targetBMCIP, true);     
                    // Records that the lock is held so the finally block can release it if an
                    // exception comes between lock and unlock.
                    bmcLocked = true;
                                    
                    //update BIOS                    
                    UpdateBIOSRemote ubr = new UpdateBIOSRemote(tftpPath, firmwarePath
                            , firmwareUpdateFileName, selfLocalIP
                            , targetBMCIP, updateMode, serialID, boardType);

                    Thread t = new Thread(ubr);
                    t.start();
                    
                    // Polls the flash thread once a second, copying its progress text so callers
                    // of getProcessingMsg see it while this thread waits.
                    while(!ubr.isComplete()){
                        processingMsg = ubr.getProcessingMsg();
                        Thread.sleep(1000);
                    }
                    
                    if(!ubr.isCritical()) {
                        critical = false;
                        updateStatus = Success;
                    }
                    
                    records.add(ubr.getMessage());
                    processingMsg = ubr.getProcessingMsg();
                    
                    //BMC unlock
                    BMCLockStatus.controlLock(targetBMCIP, false);
                    // Cleared right after the normal unlock so the finally block does not unlock a
                    // second time.
                    bmcLocked = false;
                    
                }else{
                    critical = true;
                    updateStatus = Fail;
                    msg = "BMC is locked, end update process.";
                    processingMsg = msg;
                    records.add(msg);
                    System.out.println("[UpdateNodeBIOS] " + msg);
                }
                
            } catch (Exception e) {
                critical = true;
                updateStatus = Fail;
                processingMsg = "Update fail...please check log";
                records.add(e.getMessage());
                System.out.println("[UpdateNodeBIOS] " + e.getMessage());
            }finally{
                // Only still true when an exception interrupted the flash after the lock was
                // taken.
                if(bmcLocked) {
                    BMCLockStatus.controlLock(targetBMCIP, false);
                }
                // The log is written on every path of this branch, including the locked-BMC and
                // exception cases.
                saveUpdateLog(records);
            }
        }
    }
    
    private void saveUpdateLog(ArrayList<String> records) {
        // Writes all records to the path fixed in setSlotID.
        GbtFileWrite gfw = new GbtFileWrite(logFilePath, records, false);
    }
    
    private void checkPlatform(){        
        BMCPlatform bt = new BMCPlatform(targetBMCIP);
        // Called directly rather than on a new thread, so the platform probe finishes before the
        // board type is chosen.
        bt.run();

        // The first matching test wins, in the order APM, Cavium, AST2400.
        if(bt.isAPM()) {
            boardType = UpdateBIOSRemote.APM;
        }else if(bt.isCavium()){
            boardType = UpdateBIOSRemote.Cavium;
        }else if(bt.isAST2400()){
            boardType = UpdateBIOSRemote.AST2400;
        }else{
            boardType = 0;
        }
        processingMsg = "Complete!";
    }
    
    private void askBMCVersion(){
        BMCVersion b = new BMCVersion(targetBMCIP, targetBMCIP);
        b.setWriteFile(false);
        b.run();
        
        // Kept as text; checkisBMCSupport turns it into a number.
        this.targetBMCVersion = b.getBMCVersion();
    }
 
    private void checkisBMCSupport() {
        float version;
        try {
            // A null version throws NullPointerException, which this catch also takes, so it too
            // becomes 0 and fails every version gate below.
            version = Float.parseFloat(targetBMCVersion);
        } catch (RuntimeException e) {
            // "N/A" when the BMC does not answer: no version-gated support, and run() still reaches complete.
            version = 0F;
        }
        // The version-gated rules apply only to an address that is IPv6 and not IPv4; any other
        // address, including one neither check accepts, takes the ungated branch.
        if(!validateIPAddress.isIPv4(targetBMCIP) && validateIPAddress.isIPv6(targetBMCIP)){
            //IPv6
            //APM version > 1.17, Cavium version > 3.03 to support
            if(boardType == UpdateBIOSRemote.AST2400 || boardType == UpdateBIOSRemote.Cavium) {
                // Strictly greater, compared as floats: "3.10" passes, "3.03" does not.
                if(version > 3.03F) {
                    support = true;
                }
            }else{
                // The product must contain "7PTSH" and report a version above 1.17, so "1.18"
                // passes and "1.17" does not.
                if(targetBoardProduct != null && targetBoardProduct.contains("7PTSH") && version > 1.17F){
                    support = true;
                }                
            }
        }else{
            // Outside IPv6 only the board type or product name matters; the version is ignored.
            if(boardType == UpdateBIOSRemote.AST2400 || boardType == UpdateBIOSRemote.Cavium) {
                support = true;
            }else if(targetBoardProduct != null && targetBoardProduct.contains("7PTSH")){
                support = true;
            }
        }
    }
    
    private void checkLatestFirmware() {
        // An empty or missing product leaves nothing to search for, so no lookup is made.
        if(targetBoardProduct == null || this.targetBoardProduct.equals("")){
            ;
        }else{
            System.out.println("[UpdateNodeBIOS] Start check latest firmware...");
            SearchLatestFirmware slf = new SearchLatestFirmware(targetBoardProduct);
            slf.run();
        }
    }
    
}
