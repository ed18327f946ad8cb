/*
 * A timer task that alternates between two kinds of polling for one node, switching on
 * domainIndex. One run reads the node's power figures: current, minimum, maximum and average. The
 * next run reads CPU and memory temperatures. The first temperature run on a powered node counts
 * CPUs by probing two CPU readings and fetches each CPU's Tjmax once, and later runs report Tjmax
 * minus the CPU reading alongside sixteen DIMM readings per CPU. IPMI failures raise a counter
 * that getCount exposes, and isComplete reports whether the latest run has finished. Nothing runs
 * while the controller is locked.
 */
package Gbt.server.background;

import Gbt.server.Chassis.ChassisStatus;
import Gbt.server.Common.Define;
import Gbt.server.Common.NodeStatistic;
import Gbt.server.Common.SocketUtil;
import Gbt.server.NodeManager.GetCPUMemTemperature;
import Gbt.server.NodeManager.GetPowerReading;
import Gbt.server.NodeManager.GetRdPkgConfig;
import Gbt.server.bmc.function.BMCLockStatus;

import com.brireria.vxipmi.coding.payload.lan.IPMIException;

import java.util.TimerTask;

public class GetNodeStatisticThread extends TimerTask  implements NodeStatistic{
    private byte[] CurrentValue = new byte[2];
    private byte[] MinimumValue = new byte[2];
    private byte[] MaximumValue = new byte[2];
    private byte[] AverageValue = new byte[2];
    private String IPAddress;
    private String username = Define.UserDefine.username;
    private String password = Define.UserDefine.password;
    private int domainIndex;
    /**
     * Target addresses for CPU 0 and CPU 1; entry i is used with Tjmax[i], and cpuCount never
     * exceeds 2, matching both array lengths.
     */
    private byte[] clientAddr = {0x30, 0x31};
    private byte[] Tjmax = new byte[2];
    /**
     * Consecutive IPMI failures; reset to 0 whenever either branch finishes without an exception.
     */
    private int count;
    /**
     * Set only on the first powered temperature run; while it is 0 the per-CPU loops do nothing.
     */
    private int cpuCount = 0;
    private boolean TjmaxDone = false;
    private boolean done = false;

    public GetNodeStatisticThread(String IPAddress) throws Exception {
        this.IPAddress = IPAddress;
        this.domainIndex = 0;
        this.count = 0;
        this.TjmaxDone = false;
    }

    /**
     * Returns the Tjmax for one CPU address, or 0 if it could not be read. An IPMIException
     * retries: retry goes 0, 1, 2, 3 and the loop stops once it passes 2, so there are at most
     * three attempts. Any other exception ends the loop at once with 0.
     */
    private byte GetTjmaxValue(byte addr){
        byte[] Request = { (byte) 0x57, 0x01, 0x00, addr, 0x05, 0x05, (byte) 0xA1, 0x00, 0x10, 0x00, 0x00 };
        byte TjmaxValue = 0;
        boolean success = false;
        int retry = 0;

        do{
            try{
                int port = SocketUtil.freePort.get();
                GetRdPkgConfig rpc = new GetRdPkgConfig(IPAddress,port,username,password,Request);
                rpc.sendCommand();
                // Only completion code 0x40 yields a value; any other code still ends the loop
                // with 0, which later makes that CPU's row all zeros.
                if( rpc.GetCompletionCode() == 0x40 )
                    TjmaxValue = rpc.GetTjmax();
                success = true;
            }catch(IPMIException e){
                System.out.println("[GetRdPkgConfig] IP("+IPAddress+") Tjmax addr:"+addr+" get ipmi exception: "+e+", retry: "+retry);
                retry++;
            }catch(Exception e){
                System.out.println("[GetRdPkgConfig] IP("+IPAddress+") exception: "+e);
                success = true;
            }
        }while(!success && retry <= 2);

        return TjmaxValue;
    }

    @Override
    public void run() {
        // Cleared first so isComplete reads false while a run is in progress.
        this.done = false;

        // Returns before done is set again, so after a locked skip isComplete stays false until a
        // later run completes.
        if( BMCLockStatus.isLocked(IPAddress) )
            return;

        try{
            int port = SocketUtil.freePort.get();
            // domainIndex 0 selects the power read and then becomes 1; 1 selects the temperature
            // read and then goes back to 0, so the two alternate run by run.
            if(domainIndex != 1){
                GetPowerReading powerReading = new GetPowerReading(IPAddress, port, username, password);
                powerReading.sendCommand();

                this.CurrentValue = powerReading.GetCurrentPower();
                this.MinimumValue = powerReading.GetMinimumPower();
                this.MaximumValue = powerReading.GetMaximumPower();
                this.AverageValue = powerReading.GetAveragePower();

                String tablename[] = {"tdEntirePower(" + IPAddress + ")"};
                String string[] = {"Timestamp", "Current Value", "Minimum Value", "Maximum Value", "Average Value"};
                // Each two-byte reading is little-endian, e.g. {0x2C, 0x01} becomes 44 + 1*256 =
                // 300.
                String value[] = {Integer.toString(WordToInteger(CurrentValue)),
                        Integer.toString(WordToInteger(MinimumValue)),
                        Integer.toString(WordToInteger(MaximumValue)),
                        Integer.toString(WordToInteger(AverageValue))};
                domainIndex=domainIndex+1;
                this.count = 0;
            } else {
                byte[] Request = { (byte) 0x57, 0x01, 0x00, 0x03, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x00, 0x00, 0x00, 0x00 };
                String string[] = {"Timestamp", "Current Value",
                        "CHANNEL0 DIMM0", "CHANNEL0 DIMM1", "CHANNEL0 DIMM2", "CHANNEL0 DIMM3",
                        "CHANNEL1 DIMM0", "CHANNEL1 DIMM1", "CHANNEL1 DIMM2", "CHANNEL1 DIMM3",
                        "CHANNEL2 DIMM0", "CHANNEL2 DIMM1", "CHANNEL2 DIMM2", "CHANNEL2 DIMM3",
                        "CHANNEL3 DIMM0", "CHANNEL3 DIMM1", "CHANNEL3 DIMM2", "CHANNEL3 DIMM3" };

                ChassisStatus cs = new ChassisStatus(IPAddress, 0, Define.UserDefine.username, Define.UserDefine.password);
                cs.SendCommand();

                byte PowerStatus = (byte)(cs.GetPowerState() & 0x01);

                if(PowerStatus == 1){
                    // The flag is set before probing, so if the probe throws, the CPU count and
                    // Tjmax values are not fetched again on later runs.
                    if(!TjmaxDone){
                        TjmaxDone = true;
                        GetCPUMemTemperature cmt = new GetCPUMemTemperature(IPAddress, port, username, password, Request);
                        cmt.sendCommand();
                        System.out.println("("+IPAddress+") CPU0 value: "+cmt.GetCPUtemperature(0));
                        // A reading of -1 is taken as no CPU present; each of the two checks adds
                        // one, so cpuCount ends at 0, 1 or 2.
                        if(cmt.GetCPUtemperature(0) != -1)
                            cpuCount++;
                        System.out.println("("+IPAddress+") CPU1 value: "+cmt.GetCPUtemperature(1));
                        if(cmt.GetCPUtemperature(1) != -1)
                            cpuCount++;

                        System.out.println("("+IPAddress+") has "+cpuCount+" cpu.");
                        for(int i=0;i<cpuCount;i++){
                            Tjmax[i] = GetTjmaxValue(clientAddr[i]);
                        }
                    }

                    GetCPUMemTemperature cmt = new GetCPUMemTemperature(IPAddress, port, username, password, Request);
                    cmt.sendCommand();

                    for(int i=0; i<cpuCount; i++ ){
                        // A Tjmax of 0 means the read failed, so that CPU gets an all-zero row
                        // instead of a computed value.
                        if(Tjmax[i] != 0){
                            String tablename[] = {"tdCPU" + i +"MemTemp(" + IPAddress + ")"};
                            byte CPUTemp = cmt.GetCPUtemperature(i);
                            byte[] MemTemp = cmt.GetMEMtemperature(cpuCount,i);

                            // The CPU column is Tjmax minus the reading's magnitude, e.g. Tjmax
                            // 100 and reading -35 give 65. The sixteen MemTemp entries follow in
                            // the same order as the channel and DIMM columns.
                            String value[] = { Integer.toString( Tjmax[i] - abs(CPUTemp) ), Integer.toString( MemTemp[0] ), Integer.toString( MemTemp[1] ),
                                    Integer.toString( MemTemp[2] ), Integer.toString( MemTemp[3] ), Integer.toString( MemTemp[4] ), Integer.toString( MemTemp[5] ),
                                    Integer.toString( MemTemp[6] ), Integer.toString( MemTemp[7] ), Integer.toString( MemTemp[8] ), Integer.toString( MemTemp[9] ),
                                    Integer.toString( MemTemp[10] ), Integer.toString( MemTemp[11] ), Integer.toString( MemTemp[12] ), Integer.toString( MemTemp[13] ),
                                    Integer.toString( MemTemp[14] ), Integer.toString( MemTemp[15] ) };
                        }else{
                            String tablename[] = {"tdCPU" + i +"MemTemp(" + IPAddress + ")"};
                            String value[] = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
                        }
                    }
                }else if(PowerStatus == 0){
                    // When powered off, each CPU already counted gets an all-zero row.
                    for(int i=0;i < cpuCount; i++){
                        String tablename[] = {"tdCPU" + i +"MemTemp(" + IPAddress + ")"};
                        String value[] = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
                    }
                }

                domainIndex=0;
                this.count = 0;
            }
        }catch(IPMIException ipmie){
            this.count++;
            System.out.println("[GetNodeStatisticThread] IP("+IPAddress+") IPMIexception: "+ipmie+", Counttime: "+this.count);
        }catch(Exception e){
            if(domainIndex!=1){
                domainIndex=domainIndex+1;
                System.out.println("[GetNodeStatisticThread] IP("+IPAddress+") exception: "+e);
            }else{
                domainIndex=0;
                System.out.println("[GetCPUMemTemperature] IP("+IPAddress+") exception: "+e);
            }
        }
        this.done = true;
    }

    /**
     * Turns a negative reading into its magnitude, e.g. -35 becomes 35; positive values pass
     * through unchanged.
     */
    private byte abs(byte Temp){
        if (Temp <= 0)
            Temp *= -1;
        return Temp;
    }

    public String getIPAddress(){
        return this.IPAddress;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    // Little-endian 16-bit word: low byte first
    private int WordToInteger(byte[] data){
        int value = 0;
        // Masking with 0xFF keeps a byte such as 0xC8 as 200 rather than -56, e.g. {0xC8, 0x00}
        // gives 200.
        value = (data[0] & 0xFF) + (data[1] & 0xFF) * 0x100;
        return value;
    }

    @Override
    public boolean isComplete() {
        return this.done;
    }
}
