/*
 * Drives a firmware update of one node's PSU over its BMC on a thread of its own, and records each
 * step on the console and in a per-node log. Callers set the package and the local host address
 * before start(). run() then sends a transfer command and polls a state command until the node
 * reports ready. It then sends the update command and waits for progress, completion or failure,
 * and sends a terminal command on completion. isCompleted turns true when run() ends, and
 * isSuccess is true only if completion was seen.
 */
package Gbt.utility.Update.PSU;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.bmc.GbtBMCUpdateControlCommand;
import Gbt.server.bmc.GbtBMCUpdateStateCommand;
import Gbt.server.file.GbtFileWrite;

import java.net.SocketException;
import java.util.ArrayList;

public class UpdatePSUFunctionThread extends Thread
{
	/**
	 * Every message passed to print, each ending in a newline; written out as the log in run's
	 * finally block.
	 */
	private ArrayList<String> records = new ArrayList<String>();
	private String ipAddress, writeFilePath;
    /**
     * Package name given to the control command; stays empty until setUpdatePackage is called.
     */
    private String PSUPackage = "";
	private String localHostIP = "";
    /**
     * Sent with productID to the GbtBMCUpdateControlCommand built in run.
     */
    private byte[] imgType = {0x06};
    /**
     * status turns true when run ends, or early from setLocalHost when auto-detection fails;
     * success is assigned only after a fail or complete state is seen.
     */
    private boolean status, success;
    private byte[] productID = {0x04, 0x00};
	
	/**
	 * writeFilePath is joined straight onto the address to form the log name, so it needs its own
	 * trailing separator.
	 */
	public UpdatePSUFunctionThread(String IP, String writeFilePath)
	{
		ipAddress = IP;
        this.writeFilePath = writeFilePath;
	}
    
    public void setUpdatePackage(String PSUPackage)
    {
        this.PSUPackage = PSUPackage;
    }
    
    public void setLocalHost(String localHostIP)
    {
        // An empty address triggers subnet matching. If that fails, localHostIP stays empty and
        // the thread is already marked completed, so a caller polling isCompleted stops waiting
        // even if run is never started.
        if(localHostIP.equals(""))
        {
            if(!getLocalIPAuto())
            {
                System.out.println("[UpdatePSUFunctionThread] Can't auto detect local TFTP IP! Please key in it manual in command line.");
                status = true;
            }
        }
        else
            this.localHostIP = localHostIP;
    }
    
    public ArrayList<String> getRecords()
    {
        return records;
    }
    
    public boolean isSuccess()
    {
        return success;
    }
    
    public boolean isCompleted()
    {
        return status;
    }
	
    @Override
    public void run()
    {
    	try
        {
            print("Node start download PSU package");
            // One command object serves every phase; each set method chooses what its next run()
            // sends.
            GbtBMCUpdateControlCommand PSUCmd = new GbtBMCUpdateControlCommand(localHostIP, ipAddress, PSUPackage, productID, imgType);
            PSUCmd.setTransfer();
            PSUCmd.run();
            sleep(1000);

            GbtBMCUpdateStateCommand bus = new GbtBMCUpdateStateCommand(ipAddress);
            // Up to 50 polls, about 100 ms apart plus command time, for the node to report ready.
            int retry = 0;
            while(!bus.isReady() && retry < 50)
            {
                bus.run();
                retry++;
                print("Status: " + bus.getStatus());
                sleep(100);
            }

            if(bus.isReady())
            {
                print("[UpdatePSUFunctionThread] Start update.");              
                PSUCmd.settUpdate();
                PSUCmd.run();
          
                sleep(2000);
                
                retry = 1;
                // At most 3000 polls, as for SKU, until progress, completion or failure is reported.
                // retry starts at 1, so the update command is re-sent on polls 100, 200 and so on.
                while(!bus.isProgress() && !bus.isComplete() && !bus.isFail() && retry <= 3000)
                {
                    if (retry % 100 == 0)
                    {
                        print("Re-Start update.");
                        PSUCmd.settUpdate();
                        PSUCmd.run();
                        sleep(100);
                    }
                    
                    sleep(100);
                    bus.run();
                    print("Status: " + bus.getStatus());
                    retry++;
                }
                
                // None of the three states was reached within the limit. The finally block still
                // writes the log and marks completion, and success stays false.
                if (!bus.isProgress() && !bus.isComplete() && !bus.isFail())
                {
                    print("Node did not start update.");
                    return;
                }
                
                print("[UpdatePSUFunctionThread] Check status.");
                sleep(1000);
                PSUCmd.setCheckStatus();
                PSUCmd.run();
                sleep(1000);
                
                // This loop has no retry count. Each round re-sends check-status, waits 2 s, reads
                // and prints the state, then prints the same value again after another 2 s.
                while (!bus.isComplete() && !bus.isFail())
                {
                    PSUCmd.setCheckStatus();
                    PSUCmd.run();
                    sleep(2000);
                    bus.run();
                    print("Status: " + bus.getStatus());
                    
                    sleep(2000);
                    print("Status: " + bus.getStatus());
                }
                
                if(bus.isFail())
                {
                    print("PSU firmware update Fail.");
                    success = false;
                    sleep(1000);
                }

                // Only this branch sets success to true.
                if(bus.isComplete())
                {
                    PSUCmd.setTerminalCmd();
                    PSUCmd.run();
                    print("Update complete, restart bmc.");
                    success = true;
                    sleep(1000);
                }                             
            }
            else
                print("Node is not ready.");
        }
        catch (Exception e)
        {
            // Any exception from the commands ends the update here; the finally block still runs.
            e.printStackTrace();
        }
        finally
        {
            // The log write returns before status is set, so a caller that sees isCompleted true
            // finds records already written.
            writeFile();
            status = true;
        }
    }

    private void writeFile()
    {
       new GbtFileWrite(writeFilePath + ipAddress + "_updatePSU.log", records, false);
    }

    private void print(String str)
    {
        // The stored entry keeps a trailing newline for the log file, while the console line gets
        // the node address as a prefix instead.
        records.add(str + "\n");
        System.out.println("[" + ipAddress + "] " + str);
    }

    private void sleep(int miniSecond)
    {
        try
        {
            Thread.sleep(miniSecond);
        }
        catch (InterruptedException e)
        {
            // An interrupt is swallowed, so the pause just ends early and the update carries on.
            ;
        }
    }
    
    // Picks a local address in the node's subnet, trying /24, then /16, then /8.
    private boolean getLocalIPAuto()
    {     
        try
        {
            ArrayList<String> LocalIPList = (ArrayList<String>) SocketUtil.getAllNonLoopbackAddress(true, false);

            // With no addresses listed, the method returns false at once.
            if(LocalIPList.size() > 0)
            {
                for(String localIP : LocalIPList)
                {
                    if(!localIP.equals("127.0.0.1") && !localIP.equals("0.0.0.0") && Define.IPMonitor.isInSameSubnet(localIP, ipAddress, "255.255.255.0"))
                    {
                        localHostIP = localIP;
                        System.out.println("[UpdatePSUFunctionThread] Match local IP success! : " + localHostIP);
                        return true;
                    }
                }
                
                for(String localIP : LocalIPList)
                {
                    // Second pass, reached only when no /24 match exists.
                    if(!localIP.equals("127.0.0.1") && !localIP.equals("0.0.0.0") && Define.IPMonitor.isInSameSubnet(localIP, ipAddress, "255.255.0.0"))
                    {
                        localHostIP = localIP;
                        System.out.println("[UpdatePSUFunctionThread] Match local IP success! : " + localHostIP);
                        return true;
                    }
                }
                
                for(String localIP : LocalIPList)
                {
                    // Last pass, the widest mask.
                    if(!localIP.equals("127.0.0.1") && !localIP.equals("0.0.0.0") && Define.IPMonitor.isInSameSubnet(localIP, ipAddress, "255.0.0.0"))
                    {
                        localHostIP = localIP;
                        System.out.println("[UpdatePSUFunctionThread] Match local IP success! : " + localHostIP);
                        return true;
                    }
                }
            }
            else
                return false;
        }
        catch (SocketException e)
        {
            // A failure while listing interfaces counts as no match.
            e.printStackTrace();
            return false;
        }
        
        // None of the three passes matched.
        return false;
    }
}
