/*
 * Runs one LogoChangeFunctionThread per address in the inherited address array and polls them
 * every 200 ms until every thread reports completion. The inherited message field holds a
 * completed count while polling and a success summary at the end. status is cleared at the start
 * and set true only after that summary is written. setAddress and setLocalHost must be called
 * before run.
 */
package Gbt.utility.LogoChange;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class LogoChangeFunctionBean extends FunctionBean implements Runnable
{
    private ArrayList<LogoChangeFunctionThread> nodelist = new ArrayList<LogoChangeFunctionThread>();
    private String localHostIP;

    public LogoChangeFunctionBean()
    {
    }

    public void setLocalHost(String localHostIP)
    {
        this.localHostIP = localHostIP;
    }

    @Override
    public void run() 
    {
        int count, successCount;
        boolean allStatus;
        this.status = false;
        
        for(int i =0 ; i < address.length; i++)
        {
            LogoChangeFunctionThread mt = new LogoChangeFunctionThread(address[i], localHostIP);
            nodelist.add(mt);
            mt.start();
        }
        successCount = 0;
        do
        {
            count = 0;
            // Counts restart on each pass, so the message is a fresh snapshot: with 3 nodes and 2
            // finished it reads "Process complete... (2/3)".
            successCount = 0;
            allStatus = true;
            for(int i = 0; i < nodelist.size(); i++)
            {
                allStatus &= nodelist.get(i).isCompleted();
                if(nodelist.get(i).isCompleted())
                {
                    count++;
                }
                if(nodelist.get(i).isSuccess())
                {
                    successCount ++;
                }
            }
            this.message = "Process complete... (" + count + "/" + nodelist.size() + ")" ;
            try
            {
                Thread.sleep(200);
            }catch(Exception e){}
        }while(!allStatus);
        
        // successCount comes from the last pass, when every thread had finished. With an empty
        // address array the loop makes one pass and this reads "Total 0/0 update success."
        this.message = "Total " + successCount+ "/" + nodelist.size() + " update success.";
        this.status = true;
    }
}
