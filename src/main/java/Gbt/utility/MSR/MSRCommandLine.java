/*
 * Command-line handler that runs the MSR check on every address in the IP list and shows progress
 * on one console line. run rejects any argument and starts an MSRFunctionBean on its own thread
 * with the log directory. It polls the bean every 100 ms until the bean reports completion. In
 * single-IP mode it then prints the log file the worker wrote for that address.
 */
package Gbt.utility.MSR;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

public class MSRCommandLine implements GbtUtilityInterface
{
    private String[] argc;

    public MSRCommandLine()
    {
        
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
            MSRFunctionBean msr = new MSRFunctionBean();
            msr.setAddress(ipList);
            msr.setWriteFilePath(Define.UserDefine.LogPath);
    
            Thread threadMSR = new Thread(msr);
            threadMSR.start();
            
            while(true)
            {
                String msg = msr.getProgress();
                // The carriage return rewrites the same console line so the count updates in
                // place; the println after the loop moves past it.
                System.out.print("\r" + msg);
                Thread.sleep(100);
                
                if (msr.isCompleted())
                    break;
            }
            System.out.println();
            
            if(GbtUtility.singleIP)
            {
                // The file name matches the one MSRFunctionThread writes (log path, IP, then
                // _MSR.log). It is read only after the bean reports completion, by which point
                // every worker has written its file.
                GbtFileRead gr = new GbtFileRead(Define.UserDefine.LogPath+ipList[0]+"_MSR.log");
                ArrayList<String> records = (ArrayList<String>) gr.getReadList();
                
                for(String str:records)
                {
                    System.out.println(str);
                }
            }
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    
    private boolean checkArgc(String[] argc)
    {
        // The command takes no arguments of its own; any argument fails validation, and run then
        // throws ArgumentNotCorrectException.
        if(argc.length!=0)
        {
            System.out.println("Invalid argument length.\n");
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public void printHelpMessage()
    {
        System.out.println("Example:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar msr");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 msr");
        System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard msr");
    }

    @Override
    public String getCommandUsage()
    {
        return "java -jar GbtUtility.jar [options] msr";
    }
}
