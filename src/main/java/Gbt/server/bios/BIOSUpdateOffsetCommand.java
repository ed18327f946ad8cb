/*
 * Assembles the payload of a BIOS update offset request and prints it as hex without sending it.
 * The caller first picks one of the two 13-byte offset blocks with setFirstOffset or
 * setSecondOffset. run then joins a fixed 7-byte header with that block. If run is called before
 * either setter, offsetInfo is null, and the resulting exception is caught and sets error.
 */
package Gbt.server.bios;

import Gbt.server.Common.SocketUtil;

public class BIOSUpdateOffsetCommand 
{
    //Variable
    private String IPAddress;
    /**
     * Replaced wholesale by each setter, so the last setter called decides what run prints.
     */
    private byte[] offsetInfo;
    
    private static byte NetFn = (byte)0x2E;
    private static byte Cmd = (byte)0x20;
    private boolean error = false;
    
    public BIOSUpdateOffsetCommand(String IPAddress)
    {
        this.IPAddress = IPAddress;
        
    }
    
    // get error status
    public boolean isError()
    {
    	return error;
    }
    
    // set the first offset
    public void setFirstOffset()
    {
        byte[] offsetBytes = new byte[13];
        offsetBytes[3] = (byte)0x80;
        offsetInfo = offsetBytes;
    }
    
    // set the second offset
    public void setSecondOffset()
    {
        // Differs from the first offset only by 0x01 at indices 0 and 4.
        byte[] offsetBytes = new byte[13];
        offsetBytes[0] = (byte)0x01;
        offsetBytes[3] = (byte)0x80;
        offsetBytes[4] = (byte)0x01;
        offsetInfo = offsetBytes;
    }
    
    public void run()
    {
        try
        {
            SocketUtil.freePort.get();
            
            byte[] RequestData;
            
            byte[] header = new byte[]
            {
                (byte)0x0A, (byte)0x3C, (byte)0x00, (byte)0x01, //MC ID String
                (byte)0x00, (byte)0x00, (byte)0x80
            };
            
            byte[] fixReqData = header;
            
            // 7 header bytes + 13 offset bytes = a 20-byte request.
            RequestData = new byte[fixReqData.length + offsetInfo.length];
            System.arraycopy (fixReqData, 0, RequestData, 0, fixReqData.length);
            System.arraycopy (offsetInfo, 0, RequestData, fixReqData.length, offsetInfo.length);
            
            // only prints the request bytes
            for(byte b:RequestData)
            {
                // Masking with 0xFF keeps negative bytes from sign-extending, so 0x80 prints as
                // "0x80" and not as a longer value.
                System.out.print(String.format("0x%02x", b & 0xFF) + " ");
            }
        }
        catch(Exception e)
        {
            System.out.println("[BIOSUpdateOffsetCommand] " +e.getMessage());
            error = true;
        }
    }
    
    public static void main(String[] args)
    {
        String IP = "127.0.0.1";
        BIOSUpdateOffsetCommand buo = new BIOSUpdateOffsetCommand(IP);
        buo.setFirstOffset();
        buo.run();
        // Puts a line break between the two hex dumps, because run prints without one.
        System.out.println("");
        buo.setSecondOffset();
        buo.run();
    }
}
