/*
 * Writes the same BIOS info block as BIOSVersion, but run supplies the fixed version "0" instead
 * of querying the host. The file path is built from NodeInfoPath + name + "_SystemInfo". The
 * constructor takes the same four arguments as BIOSVersion, so the two classes can be submitted
 * the same way.
 */
package Gbt.server.bios;

import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileWrite;

import java.util.ArrayList;

public class BIOSVersionV2 implements Runnable
{
    private String IPAddress;
    private String username;
    private String password;
    private String name;
    
    public BIOSVersionV2(String IPAddress, String name,String username, String password)
    {
        this.IPAddress = IPAddress;
        this.username = username;
        this.password = password;
        this.name = name;
    }
    
    @Override
    public void run()
    {
         String version = "0";
        
         writeFile(version);
    }
    
    public void writeFile(String result)
    {
        ArrayList<String> records = new ArrayList<String>();
        records.add("============BIOS Info============\n");
        records.add("Version: " + result + "\n");
        
        // With the names GetBIOSInfo passes, the results are files such as "CB0_SystemInfo" under
        // NodeInfoPath.
        GbtFileWrite gw = new GbtFileWrite(Define.UserDefine.NodeInfoPath + name+"_SystemInfo", records, false);
        
        if(gw.isError())
        {
            // Write errors are printed with the node name and not thrown.
            System.out.println("Node " + name +"Create file fail.."+gw.getExceptionMessage());
        }
        gw = null;
    }
}
