/*
 * A timer task that, on each run, reads one node's power figures from its management controller:
 * current, minimum, maximum and average. It turns each two-byte reading into an integer and pairs
 * them with a timestamp taken at the start of the run. Through NodeStatistic, getCount reports
 * consecutive IPMI failures, reset by a good read, and isComplete tells whether the latest run has
 * ended. A run is skipped while the controller is locked.
 */
package Gbt.server.background;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeStatistic;
import Gbt.server.Common.SocketUtil;
import Gbt.server.NodeManager.GetPowerReading;
import Gbt.server.bmc.function.BMCLockStatus;

import com.brireria.vxipmi.coding.payload.lan.IPMIException;

import java.sql.Timestamp;
import java.util.Date;
import java.util.TimerTask;

public class GetPowerReadingThread extends TimerTask implements NodeStatistic{
    private String IPAddress;
    private String username = Define.UserDefine.username;
    private String password = Define.UserDefine.password;
    private int count;
    private boolean done = false;

    public GetPowerReadingThread(String ipAddress) {
        this.IPAddress = ipAddress;
        this.count = 0;
    }

    @Override
    public void run() {
        this.done = false;
        Date date = new Date();
        // Taken before the lock check, so it marks when the run started, in java.sql.Timestamp's
        // yyyy-mm-dd hh:mm:ss.fffffffff form.
        String str = new Timestamp(date.getTime()).toString();

        // Returns before done is set, so after a locked skip isComplete stays false.
        if( BMCLockStatus.isLocked(IPAddress) )
            return;

        try{
            int port = SocketUtil.freePort.get();
            GetPowerReading powerReading = new GetPowerReading(IPAddress, port, username, password);
            powerReading.sendCommand();

            byte[] CurrentValue = powerReading.GetCurrentPower();
            byte[] MinimumValue = powerReading.GetMinimumPower();
            byte[] MaximumValue = powerReading.GetMaximumPower();
            byte[] AverageValue = powerReading.GetAveragePower();

            String tablename[] = {"tdEntirePower(" + IPAddress + ")"};
            String string[] = {"Timestamp", "Current Value", "Minimum Value", "Maximum Value", "Average Value"};
            // The timestamp comes first to line up with the "Timestamp" column, followed by the
            // four readings in column order.
            String value[] = {str, Integer.toString(WordToInteger(CurrentValue)),
                    Integer.toString(WordToInteger(MinimumValue)),
                    Integer.toString(WordToInteger(MaximumValue)),
                    Integer.toString(WordToInteger(AverageValue))};
            this.count = 0;
        }catch(IPMIException ipmie){
                // Only IPMI errors add to count; other exceptions are logged and leave it
                // unchanged.
                this.count++;
                System.out.println("[GetPowerReadingThread] IP("+IPAddress+") IPMIexception: "+ipmie+", Counttime: "+this.count);
        }catch(Exception e){
            System.out.println("[GetPowerReadingThread] IP("+IPAddress+") exception: "+e);
        }
        // Set after both success and failure, so isComplete only tells that the run ended.
        this.done = true;
    }

    public String getIPAddress(){
        return this.IPAddress;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public boolean isComplete() {
        return this.done;
    }

    // Little-endian 16-bit word: low byte first
    private int WordToInteger(byte[] data){
        int value = 0;
        // e.g. {0xE8, 0x03} gives 232 + 3*256 = 1000.
        value = (data[0] & 0xFF) + (data[1] & 0xFF) * 0x100;
        return value;
    }
}
