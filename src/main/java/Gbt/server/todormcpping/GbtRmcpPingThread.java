/*
 * Timer task that pings each configured IP range on its own rmcpPingThread, waits for all of them,
 * and rebuilds the shared Define.IPMonitor.bmc_IPList from their results. It also manages the
 * static PingNodePool. newThreadPool must run before the pool is used, and it also resets the
 * shared node-state map.
 */
package Gbt.server.todormcpping;

import Gbt.server.Common.Define;
import Gbt.server.Common.IPRange;
import Gbt.server.network.rmcpPingThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GbtRmcpPingThread extends TimerTask{
    
    private ArrayList<IPRange> IPRangeList;
    private ArrayList<rmcpPingThread> RmcpPingList;
    
    private static final int maxPingNodes = 1000;
    public static ThreadPoolExecutor PingNodePool;
    
    public static void newThreadPool(){
        Define.IPMonitor.bmc_NodeState = new HashMap<>();
        // Core and maximum size are both 1000, with an unbounded queue, so up to 1000 tasks run at
        // once and the rest wait.
        PingNodePool = new ThreadPoolExecutor(maxPingNodes, maxPingNodes, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }
    
    public static void shutdownThreadPool(){
        if (PingNodePool == null) return; // no scan ran in this process
        // purge drops cancelled tasks from the queue. shutdown then rejects new work while letting
        // queued tasks finish.
        PingNodePool.purge();
        PingNodePool.shutdown();
    }

    @Override
    public synchronized void run() {
        long start = System.currentTimeMillis();
        RmcpPingList = new ArrayList<>();
        boolean allComplete = false;
        
        //  Scan IP Range
        for (IPRange r : IPRangeList) {
            rmcpPingThread rmcpPing = new rmcpPingThread(r.getIPStart(), r.getIPEnd(), null, false);
            RmcpPingList.add(rmcpPing);
            new Thread(rmcpPing).start();
        }

        // Rechecks once a second. Results are written only after every range thread reports done.
        while (!allComplete) {
            allComplete = true;
            for (rmcpPingThread rmcpPing : RmcpPingList) {
                if (!rmcpPing.isDone()) {
                    allComplete = false;
                }
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        long end = System.currentTimeMillis();
        System.out.printf("[GbtRmcpPingThread] Total time of pinging nodes: %f (s)\n", (float)(end - start) / 1000);
        writePingResultToIPList();
    }
    
    private void writePingResultToIPList() {

        // Cleared first so that IPs which stopped answering do not persist. Results are appended
        // one range at a time.
        Define.IPMonitor.bmc_IPList.clear();
        System.out.println("=================bmc IP====================");
        for (rmcpPingThread rmcpPing : RmcpPingList) {
            ArrayList<String> list = rmcpPing.getList();
            for (String ip : list) {
                Define.IPMonitor.bmc_IPList.add(ip);
                System.out.println(ip);
            }
            System.out.println("===========================================");
        }
    }
}
