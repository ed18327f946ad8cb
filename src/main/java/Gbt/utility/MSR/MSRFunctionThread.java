/*
 * Per-node worker thread that checks MSR readings on up to two CPUs and collects text lines in
 * records. run checks chassis power first, then node-management support, then reads a Tjmax value
 * for each CPU through GetTjmaxValue. For each CPU with a non-zero reading, sendCommand walks a
 * block of MSR addresses and clears cpu_good on any error. The lines go to a per-IP log file when
 * the path constructor was used, and status is set last, so isCompleted turns true only after that
 * write.
 */
package Gbt.utility.MSR;

import Gbt.server.Chassis.ChassisStatus;
import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.Common.convertor;
import Gbt.server.MSR.MSRRead;
import Gbt.server.NodeManager.GetRdPkgConfig;
import Gbt.server.NodeManager.NMSupport;
import Gbt.server.exception.ErrorHandle;
import Gbt.server.file.GbtFileWrite;

import java.util.ArrayList;

public class MSRFunctionThread extends Thread
{
    private ArrayList<String> records;
    private String ipAddress;
    private String username;
    private String password;
    private int port;
    /**
     * Completion flag that MSRFunctionBean polls through isCompleted.
     */
    private boolean status;
    /**
     * Per-CPU result: run sets it before each walk, and sendCommand clears it on a non-zero
     * response byte or a session failure.
     */
    private boolean cpu_good;
    /**
     * Set only by the two-argument constructor; the one-argument constructor keeps records in
     * memory.
     */
    private boolean writeFile;
    private String writeFilePath;

    public MSRFunctionThread(String ip)
    {
        records = new ArrayList<>();
        ipAddress = ip;
        username = Define.UserDefine.username;
        password = Define.UserDefine.password;
        cpu_good = false;
        status = false;
        writeFile = false;
    }
    
    public MSRFunctionThread(String IP, String writeFilePath)
    {
        records = new ArrayList<>();
        ipAddress = IP;
        username = Define.UserDefine.username;
        password = Define.UserDefine.password;
        cpu_good = false;
        status = false;
        writeFile = true;
        this.writeFilePath = writeFilePath;
    }
    
    public boolean isCompleted()
    {
        return this.status;
    }
    
    @Override
    public void run()
    {
        if (!isPowerON()) 
        {
            records.add("Node power is off!");
        } 
        else if (new NMSupport().AskNodeisNMSupport(ipAddress)) 
        {
            byte[] Tjmax = new byte[2];
            byte[] clientAddr = new byte[] { 0x30, 0x31 };
            
            // number of consecutive addresses walked by sendCommand
            int countAll = 0x2C, countCTL2 = 0x0B;
            
            // request starting at MSR address 0x0400
            byte[] reqData0 = new byte[] { 0x57, 0x01, (byte) 0x00, 0x00, 0x00, 0x00, (byte) 0x04, (byte) 0x4 };
            
            // request starting at MSR address 0x0280
            byte[] reqData1 = new byte[] { 0x57, 0x01, (byte) 0x00, 0x00, 0x00, (byte) 0x80, (byte) 0x02, (byte) 0x4 };
            
            // Readings for both CPUs are collected before any MSR walk starts.
            for(int i=0;i<clientAddr.length;i++)
            {
                Tjmax[i] = GetTjmaxValue(clientAddr[i]);
            }
            
            for(int i=0;i<clientAddr.length;i++)
            {
                cpu_good = true;
                
                // a CPU without a Tjmax reading is treated as absent
                if (Tjmax[i] != 0) 
                {
                    reqData0[3] = (byte) i; reqData0[5] = 0x00; // CPU number; each walk starts at 0x0400
                    sendCommand(reqData0, countAll);

                    if (cpu_good)
                        records.add("CPU_" + i + " ok\n\n");
                    else
                        records.add("CPU_" + i + " error\n\n");
                }
            }
        } 
        else 
        {
            records.add("Node is not support node management command!");
        }
        
        if(writeFile)
        {
            new GbtFileWrite(writeFilePath+ipAddress+"_MSR.log", this.records, false);
        }
        
        // complete operation.
        status = true;
    }
    
    private byte GetTjmaxValue(byte addr)
    {
        byte[] Request = new byte[] { 0x57, 0x01, 0x00, addr, 0x05, 0x5, (byte) 0xA1, 0x00, 0x10, 0x00, 0x00 };

        byte TjmaxValue = 0;
        try 
        {
            int port = SocketUtil.freePort.get();

            GetRdPkgConfig rpc = new GetRdPkgConfig(ipAddress, port, username, password, Request);

            rpc.sendCommand();
            // Any completion code other than 0x40, or any exception, leaves the result at 0, which
            // run treats as no CPU present.
            if (rpc.GetCompletionCode() == 0x40) 
            {
                TjmaxValue = rpc.GetTjmax();
            }
        } 
        catch (Exception ex) 
        {
        }
        return TjmaxValue;
    }
    
    private void sendCommand(byte[] reqData, int index)
    {
        MSRRead msr = new MSRRead(ipAddress, port, username, password);
        try
        {
            msr.setSession();
            
            // With countAll 0x2C the low address byte steps from 0x00 to 0x2B. Only offsets 0x01,
            // 0x05, …, 0x29 are read, 11 requests per CPU, and the other addresses add no record.
            for(int i=0;i<index;i++)
            {
                byte status_byte = 0;
                String message;
                
                // The label lists reqData[6] then reqData[5] in hex, high byte first, matching the
                // 0x0400-style addresses.
                message = "0x" + convertor.bytesToHex(new byte[] { reqData[6], reqData[5] }) + ": ";
                
                try 
                {
                    // only every fourth address, starting at offset 1, is read
                    if(reqData[6]==4 && (reqData[5]%4==0x1))
                    {
                        msr.sendCommand(reqData);
                        
                        byte[] rspData = msr.GetReponseData();
                        for (int j = 0; j < rspData.length; j++) 
                            message += convertor.bytesToHex(new byte[] { rspData[j] }) + " ";
                        // ORing every byte gives zero only when the whole response is zero, which
                        // counts as a clean read; any non-zero byte marks an error.
                        for (byte b : rspData)
                            status_byte = (byte)(status_byte | b);

                        if(status_byte==0) 
                            records.add(message+"\n");
                        else
                        {
                            cpu_good = false;
                            records.add(message+"| error\n");
                        }
                    }
                    
                    Thread.sleep(10);
                } 
                catch (Exception e) 
                {
                    // A failed read is logged and recorded but does not clear cpu_good, and the
                    // walk continues with the next address.
                    records.add(message + "Not support!!\n");
                    ErrorHandle.LogToFile(this.getClass().getName(), message + "Not support... IP(" + ipAddress + ")", 1);
                }
                // This increments the caller's array in place, so reqData[5] ends equal to the
                // count; that is why run resets it before each CPU.
                reqData[5]++;
            }
        }
        catch(Exception e)
        {
            // A session failure skips the rest of the walk and marks the CPU as error;
            // closeSession still runs in finally.
            cpu_good = false;
            ErrorHandle.LogToFile(this.getClass().getName(), "IP(" + ipAddress + ") set session failed.", 1);
        }
        finally
        {
            msr.closeSession();
        }
    }
    
    private boolean isPowerON()
    {
        byte on = 0x1;
        try 
        {
            int port = SocketUtil.freePort.get();
            ChassisStatus cs = new ChassisStatus(ipAddress, port, username, password);
            cs.SendCommand();

            // Only bit 0 of the power state is tested; an exception prints its message and counts
            // as powered off.
            if ((cs.GetPowerState() & on) == on) 
                return true;
        } 
        catch (Exception e) 
        {
            System.out.println("[MSRFunctionThread] " + e.getMessage());
        }
        return false;
    }
}
