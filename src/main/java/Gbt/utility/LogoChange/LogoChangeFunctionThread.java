/*
 * Drives the logo update on one BMC address. It sends a start command, then makes up to two
 * attempts at a follow-up command, choosing the command bytes and payload by whether
 * checkIsGrantley passes. The polling bean reads isCompleted and isSuccess. status is set true in
 * the finally block however run ends, and success reflects only the last attempt.
 */
package Gbt.utility.LogoChange;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.bmc.BMCPlatform;
import Gbt.server.bmc.BMCVersion;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

import java.util.ArrayList;

public class LogoChangeFunctionThread extends Thread
{
    private ArrayList<String> records = new ArrayList<String>();
    private String ipAddress;
    private boolean status;
    private boolean success = false;
    private String localHostIP;

    public LogoChangeFunctionThread(String ip, String localHostIP)
    {
        this.ipAddress = ip;
        this.localHostIP = localHostIP;
        this.status = false;
    }

    public ArrayList<String> getAllRecords()
    {
        return records;
    }

    public String getAddress()
    {
        return ipAddress;
    }

    public boolean isCompleted()
    {
        return status;
    }

    public boolean isSuccess()
    {
        return this.success;
    }

    @Override
    public void run ()
    {
        try
        {

        byte netFn = (byte)0x2E;
        byte cmd = (byte)0x20;

        // The local host address becomes four bytes, placed at payload indexes 5 to 8 here, or at
        // 1 to 4 in the other branch.
        byte[] ipv4 = convertor.ipv4ToBytes(localHostIP);
        byte[] requestData = new byte[9];
        requestData[0] = (byte)0x0A; // tftp path length
        requestData[1] = 60; // 8 lsb of tftp path
        requestData[2] = 0; // 8 msb of tftp path
        requestData[3] = 16; // file count
        requestData[4] = 0; // always this value(0)
        requestData[5] = ipv4[0];
        requestData[6] = ipv4[1];
        requestData[7] = ipv4[2];
        requestData[8] = ipv4[3];

        //check is Grantley BMC or not
        boolean grantley = checkIsGrantley(this.ipAddress);
        // When the check fails, the start request uses command 0xB3 with a five-byte payload: 0x00
        // followed by the four address bytes.
        if(!grantley)
        {
            cmd = (byte)0xB3;
            requestData = new byte[]{0x00, ipv4[0], ipv4[1], ipv4[2], ipv4[3]};
        }

        //send start flash command to BMC
        try
        {
            // A failed start command is only logged; the follow-up attempts still run.
            new GbtIpmiSendCommand(ipAddress, 0, Define.UserDefine.username, Define.UserDefine.password, netFn, cmd, requestData);
        }
        catch(Exception e)
        {
            System.out.println("[LogoChangeFunctionThread] send message failed.");
        }
        
        
        // The Grantley path sends command 0x21 with the first four bytes of its start payload. The
        // other path reuses 0xB3 with the single byte 0x02.
        if(grantley)
        {
            cmd = (byte)0x21;
            requestData = new byte[4];
            requestData[0] = (byte)0x0A; // tftp path length
            requestData[1] = 60; // 8 lsb of tftp path
            requestData[2] = 0; // 8 msb of tftp path
            requestData[3] = 16; // file count
        }
        else
            requestData = new byte[]{0x02};

        
        
        //start flash
        int count = 0 ;
        boolean isFinish = false;
        
        // At most two attempts, stopping after the first success. On the Grantley path an attempt
        // succeeds if no exception is thrown. On the other path the first response byte must also
        // be 0, so a reply of 0x01 then 0x00 succeeds on the second try.
        while(count < 2 && !isFinish)
        {
            try
            {
                GbtIpmiSendCommand gbt = new GbtIpmiSendCommand(ipAddress, 0, Define.UserDefine.username, Define.UserDefine.password, netFn, cmd, requestData);
                isFinish = true;
                success = true;
                if(!grantley)
                {
                    byte result = gbt.getResponseData().getResponseData(0);
                    if(result != 0)
                    {
                        isFinish = false;
                        success = false;
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                isFinish = false;
                success = false;
            }
            count++;
        }
        }
        finally
        {
        // Completion is signalled even when an exception escapes, such as a version string that
        // fails to parse, so the bean's polling loop can end; success then stays false.
        this.status = true;
        }
    }

    /**
     * Loads properties, then calls run directly on the calling thread rather than starting a new
     * one.
     */
    public static void main(String[] args)
    {
        Define.UserDefine.loadProperties();
        LogoChangeFunctionThread smbios = new LogoChangeFunctionThread("10.1.27.79", "./");
        smbios.run();
    }

    /**
     * Returns true only when BMCPlatform reports AST2400 and the BMC version, parsed as a float,
     * is at least 3.04. For example, "3.05" returns true, while "3.03" prints the version message
     * and returns false.
     */
    private boolean checkIsGrantley(String IP)
    {
        BMCPlatform bmcPlatform = new BMCPlatform(IP);
        bmcPlatform.run();

        if(!bmcPlatform.isAST2400())
        {
            System.out.println("[GetFileFromBMC] BMC " + IP + " is not Grantley platform!");
            return false;
        }
        else
        {
            BMCVersion bmcVersion = new BMCVersion(IP, "");
            bmcVersion.setWriteFile(false);
            bmcVersion.setWritePath(Define.UserDefine.LogPath);
            bmcVersion.run();
            float version = Float.parseFloat(bmcVersion.getBMCVersion());

            if(version < 3.04f)
            {
                System.out.println("[GetFileFromBMC] BMC " + IP + " bmc version is under 3.04!");
                return false;
            }
            else
            {
                return true;
            }
        }
    }
}
