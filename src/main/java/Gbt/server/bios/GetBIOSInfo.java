/*
 * Collects BIOS versions for every populated slot of a rack in parallel and writes them to
 * per-node files. getInfo submits a BIOSVersion SSH task for each node slot whose BMC IP and node
 * IP are both set. getCBInfo submits a BIOSVersionV2 task for each CB address. Both methods space
 * submissions 500 ms apart, wait up to 5 seconds per task and cancel tasks that time out. The pool
 * is then shut down, and the results exist only in the files the tasks write.
 */
package Gbt.server.bios;

import Gbt.conan.Common.CheckConfiguration;
import Gbt.server.Common.Define;
import Gbt.server.openrack.rackStructExt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GetBIOSInfo
{
    private rackStructExt rack;
    
    public GetBIOSInfo(rackStructExt rack)
    {
        this.rack = rack;
    }

    public void getInfo() throws Exception
    {
        final ExecutorService executor = Executors.newScheduledThreadPool(10);
        List<Future<?>> taskList = new ArrayList<Future<?>>();
        
        // slotInfo must have at least RackMaximumNode entries, or this loop throws.
        for(int i = 0; i< rack.RackMaximumNode; i++)
        {
        	
            // getNodeIP is called for every slot, including slots skipped by the check below.
            String NodeIP = CheckConfiguration.getNodeIP(rack.slotInfo[i]);
            
            if ( !rack.slotInfo[i].BMCIP.equals("0.0.0.0") && !NodeIP.equals("0.0.0.0") )
            {
                System.out.println("GetBIOSInfo.NodeIP:" + NodeIP);
                // The slot ID becomes the file name prefix, giving files such as
                // slotID_SystemInfo.
                Future<?> task = executor.submit(new BIOSVersion(NodeIP,rack.slotInfo[i].slotID,Define.UserDefine.SSHNode,Define.UserDefine.SSHNodePassword));
                taskList.add(task);
                // Spaces SSH logins half a second apart, so 8 qualifying nodes take about 4
                // seconds just to submit.
                Thread.sleep(500);
            }
        }
        
        for(Future<?> future : taskList) 
        {  
            try 
            { 
                // Waits run one after another, so the worst case is 5 seconds per task. A task
                // that already finished returns at once. An ExecutionException is not caught here
                // and leaves the method through throws Exception.
                future.get(5, TimeUnit.SECONDS);
            } 
            catch (TimeoutException e) 
            {  
                // cancel(true) interrupts the task's thread if it is still running.
                future.cancel(true);
            }  
        }  	
        // shutdown stops new submissions but does not wait for tasks still running.
        executor.shutdown();
    }
    
    public void getCBInfo() throws Exception
    {
        final ExecutorService executor = Executors.newScheduledThreadPool(6);
        List<Future<?>> taskList = new ArrayList<Future<?>>();
        
        for(int i = 0; i< rack.CB_IP.length; i++)
        {
            String IPAddress = rack.CB_IP[i];
            
            if ( !(IPAddress.equals("0.0.0.0")))
            {
                System.out.println("GetBIOSInfo.CB" + i + ": " + IPAddress);
                // The name "CB" + i makes files CB0_SystemInfo, CB1_SystemInfo and so on, with i
                // counting all CB_IP positions, including skipped ones.
                Future<?> task = executor.submit(new BIOSVersionV2(IPAddress,"CB"+i,Define.UserDefine.SSHNode,Define.UserDefine.SSHNodePassword));
                taskList.add(task);
                Thread.sleep(500);
            }
        }
        
        for(Future<?> future : taskList) 
        {  
            try 
            { 
                future.get(5, TimeUnit.SECONDS);
            } 
            catch (TimeoutException e) 
            {
                future.cancel(true);
            }
        }
        executor.shutdown();
    }
}
