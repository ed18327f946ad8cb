/*
 * Reads a node's BIOS version over SSH and records it in a per-node info file. run opens an SSH
 * session with the given credentials, runs a dmidecode pipeline and passes the output to
 * writeFile. writeFile writes a two-line block to NodeInfoPath + name + "_SystemInfo".
 */
package Gbt.server.bios;

import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.ssh.SendSSH;

import java.util.ArrayList;

public class BIOSVersion implements Runnable
{
    private String IPAddress;
    private String username;
    private String password;
    private String name;
    
    public BIOSVersion(String IPAddress, String name,String username, String password)
    {
        this.IPAddress = IPAddress;
        this.username = username;
        this.password = password;
        this.name = name;
    }
    
    @Override
    public void run()
    {
         SendSSH su = new SendSSH(IPAddress,username,password);
         // Keeps only the first line containing "Version" and prints its second
         // whitespace-separated field. An empty result still gets written as an empty version.
         String version = su.executeSSH("dmidecode | grep Version | sed -n '1,1p' | awk '{print $2}'");
         writeFile(version);
    }
    
    public void writeFile(String result)
    {
        ArrayList<String> records = new ArrayList<String>();
        records.add("============BIOS Info============\n");
        records.add("Version: " + result + "\n");
        
        GbtFileWrite gw = new GbtFileWrite(Define.UserDefine.NodeInfoPath + name+"_SystemInfo", records, false);
        
        // A write failure is only printed. run does not report it to its caller or to the
        // executor.
        if(gw.isError())
        {
            System.out.println("Create file fail.."+gw.getExceptionMessage());
        }
        gw = null;
    }
}
