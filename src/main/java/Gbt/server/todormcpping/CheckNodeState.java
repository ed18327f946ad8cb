/*
 * Per-node worker that updates one NodeState after a ping round. For nodes already identified as
 * the product, it debounces presence and, while the node is present, advances a step counter. For
 * other nodes, it probes the device OEM ID a limited number of times. The whole update holds the
 * NodeState lock, and done is set last for CheckNodeStateThread to poll.
 */
package Gbt.server.todormcpping;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.Common.SocketUtil;
import Gbt.server.NodeManager.GetPowerLimit;
import Gbt.server.deviceid.GbtGetDeviceCommand;

class CheckNodeState extends Thread {

    private NodeState ns;
    private boolean connected;
    /**
     * volatile, so the polling thread sees the flag this thread sets.
     */
    private volatile boolean done;

    public CheckNodeState(boolean cnt, NodeState n) {
        this.connected = cnt;
        this.ns = n;
        this.done = false;
    }
    
    @Override
    public void run() {
        synchronized (ns) {
            if (ns.isGbtProduct()) {
                // A reply resets the miss counter. Without a reply, a present node is marked
                // absent only once the counter exceeds DisconnectionCount. With a count of 2, the
                // counter goes 1, 2, 3 over three misses, and the fourth miss flips presence.
                if (connected) {
                    if (!ns.isPresence()) {
                        ns.setPresence(true);
                        ns.presenceCount = 0;
                    } else {
                        ns.presenceCount = 0;
                    }
                } else {
                    if (ns.isPresence()) {
                        if (ns.presenceCount > Define.UserDefine.DisconnectionCount) {
                            ns.setPresence(false);
                            ns.presenceCount = 0;
                        } else {
                            ns.presenceCount++;
                        }
                    }
                }

                    if (ns.isPresence()) {
                        // Step 0 reads the power limit for Standard nodes. Steps 1 to 5 each
                        // advance by one per call, step 6 holds, and any other value moves back
                        // one.
                        if (ns.getStep() == 0) {
                            if (ns.getType().equals("Standard")) {
                                getPowerLimit(ns.getIPAddress());
                            }
                            ns.nextStep();
                        } else if (ns.getStep() < 5) {
                            ns.nextStep();
                        } else if (ns.getStep() == 5) {
                            if (ns.getType().equals("ORNode") && ns.getMasterAMIP().equals("0.0.0.0")){
                                    if (ns.getMasterBSIP().equals("0.0.0.0")) {
                                    
                                }
                            }
                            ns.nextStep();
                        } else if (ns.getStep() == 6) {

                        } else {
                            ns.preStep();
                        }
                    }
            }
            else{
                // At most three probes. A thrown error counts as one attempt. A non-matching OEM
                // ID sets the count to 4, so the node is never probed again.
                if(ns.GbtProductCount < 3){
                    try {
                        GbtGetDeviceCommand Gid = new GbtGetDeviceCommand(ns.getIPAddress());
                        if(Gid.getOemID() == 0x3c0a) ns.setGbtProduct(true);
                        else ns.GbtProductCount = 4;
                     } catch (Exception e) {
                         ns.GbtProductCount++;
                     }
                }
            }
        }

        done = true;
    }

    public boolean isCompleted() {
        return done;
    }

    private String getPowerLimit(String nodeIP) {

        String username = Define.UserDefine.username;
        String password = Define.UserDefine.password;
        int value = 0;

        try {
            int port = SocketUtil.freePort.get();
            
            GetPowerLimit pl = new GetPowerLimit(nodeIP, port, username, password);
            pl.sendCommand();
            byte[] PowerLimit = pl.GetPowerLimitReq();
            // Combines two bytes: 0x10 and 0x01 give 16 + 1 * 255 = 271. Returns "0" if any step
            // throws.
            value = (PowerLimit[0] & 0xff) + (PowerLimit[1] & 0xff) * 255;

        } catch (Exception e) {
            System.out.println( nodeIP + ": Power limit deactivate!" );
        }

        return Integer.toString(value);
    }
}
