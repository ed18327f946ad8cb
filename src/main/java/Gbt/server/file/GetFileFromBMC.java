/*
 * Downloads a file from a BMC over an IPMI v2.0 RMCP+ session and saves it locally. run opens the
 * output file and a session, then sends an init request carrying the remote file name; its
 * response holds the file size. It then requests chunks by offset until the received count reaches
 * that size, and writes each chunk as text or raw bytes depending on type. File_Act builds and
 * retries each request over the connector, handle and cipher suite that setSession fills in and
 * closeSession releases, so setSession must run first.
 */
package Gbt.server.file;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.Common.convertor;
import Gbt.server.keyinipmicommand.KeyInIpmiCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;

public class GetFileFromBMC{
    private final byte CMD_RACK_ACT_NETFN = (byte) 0x2e;
    private final byte CMD_DL_FILE_INIT_CMD = (byte) 0x20;
    private final byte[] CMD_DL_FILE_INIT = {0x0a, 0x3c, 0x00, 0x30};
    private final byte CMD_DL_FILE_GET_DONE_CMD = (byte) 0x21;
    private final byte[] CMD_DL_FILE_GET = {0x0a, 0x3c, 0x00, 0x31};
    private final byte[] CMD_DL_FILE_DONE = {0x0a, 0x3c, 0x00, 0x32};
    /**
     * Length of the fixed prefix that File_Act places before every request's appended data, and
     * the size of the zeroed array it returns when no response arrives.
     */
    private final int BASE_RQ_DATA_LENGTH = 4;
    
    /**
     * 0 decodes each chunk as UTF-8 and writes it re-encoded in the platform default charset; 1
     * writes the raw bytes; any other value writes nothing but still advances the offset.
     */
    private int type;
    private String remotefilename;
    private String logfilename;
    private String ipAddress;
    private String password; 
    private String username;
    private ArrayList <String> records;
    private boolean done;
    private IpmiConnector connector;
    private ConnectionHandle handle;
    private CipherSuite cs;

    /***
     * function constructer.
     * @param ipAddress
     * @param remotefilename
     * @param logfilename
     * @param type
     */
    public GetFileFromBMC(String ipAddress, String remotefilename, String logfilename, int type){
        this.remotefilename = remotefilename;
        this.logfilename = logfilename;
        this.ipAddress = ipAddress;
        this.type = type;
        this.records = new ArrayList<String>();
        this.username = Define.UserDefine.username;
        this.password = Define.UserDefine.password;
        this.done = false;
    }
    
    /***
     * Download the remote file from the BMC into the local log file.
     */
    public void run() throws Exception{
        // The output file is created before the session opens, so a bad local path fails before
        // any network traffic; the finally block closes it whatever happens later.
        FileOutputStream output = new FileOutputStream(new File(this.logfilename));
        try{
            byte[] bytesFilename = this.remotefilename.getBytes();
            setSession();
            byte[] FileSizeBytes = File_Act(0,bytesFilename);
            // Response bytes 3 to 6 carry the file size. A response shorter than 7 bytes, such as
            // the zeroed fallback after failed retries, throws here.
            byte[] FileSizetoConvert = {FileSizeBytes[3],FileSizeBytes[4],FileSizeBytes[5],FileSizeBytes[6]};
            int FileSize = convertor.ByteArraytoInt(FileSizetoConvert);
            int RecvSize = 0;
              
            while(FileSize>RecvSize)
            {
                byte[] offsetBytes= new byte[2];
                byte[] sizebytes = convertor.IntToByteArray(RecvSize);
                // Takes the last two bytes of the converted offset in reverse order: for an array
                // {a, b, c, d}, offsetBytes becomes {d, c}, so only those two bytes of RecvSize
                // reach the BMC.
                for(int i=0;i<offsetBytes.length;i++)
                {
                    offsetBytes[i] = sizebytes[sizebytes.length-1-i];
                }
                byte[] result = File_Act(1,offsetBytes);
                // A zero chunk length would leave RecvSize unchanged and loop forever, so it
                // aborts the download; this check also catches the zeroed fallback returned when
                // every retry fails.
                if((result[3] & 0xFF) == 0)
                {
                    throw new Exception("File chunk request returned no data at offset " + RecvSize);
                }
                String str = "";
                
                // The payload is everything after the four header bytes, whatever length byte 3
                // reports.
                byte[] temp = new byte[result.length-4];
                for(int i=0;i<temp.length;i++)
                {
                    temp[i] = result[i+4];
                }
                
                if(this.type == 0)
                {
                    try{
                        str = new String(temp, "UTF-8");
                        output.write(str.getBytes());
                    }catch(UnsupportedEncodingException e){
                        str = "error \n";
                    }
                }
                else if(this.type == 1)
                {
                    output.write(temp);
                }
                // RecvSize advances by the byte at response index 3, read as an unsigned value.
                RecvSize+=(result[3] & 0xFF);
                output.flush();
            }
        }catch(Exception e){
            throw e;
        }finally{
            if(output!=null){
                output.close();
            }
            closeSession();
        }
        this.done = true;
    }

    public boolean isComplete()
    {
        return this.done;
    }

    public ArrayList<String> getRecords()
    {
        return this.records;
    }
  
    /**
     * Set up session for control BMC.
     * @throws Exception 
     */
    private void setSession() throws Exception{
        int port = SocketUtil.freePort.get();
        this.connector = new IpmiConnector(port);
        this.handle = connector.createConnection(InetAddress.getByName(ipAddress));
        // Takes the fourth cipher suite the BMC offers, and fewer than four suites throws
        // IndexOutOfBoundsException. The chosen suite is reused for every later message.
        this.cs = (CipherSuite) connector.getAvailableCipherSuites(handle).get(3); 
        // Authentication capabilities are queried with the chosen suite before openSession,
        // following the IPMI v2.0 session setup order; the privilege level is then raised to
        // Administrator for the later commands.
        connector.getChannelAuthenticationCapabilities(handle, this.cs, PrivilegeLevel.Administrator);
        connector.openSession(handle, this.username, this.password, null);
        
        connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, this.cs, AuthenticationType.RMCPPlus,
                PrivilegeLevel.Administrator), false);
    }

    /**
     * close session.
     */
    private void closeSession(){
        // Each step is guarded because setSession may fail partway. A failing closeSession is only
        // printed, so closeConnection and tearDown still run.
        if(this.connector != null){
            if(this.handle!=null){
                try{
                    this.connector.closeSession(this.handle);
                }catch(Exception e){
                    System.out.println("[GRackMgrGetDumpFile] Close session exception: " + e.getMessage());
                }        
                this.connector.closeConnection(handle);
            }
            this.connector.tearDown();
        }
    }
    
    private byte[] File_Act(int act,byte[] appendData)
    {
        boolean success = true;
        int RequestDataLength = BASE_RQ_DATA_LENGTH+appendData.length;
        byte[] requestData = new byte[RequestDataLength];
        KeyInIpmiCommand keyinipmiCommand;
        KeyInIpmiCommandResponseData kid;
        byte[] result = new byte[BASE_RQ_DATA_LENGTH];
        byte cmd = (byte) 0x00;
        int retry = 0;
        // act 0 pairs the init command with the init prefix, act 1 pairs the get/done command with
        // the get prefix, and act 2 pairs that same command with the done prefix. Any other act
        // leaves command 0x00 and a zero prefix.
        switch(act)
        {
            case 0:
                cmd = this.CMD_DL_FILE_INIT_CMD;
                for(int i=0;i<this.CMD_DL_FILE_INIT.length;i++)
                {
                    requestData[i] = this.CMD_DL_FILE_INIT[i];
                }
                break; 
            case 1:
                cmd = this.CMD_DL_FILE_GET_DONE_CMD;
                for(int i=0;i<this.CMD_DL_FILE_GET.length;i++)
                {
                    requestData[i] = this.CMD_DL_FILE_GET[i];
                }
                break; 
            case 2:
                cmd = this.CMD_DL_FILE_GET_DONE_CMD;
                for(int i=0;i<this.CMD_DL_FILE_DONE.length;i++)
                {
                    requestData[i] = this.CMD_DL_FILE_DONE[i];
                }
        }
        // Example: act 1 with offset bytes {d, c} gives the six-byte request {0x0a, 0x3c, 0x00,
        // 0x31, d, c}.
        for(int i=0;i<appendData.length;i++)
        {
            requestData[BASE_RQ_DATA_LENGTH+i] = appendData[i];
        }
        // Makes at most five attempts and swallows their exceptions; if all of them fail, the
        // zeroed four-byte array is returned to the caller.
        do{
            try{
                keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, this.cs, AuthenticationType.RMCPPlus, this.CMD_RACK_ACT_NETFN,
                                                        cmd, requestData);
                kid = (KeyInIpmiCommandResponseData) connector.sendMessage(this.handle, keyinipmiCommand, false);
                result = kid.getAllResponseData();
                success = true;
            }catch(Exception e){
                retry++;
                success = false;
            }
        }while((success == false) && (5 > retry));
        return result;
    }
}
