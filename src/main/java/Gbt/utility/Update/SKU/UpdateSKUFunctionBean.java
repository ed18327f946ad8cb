/*
 * Runs one UpdateSKUFunctionThread per address at the same time and reports completion once all of
 * them have finished. The setters, the inherited address list and the write path must be set
 * before run. Every thread gets the same package, product ID and local host address.
 */
package Gbt.utility.Update.SKU;

import Gbt.utility.Common.FunctionBean;

import java.util.ArrayList;

public class UpdateSKUFunctionBean extends FunctionBean implements Runnable
{
	private ArrayList<UpdateSKUFunctionThread> nodelist = new ArrayList<UpdateSKUFunctionThread>();
	private String SKUPackage = "";
    private String localHostIP;
    private byte[] productID;

	@Override
	public void run()
    {
        status = false;
        
        // Each thread starts as soon as it is created, so the nodes update in parallel.
        for(int i = 0; i < address.length; i++)
        {
            UpdateSKUFunctionThread st = new UpdateSKUFunctionThread(address[i], writeFilePath);
            st.setUpdatePackage(SKUPackage);
            st.setProductID(productID);
            st.setLocalHost(localHostIP);
            nodelist.add(st);
            st.start();
        }

        boolean allStatus;
        // Checks every thread each 100 ms. With an empty address list, the loop ends after the
        // first pause.
        while(true)
        {
            allStatus = true;
            for(int i = 0; i < nodelist.size(); i++)
                allStatus &= nodelist.get(i).isCompleted();
            
            try
            {
                Thread.sleep(100);
            }
            catch (Exception e){;}
                
            if(allStatus)
                break;
        }
        
        // The inherited flag that UpdateSKUCommandLine polls.
        status = true;
    }
    
    public void setUpdatePackage(String SKUPackage)
    {
        this.SKUPackage = SKUPackage;
    }
    
    public void setLocalHost(String localHostIP)
    {
        this.localHostIP = localHostIP;
    }
    
    public void setProductID(byte[] productID)
    {
        this.productID = productID;
    }
}
