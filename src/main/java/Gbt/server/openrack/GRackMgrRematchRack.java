/*
 * Checks each known rack's RMC address after a fresh IPMI scan and updates racks whose controller
 * moved. For each rack it finds the node state of RMC_BS_IP in Define.IPMonitor and looks up the
 * address now tied to that node's MAC. If the address changed, it copies every address field from
 * the matching rack entry in Define.IPMonitor.rackMap into the existing rack object. Racks with no
 * matching entry, or whose unchanged address does not answer an RMCP ping, go into missRackSet,
 * and the scan repeats up to three times while any rack is missing.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.network.rmcpPing;
import Gbt.server.todormcpping.GbtScanIpmiDevice;
import Gbt.server.todormcpping.validateIPAddress;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;

public class GRackMgrRematchRack extends Timer {
    /**
     * True before rematch runs; after each pass it is set from whether missRackSet is empty.
     */
    private boolean missRack = true;
    private HashMap<String, rackStruct> rackMap;
    /**
     * Null until rematch runs; rebuilt at the start of each pass, so it holds only the last pass's
     * missing racks.
     */
    private HashSet<String> missRackSet;


    public GRackMgrRematchRack(HashMap<String, rackStruct> r) {
        rackMap = r;
    }

    public void rematch() {
        GbtScanIpmiDevice scanIP = new GbtScanIpmiDevice();
        try {
            int retryCount = 0;
            do {
                missRackSet = new HashSet<>();
                scanIP.StartScanIpmiDevice();
                for (String rackID : rackMap.keySet()) {
                    rackStruct rack = rackMap.get(rackID);
                    // A rack whose address has no node state throws here, and the outer catch then
                    // skips the remaining racks and passes.
                    NodeState ns = Define.IPMonitor.bmc_NodeState.get(rack.RMC_BS_IP);
                    System.out.println("[GRackMgrRematchRack] [" + rack.rackID + "] Check rmc is changed IP or not..., mac: " + ns.getMAC());
                    String oldIP = ns.getIPAddress();
                    String newIP = Define.IPMonitor.macMap.get(ns.getMAC());

                    System.out.println("[GRackMgrRematchRack] [" + rack.rackID + "] oldIP: " + oldIP + ", newIP: " + newIP);
                    // A MAC with no current address gives a null newIP, which counts as changed
                    // and then, with no rack to match, as missing.
                    if (!oldIP.equals(newIP)) {
                        System.out.println("[GRackMgrRematchRack] [" + rack.rackID + "] rmc ip is changed.");
                        rackStruct newRack = (newIP == null) ? null : Define.IPMonitor.rackMap.get(newIP);
                        if (newRack == null) {
                            missRackSet.add(rackID);
                            missRack = true;
                            continue;
                        }
                        System.out.println("[GRackMgrRematchRack] [" + rack.rackID +"] rmc slave: " +rack.RMC_BS_IP + " -> " + newRack.RMC_BS_IP);
                        System.out.println("[GRackMgrRematchRack] [" + rack.rackID + "] rmc slave: "+rack.RMC_AM_IP + " -> " + newRack.RMC_AM_IP);
                        if (validateIPAddress.isIPv6(rack.RMC_BS_IP) && !rack.NAT64Method) {
                            String[] CBlist = rack.CB_IPv6;
                            String[] newCBlist = newRack.CB_IPv6;
                            // The new list is indexed by the old list's length, so it must be at
                            // least as long.
                            for (int i = 0; i < CBlist.length; i++) {
                                System.out.println("[GRackMgrRematchRack] [" + rack.rackID + "] CB[" + (i + 1) + "]: "+CBlist[i] + " -> " + newCBlist[i]);
                            }
                        }
                        // Fields are copied into the existing object, so the entry under rackID
                        // keeps the same rackStruct with the new addresses.
                        rack.RMC_AM_IP = newRack.RMC_AM_IP;
                        rack.RMC_BS_IP = newRack.RMC_BS_IP;
                        rack.CB_IP = newRack.CB_IP;
                        rack.CB_IP64 = newRack.CB_IP64;
                        rack.CB_IPv6 = newRack.CB_IPv6;
                        rack.NAT64Method = newRack.NAT64Method;
                        rack.NAT64Prefix = newRack.NAT64Prefix;
                        rack.Slot_IP = newRack.Slot_IP;
                        rack.Slot_IP64 = newRack.Slot_IP64;
                        rack.Slot_IPv6 = newRack.Slot_IPv6;
                        rackMap.put(rackID, rack);
                        missRack = false;
                    } else {
                        // Unchanged address: the rack counts as present only if an RMCP ping gets
                        // a reply.
                        rmcpPing rping = new rmcpPing (oldIP);
                        rping.run();
                        if(rping.isgotIP()){
                            missRack = false;
                        }else{
                            missRackSet.add(rackID);
                            missRack = true;
                        }
                    }
                }
                missRack = !missRackSet.isEmpty();
                // retryCount values 0, 1 and 2 allow three passes; after the third the loop ends
                // even if racks are still missing.
                ++retryCount;
            } while(missRack && retryCount <= 2);
        } catch (Exception e) {
            System.out.println("[GRackMgrRematchRack] exception: " + e);
        }
    }
    public boolean isMissRack() {
    	return missRack;
    }
    
    public HashSet<String> getMissRackSet() {
    	return missRackSet;
    }
    
}
