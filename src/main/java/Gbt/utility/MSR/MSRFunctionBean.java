package Gbt.utility.MSR;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

/**
 * Runnable that starts one MSRFunctionThread per address and then polls the threads every 100 ms.
 * It publishes a completed/total count in message and sets status true only after every worker
 * reports completion.
 */
public class MSRFunctionBean extends FunctionBean implements Runnable
{
    private ArrayList<MSRFunctionThread> nodelist;
    
    public MSRFunctionBean()
    {
        nodelist = new ArrayList<>();
    }

    @Override
    public void run()
    {
        // Cleared first so a poller does not see completion before the workers exist; with an
        // empty address array the loop reports 0/0 and finishes after one pause.
        status = false;
        
        for(int i=0;i<address.length;i++)
        {
            MSRFunctionThread mt = new MSRFunctionThread(address[i], writeFilePath);
            nodelist.add(mt);
            mt.start();
        }
        
        boolean allStatus;
        while(true)
        {
            int count=0;
            allStatus = true;
            for(int i=0;i<nodelist.size();i++)
            {
                allStatus &= nodelist.get(i).isCompleted();
                
                if(nodelist.get(i).isCompleted())
                    count++;
            }
            message = "Process complete... ("+count+"/"+nodelist.size()+")";
            
            try
            {
                Thread.sleep(100);
            }
            catch(Exception e){}
            
            if(allStatus)
                break;
        }
        
        status = true;
    }
}
