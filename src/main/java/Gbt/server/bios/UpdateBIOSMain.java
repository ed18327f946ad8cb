package Gbt.server.bios;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.tftp.TFTPServer;
import Gbt.server.todormcpping.validateIPAddress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs either the compare or the update step on a shared UpdateBIOSThread, whichever was chosen by
 * doCompareProcess() or doUpdateProcess(). It polls that thread once per second until it reports
 * completion.
 */
public class UpdateBIOSMain implements Runnable {

    private UpdateBIOSThread updateNodeBIOS;
    private ArrayList<String> selectedIP;
    private ArrayList<String> firmwareFileList;
    private boolean compareFlag = false;//set true to start compare process
    private boolean nodeUpdateFlag = false;//set true to start update process
    private boolean tftpFlag = false;//true will not start or shutdown tftp server
    private boolean skipFlag = false;//true to skip compare
    private String tftpPath = Define.UserDefine.TFTPPath;
    private String firmwarePath = Define.UserDefine.BMCFirmwareUploadPath;
    private String[] selectedNode;
    private String localIP = "";
    private ArrayList<String> processingMsgList = new ArrayList();
    private String processingMsg = "";
    private boolean critical = false;
    /**
     * Starts true so that isCompleted() reports done before any run; reinitial() clears it.
     */
    private boolean complete = true;
    private boolean setFirmwareFileManual = false;
    private boolean hasFailNode = false;
    private boolean IPv4 = true;
    private int updateMode = 0; //0 for only BIOS, 1 for BIOS and ME
    private static String imgPath = "";

    public UpdateBIOSMain() {
        selectedIP = new ArrayList();
        updateNodeBIOS = new UpdateBIOSThread();
    }

    /**
     * allow to doing process again
     */
    public void reinitial() {

        critical = false;
        complete = false;
        hasFailNode = false;
        IPv4 = true;
        processingMsgList = new ArrayList();
        processingMsg = "";

    }

    /**
     * pass the IP need to update
     */
    public void addUpdateIP(String IP) {

        selectedIP.add(IP);

    }

    /**
     * set which node need to be upgrade
     *
     * @param selected the nodes which need to be upgraded
     */
    public void setSelectedNodeIndex(String[] selected) {

        // Throws if selected is null or empty, because element 0 is read before it is stored.
        System.out.println("[UpdateBIOSMain] select: " + selected[0]);
        selectedNode = selected;
    }

    /**
     * set server's local IP
     *
     * @param IP a string of IPv4 address
     */
    public void setServerLocalIP(String IP) {

        // An empty string keeps the previous local IP, which is "" by default, and null throws
        // here.
        if (IP.equals("")) {
            return;
        } else if (validateIPAddress.isValidateIP(IP)) {
            localIP = IP;
            System.out.println("[UpdateBIOSMain] Server local IP is set to " + IP);
        } else {
            System.out.println("[UpdateBIOSMain] Server local IP inputted is invalid, skip it. " + IP);
        }
    }

    /**
     * set the target just update BIOS
     */
    public void setUpdateModeBIOS() {

        updateMode = 0;
    }

    /**
     * set the target update BIOS and ME
     */
    public void setUpdateModeBIOSandME() {
        updateMode = 1;
    }

    /**
     * set the firmware file list for update
     *
     * @param fileList a arraylist<String> of firmware file for update
     */
    public void setFirmwareFileList(List<String> fileList) {

        // The list must really be an ArrayList, or this cast throws ClassCastException.
        firmwareFileList = (ArrayList) fileList;
        setFirmwareFileManual = true;

    }

    /**
     * true to skip the compare process
     */
    public void setSkipFlag(boolean flag) {
        skipFlag = flag;
    }

    /**
     * @param path destination of the TFTP
     */
    public void setTFTPPath(String path) {
        tftpPath = path;
    }

    /**
     * @param path destination of the firmware image
     */
    public void setFirmwarePath(String path) {
        firmwarePath = path;
    }

    /**
     * a TFTP server already exists, so none will be created
     */
    public void lockTFTP() {
        tftpFlag = true;
    }

    /**
     * will create a TFTP server object
     */
    public void umlockTFTP() {
        tftpFlag = false;
    }

    /**
     * set true to start compare process, this will compare nodes' bios version
     * with firmware bios version
     */
    public void doCompareProcess() {

        compareFlag = true;
        nodeUpdateFlag = false;
        // This discards IPs added earlier and the previous results, so addUpdateIP() has to be
        // called after this, not before.
        selectedIP = new ArrayList();
        updateNodeBIOS = new UpdateBIOSThread();
    }

    /**
     * set true to start update process
     */
    public void doUpdateProcess() {

        nodeUpdateFlag = true;
        compareFlag = false;
    }

    /**
     * return the completion status of compare or update process
     *
     * @return true if completed
     */
    public boolean isCompleted() {
        return complete;
    }

    /**
     * return the status of whether the exception happened
     *
     * @return true if critical exception happened
     */
    public boolean isCritical() {
        return critical;
    }

    /**
     * return the status of whether all nodes are upgrade successfully
     *
     * @return true if nodes are failed to update
     */
    public boolean hasFailNode() {
        return hasFailNode;
    }

    /**
     * return the status of all nodes' IP are IPv4
     *
     * @return true if all IPs are IPv4
     */
    public boolean isAllIPv4() {
        return IPv4;
    }

    /**
     * delete the update result
     */
    public void clearResult() {
        updateNodeBIOS = new UpdateBIOSThread();
    }

    /**
     * get the node's IP and local bios version
     *
     * @return arraylist of IP/bios version
     */
    public List<String> getNodeResultList() {

        return updateNodeBIOS.getResultBMCList();
    }

    /**
     * get the searched information in HTML format
     *
     * @param formTarget format action target
     * @return a html table string already formated
     */
    public String getResultTable(String formTarget) {

        String result = "";
        // Output is empty until the worker is in compare or update mode.
        if (updateNodeBIOS.isUpdate() || updateNodeBIOS.isCompare()) {
            result += "<form action=\"./" + formTarget + "\" method=\"get\">";
            result += "<input type=hidden name=doUpdate Value=1>";
            result += "Please input IP address: <input type=\"text\" name=\"localIP\"> (default is localhost)<br>";    
            result += "<SELECT NAME = \"mode\" SIZE= 1 >";
            result += "<OPTION VALUE = \"0\" SELECTED>BIOS<BR>";
            result += "<OPTION VALUE = \"1\">BIOS and ME<BR>";
            result += "</SELECT>";
            result += "<input type=\"submit\" value=\"Update\"><br>";
            result += updateNodeBIOS.getupdateTableHead();
            result += updateNodeBIOS.getupdateTableContent();
            result += updateNodeBIOS.getupdateTableTail();
            result += "</form>";
            result += "<br><br>";
        }

        return result;
    }

    /**
     * get the searched information in HTML format
     *
     * @param formTarget format action target
     * @return a html table string already formated
     */
    public String getResultTable(String formTarget, String rackID) {

        String result = "";
        if (updateNodeBIOS.isUpdate() || updateNodeBIOS.isCompare()) {
            result += "<form action=\"./" + formTarget + "\" method=\"get\">";
            result += "<input type=hidden name=doUpdate Value=1>";
            // rackID goes inside a quoted attribute, so it is escaped first.
            result += "<input type=hidden name=rackID Value=\"" + escapeHtml(rackID) + "\">";
            result += "Please input IP address: <input type=\"text\" name=\"localIP\"> (default is localhost)<br>";
            result += "<input type=\"submit\" value=\"Update\"><br>";
            result += updateNodeBIOS.getupdateTableHead();
            result += updateNodeBIOS.getupdateTableContent();
            result += updateNodeBIOS.getupdateTableTail();
            result += "</form>";
            result += "<br><br>";
        }

        return result;
    }

    private static String escapeHtml(String value) {
        // A null value becomes the text "null" rather than throwing.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * return processing messages in HTML format
     *
     * @return message by last processing
     */
    public String getProcessingMessageWeb() {

        // Rebuilt on every call from the latest list that run() fetched, and an empty list shows a
        // placeholder instead.
        processingMsg = "";
        if (processingMsgList.size() > 0) {

            for (String s : processingMsgList) {
                processingMsg += s + "<br>";
            }
        } else {
            processingMsg = "Preparing.....<br>";
        }

        return processingMsg;
    }

    /**
     * run the process defined before set compareFlag to true to start compare
     * process set nodeUpdateFlag to true to start update process
     */
    @Override
    public void run() {
        try {

            //start to compare process
            if (compareFlag) {
                // The same worker serves both steps, so its state is reset before each one is
                // configured.
                this.updateNodeBIOS.reinitial();
                this.updateNodeBIOS.doCompareProcess();
                this.updateNodeBIOS.setSkipFlag(skipFlag);
                this.updateNodeBIOS.setFirmwareUploadPath(firmwarePath);
                this.updateNodeBIOS.setTFTPPath(tftpPath);
                if (setFirmwareFileManual) {
                    this.updateNodeBIOS.setFirmwareFileList(firmwareFileList);
                }
                for (String singleIP : selectedIP) {
                    System.out.println("[UpdateBIOSMain] Add IP: " + singleIP);
                    // Compare entries carry an empty second value.
                    updateNodeBIOS.addUpdateIP(singleIP, "");
                }

                //run compare process thread
                new Thread(updateNodeBIOS).start();

                //wait compare process done
                while (!updateNodeBIOS.isComplete()) {
                    // The list is replaced every second so that getProcessingMessageWeb() sees
                    // recent progress while the worker runs.
                    this.processingMsgList = updateNodeBIOS.getProcessingMsg();
                    Thread.sleep(1000);
                }
            }

            //start to update process
            if (nodeUpdateFlag) {
                System.out.println("[UpdateBIOSMain] Enter update process...");
                TFTPServer ts = null;
                // With the lock set, an existing TFTP server is assumed, and this run neither
                // starts nor shuts one down.
                if (this.tftpFlag) {
                    System.out.println("[UpdateBIOSMain] TFTP server is running or existing!");
                } else {
                    // 69 is the standard TFTP port. If it is taken and not locked, the update is
                    // abandoned as critical, and the finally block still sets complete.
                    if (SocketUtil.isPortAvailable(69)) {
                        ts = new TFTPServer(new File(tftpPath), new File(tftpPath), TFTPServer.ServerMode.GET_AND_PUT);
                        // Timeout is in milliseconds.
                        ts.setSocketTimeout(1000); //set socket timeout 1000
                        System.out.println("[UpdateBIOSMain] TFTP server is running: " + tftpPath);
                    } else {
                        System.out.println("[UpdateBIOSMain] TFTP server port is not available! ");
                        critical = true;
                        complete = true;
                        return;
                    }
                }
                // Reset happens before the update settings are applied so that they are not
                // cleared afterwards.
                this.updateNodeBIOS.reinitial();
                this.updateNodeBIOS.setSelectedNodeIndex(selectedNode);
                this.updateNodeBIOS.doUpdateProcess();
                this.updateNodeBIOS.setLocalIP(localIP);
                this.updateNodeBIOS.setUpdateMode(updateMode);
                this.updateNodeBIOS.setFirmwareUploadPath(firmwarePath);
                //run update process thread
                new Thread(updateNodeBIOS).start();

                //wait update process done
                while (!updateNodeBIOS.isComplete()) {
                    this.processingMsgList = updateNodeBIOS.getProcessingMsg();
                    Thread.sleep(1000);
                }

                // Only ever set to true here; reinitial() is what clears it.
                if (updateNodeBIOS.hasFailNode()) {
                    hasFailNode = true;
                }
                // ts is non-null only when this run started the server, so a pre-existing server
                // is left running.
                if (ts != null) {
                    ts.shutdown();
                }
            }

        } catch (Exception e) {

            // Any exception marks the run critical, and the finally block below always sets
            // complete so pollers stop waiting.
            critical = true;
            System.out.println("[UpdateBIOSMain] " + e.getMessage());
        } finally {
            System.out.println("[UpdateBIOSMain] All process done!");
            complete = true;
        }

    }

}
