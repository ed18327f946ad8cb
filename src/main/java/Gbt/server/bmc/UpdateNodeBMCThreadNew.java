/*
 * Drives a BMC firmware update over a list of BMC addresses in three steps that must run in order.
 * preUpdate builds the inherited package, release-note and node lists and pairs each node with a
 * firmware. update hands those nodes to the inherited updateAllNodeBMC, and afterUpdate runs each
 * node on its own thread and waits for all of them. The setters must be called before preUpdate,
 * since preUpdate reads useSpecificFirmware and force and update reads skipSameVer and
 * preserveSetting. The node list is state shared by the steps, and getNodeInfo returns that same
 * list.
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.update.UpdateCommonFunction;
import Gbt.server.update.UpdateInterface;
import Gbt.server.update.UpdateNodeInfo;

import java.io.File;
import java.util.ArrayList;

public class UpdateNodeBMCThreadNew extends UpdateCommonFunction implements UpdateInterface 
{
    private ArrayList<String> bmcIPList;
    private String searchFirmwarePath;
    /**
     * When true, preUpdate keeps the list built by setFirmwareDirectly instead of scanning
     * searchFirmwarePath.
     */
    private boolean useSpecificFirmware = false;
    private boolean skipSameVer = false;
    private boolean force = false;
    private boolean preserveSetting = false;
    
    /**
     * localIP and tftpPath fill inherited fields that update later passes to updateAllNodeBMC.
     */
    public UpdateNodeBMCThreadNew(ArrayList<String> bmcIPList, String filePath, String localIP, String tftpPath)
    {
        this.bmcIPList = bmcIPList;
        this.searchFirmwarePath = filePath;
        this.localIP = localIP;
        this.tftpPath = tftpPath;
    }
    
    public void setFirmwareDirectly (ArrayList<String> firmwareFileList)
    {
        useSpecificFirmware = true;
        packageList = new ArrayList<File>();
        for (String f: firmwareFileList)
        {
            // Relative names are joined to searchFirmwarePath by plain concatenation, so that path
            // needs a trailing separator: "fw/" with "a.tgz" gives "fw/a.tgz", but "fw" would give
            // "fwa.tgz".
            File pack = new File(f).isAbsolute() ? new File(f) : new File(searchFirmwarePath + f);
            packageList.add(pack);
        }
    }
    
    public void setSkipSameVer (boolean skipSameVer)
    {
        this.skipSameVer = skipSameVer;
    }
    
    public void setForce (boolean force)
    {
        this.force = force;
    }
    
    public void setPreserveFlag (boolean preserveSetting)
    {
        this.preserveSetting = preserveSetting;
    }
    public void setTaskID(String taskID)
    {
        this.taskID = taskID;
    }

    public void preUpdate()
    {
        if (!useSpecificFirmware)
        {
            packageList = getAllFirmwarePackage(searchFirmwarePath);
        }

        /* Read release note info */
        firmwareInfoList = readAllBMCReleaseNoteInfo(packageList);
        
        /* Get all node info */
        nodeInfoList = getAllNodeInfo (bmcIPList);
        
        /* Search firmware file for each node */
        findSuitableBMCFirmware (nodeInfoList, firmwareInfoList, force);
        
        // Prints one line per node, for example "IP / version / product / No suitable firmware /
        // result" when no firmware matched; the firmware info is checked for null before its name
        // is read.
        for (UpdateNodeInfo node: nodeInfoList)
        {
            System.out.print(node.getBMCIP() + " / ");
            System.out.print(node.getBMCVersion() + " / ");
            System.out.print(node.getBoardProduct() + " / ");
            System.out.print((node.getFirmwareInfo() == null) ? "No suitable firmware / " : node.getFirmwareInfo().getFirmwareName() + " / ");
            System.out.print(node.getUpdateResult());
            System.out.print("\n");
        }
    }
    
    public void update()
    {
        updateAllNodeBMC (nodeInfoList, localIP, searchFirmwarePath, skipSameVer, preserveSetting, tftpPath);
    }
    
    public void afterUpdate()
    {
        /* Start the thread which flash the firmware to node */
        for (UpdateNodeInfo node: nodeInfoList)
        {
            // Each UpdateNodeInfo is run as its own thread and the Thread objects are not kept, so
            // completion is known only through isComplete.
            new Thread(node).start();
        }
        
        /* Wait for all node complete */
        boolean allComplete = false;
        // Polls once a second and rechecks every node each round; an interrupt only cuts one wait
        // short, so the loop ends only when every node reports complete.
        while (!allComplete)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {

            }
            allComplete = true;
            for (UpdateNodeInfo node: nodeInfoList)
            {
                if (!node.isComplete())
                {
                    allComplete = false;
                }
            }
        }
        
        /* All node complete */
        for (UpdateNodeInfo node: nodeInfoList)
        {
            System.out.print(node.getBMCIP() + " / ");
            System.out.print(node.getBMCVersion() + " / ");
            System.out.print(node.getBoardProduct() + " / ");
            System.out.print((node.getFirmwareInfo() == null) ? "No suitable firmware / " : node.getFirmwareInfo().getFirmwareName() + " / ");
            System.out.print(node.getUpdateResult());
            System.out.print("\n");
        }
    }
    
    public ArrayList<UpdateNodeInfo> getNodeInfo()
    {
        return nodeInfoList;
    }
    /**
     * Manual run against one configured BMC: loads properties, runs preUpdate, prints each node's
     * matched firmware and checksum, then runs update without afterUpdate.
     */
    public static void main (String[] s)
    {
        Define.UserDefine.loadProperties();
        ArrayList<String> bmcIP = new ArrayList<String>();
        bmcIP.add("10.1.27.104");
        String filePath = "D:\\BMC\\test";
        UpdateNodeBMCThreadNew n = new UpdateNodeBMCThreadNew(bmcIP, filePath, "", "D:\\tftpboot");
        
        n.preUpdate();
       
        System.out.println("-----------------------------");
        for (UpdateNodeInfo node: n.getNodeInfo())
        {
            System.out.println(node.getBMCIP());
            System.out.println(node.getBMCVersion());
            System.out.println(node.getBoardProduct());
            if (node.getFirmwareInfo() != null)
            {
                System.out.println(node.getFirmwareInfo().getFirmwareName() + " " + node.getFirmwareInfo().getChecksum());
            }
        }
        n.update();
        
    }
}
