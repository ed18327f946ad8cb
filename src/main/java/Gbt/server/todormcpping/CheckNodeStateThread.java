/*
 * Runs one CheckNodeState worker for each tracked node inside an IP range and blocks until all of
 * them finish.
 */
package Gbt.server.todormcpping;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.iprange.IPRangeInfo;

import java.util.ArrayList;

public class CheckNodeStateThread {
    private ArrayList<String> bmcIP;
    
    /**
     * A node counts as connected when its IP is in IPList. Tracked IPs outside rangeInfo are not
     * touched. The wait loop polls the workers continuously without sleeping, and returns at once
     * when no node is in range.
     */
    public void CheckNodeState(ArrayList<String> IPList, IPRangeInfo rangeInfo){
        bmcIP = IPList;
        ArrayList<CheckNodeState> checkList = new ArrayList<>();
        for (String IP : Define.IPMonitor.bmc_NodeState.keySet()) {
            if (rangeInfo.isInRange(IP)) {
                NodeState ns = Define.IPMonitor.bmc_NodeState.get(IP);
                CheckNodeState check = new CheckNodeState(bmcIP.contains(IP), ns);
                check.start();
                checkList.add(check);
            }
        }
        boolean allCompleted = true;
        while (true) {
            allCompleted = true;

            for (CheckNodeState check : checkList) {
                allCompleted &= check.isCompleted();
            }

            if (allCompleted) {
                break;
            }
        }
    }
}
