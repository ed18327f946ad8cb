/*
 * Asks a BMC over IPMI (NetFn 0x2E, Cmd 0x20) to fetch a BIOS image from serverIP by TFTP or HTTP.
 * The constructor turns the string options into the two mode bytes. run resolves the server
 * address, lays out a fixed 10-byte header, appends the raw file name and sends the request
 * through GbtIpmiSendCommand. Any exception is printed and recorded in the error flag, which
 * callers read through isError after run returns.
 */
package Gbt.server.bios;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

import java.net.InetAddress;

public class BIOSUpdateControlCommand implements Runnable
{
	//Variable
    private String serverIP;
    private String IPAddress;
    private byte firmwareType;
    /**
     * Both mode bytes start at 0x00; firmwareType gets that value from the field default.
     */
    private byte uploadMode = 0x00;
    private byte[] fileName;
    
    private static byte NetFn = (byte)0x2E;
    private static byte Cmd = (byte)0x20;
    
    public static String uploadMode_TFTP = "tftp";
    public static String uploadMode_HTTP = "http";
    
    public static String update_BIOSANDME = "bios&me";  // fireware type :0x00
    public static String update_BIOS = "bios";          // fireware type :0x01
    
    private boolean error = false;
    
    /**
     * serverIP is the host the image is pulled from, and IPAddress is the BMC the IPMI command is
     * sent to.
     */
    public BIOSUpdateControlCommand(String serverIP, String IPAddress, String firmwareType, String uploadMode, String fileName)
    {
        this.serverIP = serverIP;
        this.IPAddress = IPAddress;
        // getBytes uses the platform default charset, and a null fileName throws here before any
        // request is built.
        this.fileName = fileName.getBytes();
        
        // Matching is exact and case-sensitive, so an unrecognized string leaves 0x00, the same
        // byte as "bios&me"; uploadMode below falls back to the "tftp" byte in the same way.
        if(firmwareType.equals(update_BIOSANDME))
            this.firmwareType = 0x00;
        else if(firmwareType.equals(update_BIOS))
            this.firmwareType = 0x01;
        
        if(uploadMode.equals(uploadMode_TFTP))
            this.uploadMode = 0x00;
        else if(uploadMode.equals(uploadMode_HTTP))
            this.uploadMode = 0x01;
    }
    
    // get error status
    public boolean isError()
    {
    	return error;
    }
    
    @Override
    public void run()
    {
        try
        {
            int port = SocketUtil.freePort.get();
            
            InetAddress ip = InetAddress.getByName(serverIP);
            // The header copies only indices 0 to 3 of this array, which is the length of an IPv4
            // address.
            byte[] IP_ByteArray = ip.getAddress();
            
            byte[] RequestData;
            
            byte[] header = new byte[]
            {
                (byte)0x0A, (byte)0x3C, (byte)0x00, (byte)0x0E, //MC ID String
                firmwareType,   //0x00: update both, 0x01:Update BIOS
                uploadMode,     //0x00: tftp, 0x01:http
                IP_ByteArray[0],    //IP : byte_1
                IP_ByteArray[1],    //IP : byte_2
                IP_ByteArray[2],    //IP : byte_3
                IP_ByteArray[3]     //IP : byte_4
            };
            
            byte[] fixReqData = header;
            
            // Example: "1_image.RBU" is 11 bytes, so the request is 10 + 11 = 21 bytes, and the
            // name is not followed by a terminator.
            RequestData = new byte[fixReqData.length + fileName.length];
            System.arraycopy (fixReqData, 0, RequestData, 0, fixReqData.length);
            System.arraycopy (fileName, 0, RequestData, fixReqData.length, fileName.length);
            
            GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(IPAddress, port, Define.UserDefine.username, Define.UserDefine.password, NetFn, Cmd, RequestData);
            // The returned response is not examined, so only an exception marks the command as
            // failed.
            GbtsendCommand.getResponseData();
            
        }
        catch(Exception e)
        {
            System.out.println("[BIOSUpdateControlCommand] " +e.getMessage());
            error = true;
       }
    }
    
    public static void main(String[] args) 
    {
        String servIP = "127.0.0.1";
        String destIP = "10.1.27.97";                   //target.
        BIOSUpdateControlCommand buc = 
                new BIOSUpdateControlCommand(servIP, destIP, update_BIOSANDME, uploadMode_TFTP, "1_image.RBU");
        
        buc.run();
    }
}
