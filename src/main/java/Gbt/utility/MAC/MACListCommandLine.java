/*
 * Command-line handler that reads the MAC addresses of four LAN ports for each group from the
 * first entry of the IP list, and prints one line per group. setParameter stores the raw
 * arguments. run validates them through checkArgc, which also chooses between one group and all
 * groups (groupID stays -1 for all). run then makes one GetMACList request per group and passes
 * each result to printMACList. Any exception during the queries is caught in run and reported as a
 * single failure line.
 */
package Gbt.utility.MAC;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.network.GetMACList;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class MACListCommandLine implements GbtUtilityInterface
{
    private String[] argc;
    private int groupID;
    /**
     * Highest accepted group number; with no group given, run queries 0 through this value
     * inclusive, which is eight groups.
     */
    private int maxGroupID = 7;
    private String username;
    private String password;
    
    public MACListCommandLine()
    {
        // -1 means no group was chosen, so run walks every group; checkArgc overwrites it only
        // with a valid number.
        groupID = -1;
        username = Define.UserDefine.username;
        password = Define.UserDefine.password;
    }

    @Override
    public void setParameter(String[] argc)
    {
        this.argc = argc;
    }

    @Override
    public void run() throws Exception
    {
        if (!checkArgc(argc))
            throw new ArgumentNotCorrectException();
        
        String[] ipList = CommonFunction.getIPList();
        
        try
        {
            if (groupID == -1)
            {
                for(int i=0;i<=maxGroupID;i++)
                {
                    // Only the first entry of the IP list is queried, and each request takes its
                    // own port from the shared free-port source.
                    GetMACList getMAC = new GetMACList(ipList[0], SocketUtil.freePort.get(), username, password, i);
                    getMAC.run();
                    
                    Thread.sleep(500);
                    
                    // The first failing group ends the walk and later groups are not queried, e.g.
                    // an error on group 3 prints groups 0 to 2 only.
                    if(getMAC.isError()) 
                        break;
                    
                    printMACList(getMAC, i);
                }
                System.out.println("===============Complete!==============");
            }
            else 
            {
                GetMACList getMAC = new GetMACList(ipList[0], SocketUtil.freePort.get(), username, password, groupID);
                getMAC.run();
                
                if(!getMAC.isError()) 
                    printMACList(getMAC, groupID);
                
                System.out.println("===============Complete!==============");
            }
        }
        catch(Exception e)
        {
            // The exception is swallowed here, so once argument validation has passed, the caller
            // sees no error from run.
            System.out.println("Get MAC list fail!");
        }
    }
    
    @Override
    public void printHelpMessage()
    {
        System.out.println("Example:");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 mac 0");
    }
    
    @Override
    public String getCommandUsage()
    {
        return "java -jar GbtUtility.jar [options] mac <group ID:0~7>";
    }

    private boolean checkArgc(String[] argc)
    {
        if(argc.length > 0)
        {
            try
            {
                // A single null or empty argument counts as no argument and leaves groupID at -1
                // for the all-groups walk; only argc[0] is examined, so extra arguments are
                // ignored.
                if(argc.length==1 && (argc[0]==null || argc[0].equals("")))
                    return true;
                
                // e.g. "3" sets groupID to 3, "8" or "-1" fails the range test, and "abc" or a
                // null first element throws and lands in the catch.
                int temp = Integer.parseInt(argc[0]);
                if(temp>-1 && temp<=maxGroupID)
                {
                    groupID = temp;
                    return true;
                }
                else // temp outside [0, maxGroupID]
                {
                    return false;
                }
            }
            catch(Exception e) // temp is not a number
            {
                groupID = -1;
                return false;
            }
        }
        else // argc.length <= 0, query all groups
        {
            return true;
        }
    }
    
    private void printMACList(GetMACList macList, int groupID)
    {
        // Each port's bytes print as two lowercase hex digits joined by colons, with " | " between
        // ports; bytes {0x00, 0x1A} give 00:1a, and a negative byte such as (byte)0xAB prints as
        // ab.
        System.out.printf("Group"+groupID+": ");
        for(int i=0;i<macList.getLAN1MACAddress().length;i++)
        {
            System.out.printf("%02x", macList.getLAN1MACAddress()[i]);
            if(i != (macList.getLAN1MACAddress().length-1))
                System.out.printf(":");
        }
        System.out.print(" | ");
        for(int i=0;i<macList.getLAN2MACAddress().length;i++)
        {
            System.out.printf("%02x", macList.getLAN2MACAddress()[i]);
            if(i != (macList.getLAN2MACAddress().length-1))
                System.out.printf(":");
        }
        System.out.print(" | ");
        for(int i=0;i<macList.getLAN3MACAddress().length;i++)
        {
            System.out.printf("%02x", macList.getLAN3MACAddress()[i]);
            if(i != (macList.getLAN3MACAddress().length-1))
                System.out.printf(":");
        }
        System.out.print(" | ");
        for(int i=0;i<macList.getLAN4MACAddress().length;i++)
        {
            System.out.printf("%02x", macList.getLAN4MACAddress()[i]);
            if(i != (macList.getLAN4MACAddress().length-1))
                System.out.printf(":");
        }
        System.out.print("\n");
    }
}
