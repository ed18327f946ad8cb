/*
 * Standalone entry point that scans an IP range in standard mode and writes the IP of each BMC
 * whose reported type is "Standard" to ./bmcIPList, one per line. main loads user properties
 * before it checks the arguments. It then sets the range and flags in IPMonitor and runs the same
 * create-pool, scan, shut-down sequence as the command-line scanner.
 */
package Gbt.utility.ScanBMC;

import Gbt.server.Common.Define;
import Gbt.server.Common.Define.IPMonitor;
import Gbt.server.Common.Define.UserDefine;
import Gbt.server.Common.NodeState;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.todormcpping.GbtRmcpPingThread;
import Gbt.server.todormcpping.GbtScanIpmiDevice;
import Gbt.server.todormcpping.validateIPAddress;

import java.util.ArrayList;

public class ScanIPMIDevice {
    /**
     * Static list, so every address added during one main call is written together.
     */
    private static ArrayList<String> bmcIPList = new ArrayList<>();

    public static void main(String[] argc) {
        UserDefine.loadProperties();
        
        if (!checkArgc(argc)) {
            printHelpMessage();
            return;
        }
        // Command-line mode is set only after both addresses pass validation.
        Define.UserDefine.commandLineMode = true;
        
        IPMonitor.IPAddressStart = argc[0];
        IPMonitor.IPAddressEnd = argc[1];
        IPMonitor.discoverOR10 = false;
        IPMonitor.discoverOR20 = false;
        IPMonitor.discoverStandard = true;
        
        GbtScanIpmiDevice scanIP = new GbtScanIpmiDevice();
        try {
            GbtRmcpPingThread.newThreadPool(); // the pool the ping runs on, made as ScanCommandLine makes it
            scanIP.StartScanIpmiDevice();
            GbtRmcpPingThread.shutdownThreadPool();
            for(String IP : IPMonitor.bmc_NodeState.keySet()) {
                NodeState ns = IPMonitor.bmc_NodeState.get(IP);
                // The match is case-sensitive, so only the exact type "Standard" is written.
                if (ns.getType().equals("Standard")) {
                    bmcIPList.add(IP+"\n");
                }
            }

            System.out.println("Write BMC IP into BMC IP list file!");
            GbtFileWrite gw = new GbtFileWrite("./bmcIPList", bmcIPList, false);
            // Write failures are reported through isError and the stored message rather than
            // thrown.
            if (gw.isError()) {
                System.out.println(gw.getExceptionMessage());
            }
            
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * Takes exactly two arguments, and each must pass IP validation.
     */
    private static boolean checkArgc(String[] argc) {
        if (argc.length!=2)
        {
            System.out.println("Invalid argument length.");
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
        return true;
    }
    
    private static void printHelpMessage(){
        System.out.println("**********************************************************");
        System.out.println("*               Here is parameter format:                *");
        System.out.println("**********************************************************");
        System.out.println("[IPRangeStart] [IPRangeEnd]");
        System.out.println("\nExample: 10.1.27.1 10.1.27.100");
    }
}
