/*
 * Scans an IP range for BMCs from the command line and writes one slash-separated line per device
 * to a node list file. Call setParameter before run, because run hands the stored argument array
 * to checkArgc, which reads its length. checkArgc checks the arguments, sets the global discovery
 * flags in Define.IPMonitor, and puts the mode name first in bmcIPList. run then starts the scan,
 * which fills the shared IPMonitor maps, and builds the output from those maps. Two parallel lists
 * hold each output line and the key used to find it again, so detail mode can append FRU fields to
 * the right line.
 */
package Gbt.utility.ScanBMC;

import Gbt.server.Common.Define;
import Gbt.server.Common.Define.IPMonitor;
import Gbt.server.Common.NodeState;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.fru.FruBean;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStruct;
import Gbt.server.todormcpping.GbtRmcpPingThread;
import Gbt.server.todormcpping.GbtScanIpmiDevice;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.utility.API.GbtUtilityJSONParser;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

public class ScanCommandLine implements GbtUtilityInterface{

    /**
     * Holds the lines written to the file; checkArgc adds the mode header before run adds the
     * device lines, so the header always comes first.
     */
    private ArrayList<String> bmcIPList = new ArrayList<>();
    private String[] argc = null;
    /**
     * Becomes true only when a fourth argument equals "detail", ignoring case.
     */
    private boolean moreDetail = false;
    
    /*
     *  Node line: IP/NM supported/nodeType/productID[0]/productID[1]
     *  Rack line: rackInfo/rackVersion/NAT64Method/NAT64Prefix
     *  CB and slot lines append IPv6/IP64 to the node line.
     *  Detail mode appends BoardManufacturer/BoardPartNumber.
     */
    
    @Override
    public void setParameter(String[] argc) {
        this.argc = argc;
    }


    @Override
    public void run() {
        // A failed check prints the help text and does no scan; a passing check has already set
        // the discovery flags the scan reads.
        if (!checkArgc(argc)) {
            printHelpMessage();
            return;
        }
        // The range must be set before StartScanIpmiDevice, which scans it.
        CommonFunction.setIPRange(argc[0], argc[1]);
        
        // ipInfo and ipIndex stay the same length, and entry i of ipIndex is the key for line i.
        // Header and count lines use the markers "rackInfo", "CB_LENGTH" and "SLOT_LENGTH", which
        // never match a FRU address.
        ArrayList<String> ipInfo = new ArrayList<String>();
        ArrayList<String> ipIndex = new ArrayList<String>();
        try {
            // The ping pool is created before the scan and shut down after it, so the scan runs
            // with the pool available.
            GbtRmcpPingThread.newThreadPool();
            GbtScanIpmiDevice scanIP = new GbtScanIpmiDevice();
            scanIP.StartScanIpmiDevice();
            GbtRmcpPingThread.shutdownThreadPool();
            // Standard mode reads device states straight from bmc_NodeState; every other mode
            // builds its output from rackMap.
            if (Define.IPMonitor.discoverStandard) {
                for(String IP : IPMonitor.bmc_NodeState.keySet()) {
                    System.out.println("String IP : IPMonitor.bmc_NodeState.keySet() : " + IP);
                    // Addresses in the JSON ignore list get no output line.
                    if (GbtUtilityJSONParser.ignoreIPList.contains(IP)) {
                        continue;
                    }
                    NodeState ns = IPMonitor.bmc_NodeState.get(IP);
                    boolean NMSupproted = ns.isNMSupported();
                    String nodeType = ns.getType();
                    byte[] productID = ns.getProductID();
                    String info = IP +"/"+NMSupproted + "/" +nodeType+"/"+productID[0]+"/"+productID[1];
                    ipInfo.add(info);
                    ipIndex.add(IP);
                }
            }
            else {
                for (String IP : IPMonitor.rackMap.keySet()) {
                    // A rack is skipped when its rackMap key is already a key in ipIndex.
                    if (!ipIndex.contains(IP)) {
                        rackStruct rack = IPMonitor.rackMap.get(IP);
                        String info = "rackInfo/"+rack.rackVersion+"/"+rack.NAT64Method+"/"+rack.NAT64Prefix;
                        ipInfo.add(info);
                        ipIndex.add("rackInfo");
                        
                        // Each management address gets a node line even when it was not
                        // discovered; getNodeInfo then returns default values.
                        info = getNodeInfo(rack.RMC_AM_IP);
                        ipInfo.add(info);
                        ipIndex.add(rack.RMC_AM_IP);
                        
                        info = getNodeInfo(rack.RMC_BS_IP);
                        ipInfo.add(info);
                        ipIndex.add(rack.RMC_BS_IP);
                        
                        info = getNodeInfo(rack.RMC_AM_BMC_IP);
                        ipInfo.add(info);
                        ipIndex.add(rack.RMC_AM_BMC_IP);
                        
                        info = getNodeInfo(rack.RMC_BS_BMC_IP);
                        ipInfo.add(info);
                        ipIndex.add(rack.RMC_BS_BMC_IP);
                        
                        // Only OR20 and OR25 racks list CB entries. A count line comes first, so a
                        // reader knows how many CB lines follow: three CBs give "3" and then three
                        // lines.
                        if (rack.rackVersion.equals(RackType.OR20) || rack.rackVersion.equals(RackType.OR25)) {
                            ipInfo.add(Integer.toString(rack.CB_IP.length));
                            ipIndex.add("CB_LENGTH");
                            for (int i = 0; i < rack.CB_IP.length; i++) {
                                info = getNodeInfo(rack.CB_IP[i]);
                                // CB_IPv6 and CB_IP64 are read with the same index as CB_IP, so
                                // they must be at least as long as CB_IP.
                                info = info +"/"+ rack.CB_IPv6[i]+"/"+rack.CB_IP64[i];
                                ipInfo.add(info);
                                ipIndex.add(rack.CB_IP[i]);
                            }
                        }
                        
                        // Every rack type writes a slot count and one line per slot, in the same
                        // way as the CB block.
                        ipInfo.add(Integer.toString(rack.Slot_IP.length));
                        ipIndex.add("SLOT_LENGTH");
                        for (int i = 0; i < rack.Slot_IP.length; i++) {
                            info = getNodeInfo(rack.Slot_IP[i]);
                            info = info +"/"+ rack.Slot_IPv6[i]+"/"+rack.Slot_IP64[i];
                            ipInfo.add(info);
                            ipIndex.add(rack.Slot_IP[i]);
                        }                        
                    }
                }
                
            }
            
            if (moreDetail) {
                System.out.println("Get node fru");
                ArrayList<FruBean> fruList = new ArrayList<FruBean>();
                //Read the FRU of every BMC in its own thread
                boolean allComplete = false;
                // FRU reads start for every address in bmc_NodeState, including ignored ones;
                // results with no matching line are dropped below.
                for(String IP : IPMonitor.bmc_NodeState.keySet()) {
                    FruBean fb = new FruBean();
                    fb.setAddress(IP);
                    Thread thread = new Thread(fb);
                    thread.start();
                    fruList.add(fb);
                }
                
                // Polls once a second until every FruBean reports completion; there is no timeout.
                // With an empty list, the loop still sleeps once and then exits.
                while (!allComplete) {
                    allComplete=true;
                    for (FruBean fb : fruList) {
                        if (!fb.isCompleted()) {
                            allComplete = false;
                        }
                    }
                    Thread.sleep(1000);
                }
                for (FruBean fru : fruList) {
                    String BoardProduct = "N/A";
                    String BoardPart= "N/A";
                    // indexOf returns the first matching line, so an address listed twice, for
                    // example as two rack roles, is extended only once.
                    int index = ipIndex.indexOf(fru.getAddress());
                    if (index < 0) {
                        continue;
                    }
                    String info = ipInfo.get(index);
                    
                    BoardProduct = fru.getBoardManufacturer();
                    BoardPart = fru.getBoardPartNumber();
                    info = info + "/"+BoardProduct+"/"+BoardPart;;
                    ipInfo.set(index, info);
                }
            }
            
        } catch (Exception e) {
            // Any exception, including one from the scan or from Thread.sleep, stops the work; the
            // lines gathered so far still go to the file.
            System.out.println(e.getMessage());
        }

        System.out.println("Write BMC IP into BMC IP list file!");
        // When the scan produced no lines, no file is written, even though the mode header is
        // already in bmcIPList.
        if (!ipIndex.isEmpty()) {
            for (int index = 0; index < ipIndex.size(); index++) {
                String info = ipInfo.get(index);
                bmcIPList.add(info+"\n");
            }

            // Falls back to the default file name only when no node list name was set elsewhere.
            if (GbtUtility.nodeListName == null) {
                GbtUtility.nodeListName = "Nodelist.log";
            }
            new GbtFileWrite(GbtUtility.nodeListName, bmcIPList, false);
        }
        else{
            System.out.println("No IP can be record.");
        }
        
    }

    /**
     * Takes three or four arguments: two IP addresses that must pass validation, a mode, and an
     * optional "detail". Each accepted mode sets exactly one of the five discovery flags and adds
     * its header; "multinode" writes the header "CMC". An unknown fourth argument only prints a
     * warning and still returns true.
     */
    private boolean checkArgc(String[] argc) {
        if (argc.length!=3 && argc.length!=4)
        {
            System.out.println("Invalid argument length.\n");
            return false;
        }
        if(!validateIPAddress.isValidateIP(argc[0]))
        {
            System.out.println("Invalid IPRange(Start): "+argc[0]);
            return false;
        }
        if(!validateIPAddress.isValidateIP(argc[1]))
        {
            System.out.println("Invalid IPRange(End): "+argc[1]);
            return false;
        }
        if(argc[2].equalsIgnoreCase("OR10")||argc[2].equalsIgnoreCase("rack10")) {
            Define.IPMonitor.discoverOR10 = true;
            Define.IPMonitor.discoverOR20 = false;
            Define.IPMonitor.discoverOR25 = false;
            Define.IPMonitor.discoverStandard = false;
            Define.IPMonitor.discoverCMC = false;
            bmcIPList.add("OR10\n");
        }
        else if(argc[2].equalsIgnoreCase("OR20")||argc[2].equalsIgnoreCase("rack20")) {
            Define.IPMonitor.discoverOR10 = false;
            Define.IPMonitor.discoverOR20 = true;
            Define.IPMonitor.discoverOR25 = false;
            Define.IPMonitor.discoverStandard = false;
            Define.IPMonitor.discoverCMC = false;
            bmcIPList.add("OR20\n");
        }
        else if(argc[2].equalsIgnoreCase("OR25")||argc[2].equalsIgnoreCase("rack25")) {
            Define.IPMonitor.discoverOR10 = false;
            Define.IPMonitor.discoverOR20 = false;
            Define.IPMonitor.discoverOR25 = true;
            Define.IPMonitor.discoverStandard = false;
            Define.IPMonitor.discoverCMC = false;
            bmcIPList.add("OR25\n");
        }
        else if(argc[2].equalsIgnoreCase("standard")) {
            Define.IPMonitor.discoverOR10 = false;
            Define.IPMonitor.discoverOR20 = false;
            Define.IPMonitor.discoverOR25 = false;
            Define.IPMonitor.discoverStandard = true;
            Define.IPMonitor.discoverCMC = false;
            bmcIPList.add("standard\n");
        }
        else if(argc[2].equalsIgnoreCase("multinode")) {
            Define.IPMonitor.discoverOR10 = false;
            Define.IPMonitor.discoverOR20 = false;
            Define.IPMonitor.discoverOR25 = false;
            Define.IPMonitor.discoverStandard = false;
            Define.IPMonitor.discoverCMC = true;
            bmcIPList.add("CMC\n");
        }
        else {
            System.out.println("Invalid node type.");
            return false;
        }
        
        if (argc.length == 4) {
            if (argc[3].equalsIgnoreCase("detail")) {
                moreDetail = true;
            }
            else {
                System.out.println("Invalid argument: "+argc[3]);
            }
        }
        
        return true;
    }

    private String getNodeInfo(String IP) {
        
        boolean NMSupproted = false;
        String nodeType = "unknown";
        byte[] productID = new byte[2];;
        
        if (IPMonitor.bmc_NodeState.containsKey(IP)) {
            NodeState ns = IPMonitor.bmc_NodeState.get(IP);
            NMSupproted = ns.isNMSupported();
            nodeType = ns.getType();
            productID = ns.getProductID();
        }
        else if(IPMonitor.rmc10_NodeState.containsKey(IP)) {
            NodeState ns = IPMonitor.rmc10_NodeState.get(IP);
            NMSupproted = ns.isNMSupported();
            nodeType = ns.getType();
            productID = ns.getProductID();
        }
        
        return IP +"/"+NMSupproted + "/" +nodeType+"/"+productID[0]+"/"+productID[1];

    }
    
    /**
     * Prints the argument meanings and an example run, mirroring what checkArgc accepts.
     */
    @Override
    public void printHelpMessage() {

        System.out.println("\nParameter:");
        System.out.println("  <IPRangeStart>: Scan IP from this parameter.");
        System.out.println("  <IPRangeEnd>  : Scan IP stop at this parameter. ");
        System.out.println("  <Type>        : Choose scanning type: standard, OR10, OR20, OR25 or multinode");
        System.out.println("  [detail]      : will get more information such as fru...");
        
        System.out.println("\nOutput: Nodelist.log, the result of scanning.");
        System.out.println("  \nAll command will base on THIS Nodelist.log except execute Utility with -H or -S options");
        System.out.println("\nExample:");
        System.out.println("  java -jar GbtUtility.jar scan 10.1.27.1 10.1.27.100 standard");
    }
    
    /**
     * Returns the one-line syntax for the scan command.
     */
    @Override
    public String getCommandUsage() {
        return "java -jar GbtUtility.jar scan <IPRangeStart> <IPRangeEnd> <standard|OR10|OR20|OR25|multinode> [detail]";
    }
}
