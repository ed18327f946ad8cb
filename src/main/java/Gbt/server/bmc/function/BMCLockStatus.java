/*
 * Static helpers that read and set the per-node BMC lock held in the shared
 * Define.IPMonitor.bmc_NodeState map, keyed by BMC IP.
 */
package Gbt.server.bmc.function;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;

public class BMCLockStatus
{
    /* Check if the BMC thread is lock */
    public static boolean isLocked(String bmcIP)
    {
        if (Define.IPMonitor.bmc_NodeState.containsKey(bmcIP))
        {
            NodeState n = Define.IPMonitor.bmc_NodeState.get(bmcIP);
            return n.isBMCLocked();
        }
        System.out.println("[BMCLockStatus] IP " + bmcIP + "is not in bmc_NodeState!");
        // An IP missing from the map counts as locked, so callers treat unknown nodes as busy.
        return true;
    }

    public static boolean controlLock(String bmcIP, boolean lock)
    {
        if (Define.IPMonitor.bmc_NodeState.containsKey(bmcIP))
        {
            System.out.println("[BMCLockStatus] Control BMC " + bmcIP + " lock: " + lock);
            NodeState n = Define.IPMonitor.bmc_NodeState.get(bmcIP);
            n.setBMCLock(lock);
            return true;
        }
        System.out.println("[BMCLockStatus] Lock BMC " + bmcIP + " fail.");
        // No entry is created for an unknown IP; false tells the caller the lock was not changed.
        return false;
    }
}
