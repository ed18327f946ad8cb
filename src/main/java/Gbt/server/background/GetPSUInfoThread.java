/*
 * A timer task that queries power supply units behind a node's management controller through
 * GetPSUInfo. The first run scans eight candidate slave addresses, or only the one requested, and
 * keeps those that answer. Every run then opens a session, reads each present address and closes
 * the session. In command-line mode each address yields one two-byte status word in responseList;
 * otherwise eleven command reads per address are gathered into RespData. When built with a file
 * path, each run also writes a per-address status log, and isCompleted becomes true once the first
 * run has ended.
 */
package Gbt.server.background;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.psu.GetPSUInfo;

import java.util.ArrayList;
import java.util.TimerTask;

public class GetPSUInfoThread extends TimerTask{
    private byte[] SlaveAddr = {(byte)0xB0,(byte)0xB2,(byte)0xB4,(byte)0xB6,(byte)0xB8,(byte)0xBA,(byte)0xBC,(byte)0xBE};
    private byte[] CmdCode = {(byte)0x78,(byte)0x79,(byte)0x7a,(byte)0x7b,(byte)0x7c,(byte)0x7d,(byte)0x7e,(byte)0x7f,
            (byte)0x80,(byte)0x81,(byte)0x82};
    /**
     * CmdCount[j] is the count byte sent with CmdCode[j]; the two arrays are read in step, so both
     * must keep the same length, eleven.
     */
    private byte[] CmdCount = {0x01,0x02,0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x01,0x01};
    private byte[] ReqData = new byte[4];
    /**
     * The full read copies each address's eleven responses back to back into these twelve bytes; a
     * longer total throws, which the inner catch logs, ending that address's reads.
     */
    private byte[] RespData = new byte[12];
    private String IPAddress;
    /**
     * 255 scans every address in SlaveAddr; any other value limits the scan to the address equal
     * to its low byte, e.g. 178 matches 0xB2.
     */
    private int SlaveAdd = 255;
    private String username = Define.UserDefine.username;
    private String password = Define.UserDefine.password;
    /**
     * Cleared after the first scan, so the presence list is fixed for the life of the task.
     */
    private int doScan = 1;
    private boolean status;
    private ArrayList<Byte> presenceList = new ArrayList<Byte>();
    private ArrayList<Integer> responseList = new ArrayList<Integer>();
    private boolean writeFile;
    private String writeFilePath;

    public GetPSUInfoThread(String IPAddress, int SlaveTemp){
        this.IPAddress = IPAddress;
        this.status = false;
        this.SlaveAdd = SlaveTemp;
        this.writeFile = false;
    }

    public GetPSUInfoThread(String IPAddress, int SlaveTemp, String writeFilePath){
        this.IPAddress = IPAddress;
        this.SlaveAdd = SlaveTemp;
        this.status = false;
        this.writeFile = true;
        this.writeFilePath = writeFilePath;
    }

    @Override
    public void run() {
        if(doScan == 1){
            presenceList = ScanSlaveAddress();
            doScan = 0;
        }

        // A fresh list each run, so getResponseData never mixes results from two runs.
        responseList = new ArrayList<Integer>();
        GetPSUInfo psu = new GetPSUInfo(IPAddress,0,username,password);
        try{
            psu.setSession();
            for(byte addr: presenceList){
                if(Define.UserDefine.commandLineMode){
                    // Request layout is 0x09, slave address, count byte, command code.
                    ReqData[0] = 0x09;
                    ReqData[1] = addr;
                    ReqData[2] = CmdCount[1];
                    ReqData[3] = CmdCode[1];
                    RespData = psu.SendCommand(ReqData);
                    // Byte 1 is the high byte and byte 0 the low, e.g. {0x00, 0x02} gives 0x0200.
                    // A throw here escapes to the outer catch, so later addresses get no entry.
                    responseList.add((RespData[1] << 8 ) & 0xff00 | RespData[0] & 0xff);
                }else{
                    // index restarts for each address, so each address overwrites RespData from
                    // the start. In this mode responseList stays empty.
                    int index = 0;
                    try{
                        for (int j = 0; j < CmdCode.length;j++){
                            ReqData[0] = 0x09;
                            ReqData[1] = addr;
                            ReqData[2] = CmdCount[j];
                            ReqData[3] = CmdCode[j];
                            byte[] temp = psu.SendCommand(ReqData);
                            Thread.sleep(1);
                            for (int k = 0;k<temp.length; k++){
                                RespData[index++] = temp[k];
                            }
                        }
                    }catch(Exception e){
                        System.out.println("[GetPSUInfoThread] OtherException, IP("+IPAddress+"):"+e);
                    }
                }
            }
        }catch(Exception e){
            System.out.println("[GetPSUInfoThread] IP("+IPAddress+") set session failed.");
        }finally{
            // Runs even when setSession or a read throws, so the session is always closed.
            psu.closeSession();
        }

        if( writeFile ){
            int OK = 0;
            ArrayList<String> records = new ArrayList<String>();

            if( presenceList.isEmpty() )
                records.add("No psu is found.\n");

            // Reads responseList in step with presenceList, so the i-th response belongs to the
            // i-th address. An address whose read failed has no response and shows FFFF.
            for(int i = 0; i < presenceList.size(); i++ ){
                byte addr = presenceList.get(i).byteValue();
                // Any non-zero word, including the FFFF placeholder, is logged as "error status";
                // only 0 is "ok".
                int resp = i < responseList.size() ? responseList.get(i) : 0xFFFF;
                String status = convertor.bytesToHex(new byte[]{ (byte)((resp&0xFF00)>>8) } ) + convertor.bytesToHex(new byte[]{ (byte)(resp&0xFF) } ) + "\n";

                status = status + "PSU_addr_0x" + convertor.bytesToHex(new byte[]{addr} ) + ": ";

                if(resp==0)
                    status = status + "ok";
                else
                    status = status + "error status";

                records.add(status + "\n");
            }

            // The name is the path, the IP and "_PSU.log" joined directly, so writeFilePath must
            // end with a separator.
            new GbtFileWrite(writeFilePath+IPAddress+"_PSU.log", records, false);
        }
        this.status = true;
    }

    private ArrayList<Byte> ScanSlaveAddress(){
        GetPSUInfo psu = new GetPSUInfo(IPAddress, 0, username, password);
        ArrayList<Byte> list = new ArrayList<Byte>();
        try{
            psu.setSession();
            for(byte addr: SlaveAddr){
                // Casting to byte compares only the low 8 bits, so 178 as an int equals 0xB2 as a
                // byte.
                if(SlaveAdd == 255 || (byte)SlaveAdd == addr ){
                    ReqData[0] = 0x09;
                    ReqData[1] = addr;
                    ReqData[2] = 0x01;
                    ReqData[3] = (byte)0x98;

                    try{
                        // An address counts as present when the probe returns without an
                        // exception; the response itself is ignored.
                        psu.SendCommand(ReqData);
                        list.add(addr);
                    }catch(Exception e){}
                }
            }
        }catch(Exception e){
            // A session failure leaves the list empty or partial, and since doScan is cleared
            // anyway, the scan is not repeated.
            System.out.println("[GetPSUInfoThread] IP("+IPAddress+") set session failed.");
        }finally{
            psu.closeSession();
        }
        return list;
    }

    public String getIPAddress(){
        return this.IPAddress;
    }

    public ArrayList<Integer> getResponseData(){
        return this.responseList;
    }

    public ArrayList<Byte> getPresenceAddr(){
        return this.presenceList;
    }

    public boolean isCompleted(){
        return this.status;
    }
}
