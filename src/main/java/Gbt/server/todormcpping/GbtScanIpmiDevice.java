/*
 * Runs one discovery pass over an IP range. It finds BMCs that answer an RMCP ping, can map their
 * MACs, and hands them to distributeIPThread for sorting. For rack types it also finds RMC10
 * controllers, updates rack structures and matches the results. Outside command-line mode it then
 * updates node state through CheckNodeStateThread. Settings come from an IPRange or, with the
 * no-argument constructor, from Define.IPMonitor. complete is set when run ends, whether or not
 * the pass succeeded.
 */
package Gbt.server.todormcpping;

import Gbt.server.Common.Define;
import Gbt.server.Common.IPRange;
import Gbt.server.background.distributeIPThread;
import Gbt.server.iprange.IPRangeInfo;
import Gbt.server.network.askMACThread;
import Gbt.server.network.rmcpPingThread;
import Gbt.server.openrack.findRMC10;
import Gbt.server.openrack.matchRackstruct;
import Gbt.server.openrack.updateRackstructThread;
import Gbt.utility.API.GbtUtilityJSONParser;

import java.util.ArrayList;
import java.util.HashMap;

public class GbtScanIpmiDevice implements Runnable {

    private String StartAddress = "0.0.0.0";
    private String EndAddress = "0.0.0.0";
    private boolean discoverStandard;
    private boolean discoverOR20;
    private boolean discoverOR10;
    private boolean discoverOR25;
    private boolean discoverCMC;
    private boolean complete = false;
    private boolean scan = true;
    private ArrayList<String> bmcIP = new ArrayList<>();
    private ArrayList<String> requestIP = new ArrayList<>();
    private HashMap<String,String> macipMap;
    
    /**
     * discoverOR25 is not assigned here, so it stays false for scans built from an IPRange.
     */
    public GbtScanIpmiDevice(IPRange r){
        this.StartAddress = r.getIPStart();
        this.EndAddress = r.getIPEnd();
        this.discoverStandard = r.getDiscoverStandard();
        this.discoverOR20 = r.getDiscoverOR20();
        this.discoverOR10 = r.getDiscoverOR10();
        this.discoverCMC = r.getDiscoverCMC();
    }
    
    public GbtScanIpmiDevice(){
        // Sets a global flag, so every later pass in this process also skips the final node-state
        // check.
        Define.UserDefine.commandLineMode = true;
        this.StartAddress = Define.IPMonitor.IPAddressStart;
        this.EndAddress = Define.IPMonitor.IPAddressEnd;
        this.discoverStandard = Define.IPMonitor.discoverStandard;
        this.discoverOR20 = Define.IPMonitor.discoverOR20;
        this.discoverOR10 = Define.IPMonitor.discoverOR10;
        this.discoverOR25 = Define.IPMonitor.discoverOR25;
        this.discoverCMC = Define.IPMonitor.discoverCMC;
    }
    
    /**
     * Switches from the range to only the given IPs. These are pinged only when OR20 or OR25
     * discovery is on.
     */
    public void setRequetIP(ArrayList<String> IPList){
        this.scan = false;
        this.requestIP = IPList;
    }
    
    public boolean isComplete(){
        return this.complete;
    }

    @Override
    public void run() {
        complete = false;
        try {
            StartScanIpmiDevice();
        } catch (Exception e) {
            System.out.println("[GetNodeInfo] Scan Device fail! - " + e);
        }
        complete = true;
    }

    public void StartScanIpmiDevice() throws Exception {
        if (!scan) {
            if (discoverOR20 || discoverOR25) {
                for (String IP : requestIP) {
                    System.out.println("Assign IP:" + IP);
                    rmcpPingThread rmcpPing = new rmcpPingThread(IP, IP, null, false);
                    rmcpPing.run();
                    // The first requested IP that does not answer ends the whole pass, with no
                    // distribution or rack matching, and the remaining IPs are not tried.
                    if(rmcpPing.getList().size()==0){
                        complete = true;
                        return;
                    }
                    bmcIP.add(IP);
                }
            }
        }
        else{
            System.out.println("IP range start from " + StartAddress + " to " + EndAddress);
            
            ArrayList<String> ignoreList = GbtUtilityJSONParser.ignoreIPList;
            
            // Passes the JSON parser's ignore list so those addresses are skipped in the range
            // ping.
            rmcpPingThread rmcpPing = new rmcpPingThread(StartAddress, EndAddress, ignoreList, false);
            rmcpPing.run();
            bmcIP = rmcpPing.getList();
        }
        
        if(Define.UserDefine.checkByMAC){
            askMACThread askMAC = new askMACThread(bmcIP);
            askMAC.run();
            // macipMap stays null unless checkByMAC is set, and getMap returns it as is.
            macipMap = askMAC.getMap();
        }
        
        System.out.println("Got bmc IP: ");
        for (String IP : bmcIP) {
            System.out.println(IP);
        }
        System.out.println("==============distribute IP==============");
        distributeIPThread distribute = new distributeIPThread(bmcIP, discoverStandard, discoverOR10, discoverOR20, discoverOR25, discoverCMC);
        distribute.start();
        // With only Standard discovery, the pass waits just for distribution, since the rack
        // threads are not started.
        if (!discoverOR20 && !discoverOR10 && !discoverOR25 && !discoverCMC) {
            do {
                Thread.sleep(1000);
            } while (!distribute.isCompleted());
        } else {

            findRMC10 findrmc = new findRMC10(StartAddress, EndAddress, bmcIP);
            if (discoverOR10) {
                System.out.println("================findRMC10================");
                if (!scan) {
                    findrmc.setRequestIPList(requestIP);
                }
                findrmc.start();
            } else {
                // Marking it completed keeps the wait loop below from blocking on a thread that
                // was never started.
                findrmc.setCompleted(true);
            }

            System.out.println("=============updateRackstruct==============");
            updateRackstructThread updatermc = new updateRackstructThread();
            updatermc.start();

            // Distribution, the RMC10 search and the rack update run at the same time. Matching
            // uses their results only after all three finish.
            do {
                Thread.sleep(1000);
            } while (!distribute.isCompleted() || !findrmc.isCompleted() || !updatermc.isCompleted());

            System.out.println("==============matchRackstruct==============");
            matchRackstruct matchRack = new matchRackstruct(findrmc.getRMC10Map(), distribute.getRMC20Set(), distribute.getCMCSet());
            matchRack.run();
        }
        
        if (!Define.UserDefine.commandLineMode) {
            // In request mode the range still comes from the constructor, so node state is checked
            // across the whole range, not only the requested IPs.
            IPRangeInfo rangeInfo = new IPRangeInfo(StartAddress, EndAddress);
            CheckNodeStateThread checkNS = new CheckNodeStateThread();
            checkNS.CheckNodeState(bmcIP, rangeInfo);
            System.out.println("==============End==============");
        }
    }
    
    public HashMap<String,String> getMap(){
        return macipMap;
    }
}
