/*
 * Polls a BMC for BIOS update progress over IPMI (NetFn 0x2E, Cmd 0x21, 4-byte header). It reads
 * the status code at byte 3 of the response and maps it to a readable status message and two
 * flags. A caller runs it repeatedly and stops once isUpdateComplete is true, then checks
 * isUpdateError to tell success from failure. Progress codes change only the message. Terminal
 * codes set updateComplete, which nothing resets, so later polls on the same instance keep
 * reporting completion.
 */
package Gbt.server.bios;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

public class BIOSUpdateStateCommand implements Runnable
{
	//Variable
    private String IPAddress;
    /**
     * Stays "N/A" until a recognized code arrives, and a failed call or an unlisted code leaves
     * the previous text unchanged.
     */
    private String status = "N/A";
    private boolean updateComplete = false;
    private boolean updateError = false;
    /**
     * Set when the IPMI call or parsing throws, for example when the response has fewer than 4
     * bytes.
     */
    private boolean error = false;
    
    private static byte NetFn = (byte)0x2E;
    private static byte Cmd = (byte)0x21;
    
    /**
     * Offsets into the full response array: the status code is at 3, and the progress percent at 4
     * is read only for the updating code.
     */
    private static int statusByte = 3;
    private static int updatePercentByte = 4;
    
    /**
     * Codes 0x01, 0x04, 0x05 and 0x06 are in-progress states. Every other listed code ends the
     * update, and only 0x07 ends it successfully.
     */
    private static byte status_uploading = (byte)0x01;
    private static byte status_verifying = (byte)0x04;
    private static byte status_uploadComplete = (byte)0x05;
    private static byte status_verifyingFail = (byte)0x0A;
    private static byte status_connectionFail = (byte)0x11;
    private static byte status_uploadTerminated = (byte)0x08;
    private static byte status_uploadFail = (byte)0x09;
    private static byte status_updating = (byte)0x06;
    private static byte status_updateComplete = (byte)0x07;
    private static byte status_offsetError = (byte)0x0F;
    private static byte status_notPowerOff = (byte)0x10;
    private static byte status_updateTimeout = (byte)0x12;
    
    public BIOSUpdateStateCommand(String IPAddress)
    {
        this.IPAddress = IPAddress;
        
    }
    
    public boolean isUpdateComplete()
    {
        return updateComplete;
    }
    
    public boolean isUpdateError()
    {
        return updateError;
    }
    
    public String getStatus()
    {
        return status;
    }
    
    @Override
    public void run()
    {
        try
        {
            int port = SocketUtil.freePort.get();
            
            byte[] RequestData;

            byte[] header = new byte[]
            {
                (byte)0x0A, (byte)0x3C, (byte)0x00, (byte)0x0E //MC ID String
            };
            
            RequestData = header;
            
            GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(IPAddress, port, Define.UserDefine.username, Define.UserDefine.password, NetFn, Cmd, RequestData);
            KeyInIpmiCommandResponseData ResponseData = GbtsendCommand.getResponseData();
            
            // getAllResponseData returns the whole response, so the byte offsets above count from
            // its start.
            byte[] RespData = ResponseData.getAllResponseData();

            judgeStatus(RespData);
            
        }
        catch(Exception e)
        {
            System.out.println("[BIOSUpdateStateCommand] " +e.getMessage());
            error = true;
        }
    }
    
    private void judgeStatus(byte[] RespData)
    {
        // Byte comparison works directly because every status constant is below 0x80.
        byte statusCode = RespData[statusByte];
        
        if(statusCode == status_uploading)
        {
            status = "Uploading image...";              
        }
        else if(statusCode == status_verifying)
        {
            status = "Verifying image...";             
        }
        else if(statusCode == status_uploadComplete)
        {
            status = "Upload complete...";             
        }
        else if(statusCode == status_verifyingFail)
        {
            status = "Verify image failed!";            
            updateComplete = true;
            updateError = true;
        }
        else if(statusCode == status_connectionFail)
        {
            status = "Tftp/Http fail! Please check IP or file name.";   
            updateComplete = true;
            updateError = true;
        }
        else if(statusCode == status_uploadTerminated)
        {
            status = "Upload image failed!";                     
            updateComplete = true;
            updateError = true;
        }
        else if(statusCode == status_uploadFail)
        {
            status = "Upload image failed!";         
            updateComplete = true;
            updateError = true;
        }
        else if(statusCode == status_updating)
        {
            // The mask turns the signed byte into 0 to 255, so 0x32 shows as "BIOS
            // updating.....50%".
            status = "BIOS updating....." + (RespData[updatePercentByte] & 0xFF) + "%";
        }
        else if(statusCode == status_updateComplete)
        {
            status = "BIOS update complete!";
            updateComplete = true;
            // This is the only place updateError is cleared, so a success code after an earlier
            // failure code on the same instance reports success.
            updateError = false;
        }
        else if(statusCode == status_offsetError)
        {
            status = "BIOS rom offset error!";          
            updateComplete = true;
            updateError = true;
        }
        else if(statusCode == status_notPowerOff)
        {
            status = "System is power on! Please power off system and try again...";             
            updateComplete = true;
            updateError = true;
        }
        else if(statusCode == status_updateTimeout)
        {
            status = "BIOS Update timeout!";             
            updateComplete = true;
            updateError = true;
        }
    }
    
    public static void main(String[] args) 
    {
        // Properties are loaded before run, which reads the username and password from
        // Define.UserDefine.
        Define.UserDefine.loadProperties();
        
        String ip = "10.1.27.126";
        BIOSUpdateStateCommand bus = new BIOSUpdateStateCommand(ip);
        bus.run();
        System.out.println(bus.getStatus());
    }
}
