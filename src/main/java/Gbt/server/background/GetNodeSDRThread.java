/*
 * A timer task that asks one node's management controller for its chassis power state and, only
 * when the node is powered on, reads the node's sensor data records and files the sensor names
 * into the node's fan, voltage and temperature sets. The three sets are filled by three passes
 * over SdrBean, one per sensor type group. Once a run has filed the names, later runs still query
 * and read the records but add nothing more.
 */
package Gbt.server.background;

import Gbt.server.Chassis.ChassisStatus;
import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.sdr.SdrBean;

import java.util.HashSet;
import java.util.TimerTask;

public class GetNodeSDRThread extends TimerTask{
    private boolean getSensorListDone = false;
    private HashSet<String> sensorTypeSet = new HashSet<String>();
    private String IPAddress;

    public GetNodeSDRThread(String IP) {
        this.IPAddress = IP;
        this.getSensorListDone = false;
    }

    @Override
    public void run() {
        // Starts at 2 so that a failed query, whose exception is swallowed, leaves a value that is
        // not 1 and the run ends without reading sensors.
        byte PowerStatus = 2;
        ChassisStatus cs = new ChassisStatus(IPAddress, 0, Define.UserDefine.username, Define.UserDefine.password);

        try{
            cs.SendCommand();
            // Only bit 0 of the power state is kept, so the value is 1 for on and 0 for off.
            PowerStatus = (byte)(cs.GetPowerState() & 0x01);
        }catch(Exception e){}

        if(PowerStatus == 1){
            SdrBean sb = new SdrBean();
            sb.setAddress(IPAddress);
            sb.run();
            if(sb.isCompleted() && !sb.isError() && !getSensorListDone){
                NodeState node = Define.IPMonitor.bmc_NodeState.get(IPAddress);
                // Each setNextSensorType call moves to the next type group, and the three groups
                // are taken as fans, voltages, then temperatures, so this call order fixes which
                // set each name lands in.
                sb.setNextSensorType();
                while( sb.isNext() ){
                    node.setFanSet(sb.getSensorName());
                    sensorTypeSet.add(sb.getSensorType());
                }
                sb.setNextSensorType();
                while( sb.isNext() ){
                    node.setVoltageSet(sb.getSensorName());
                    sensorTypeSet.add(sb.getSensorType());
                }
                sb.setNextSensorType();
                while( sb.isNext() ){
                    node.setTemperatureSet(sb.getSensorName());
                    sensorTypeSet.add(sb.getSensorType());
                }
                this.getSensorListDone = true;
            }
        }
    }
}
