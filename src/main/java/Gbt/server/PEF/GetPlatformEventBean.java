/*
 * Collects platform event filter settings from a set of hosts as a byte buffer plus a table of
 * filter indexes. setAddress must be called before run, because it sizes FilterIndex at
 * FilterSupportNumber entries per host. run starts one GetPlatformEventThread per address and
 * updates a progress message every second with how many threads have finished. Once all are done,
 * it copies each thread's filter indexes into that host's section of FilterIndex and takes the
 * threads' response buffer as AllData. In AllData, byte 0 holds the global flag byte, byte 1 the
 * global action, and bytes from 2 one action per filter.
 */
package Gbt.server.PEF;

import Gbt.server.Common.Define;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPlatformEventBean implements Runnable, Serializable
{	
	private static final long serialVersionUID = 1L;
	private byte[] AllData = null;
	private byte[] FilterIndex = null;
	private boolean status = true, flag = true;
	private String[] Address;
	private String message = "";
	
	public GetPlatformEventBean()
	{
		AllData = new byte[Define.UserDefine.FilterReqSize];
		for(int i=0; i<AllData.length; i++)
		{
			AllData[i] = (byte) 0x00;
		}
	}

	public void setAddress(String[] ip)
	{
		this.Address = ip;
		this.FilterIndex = new byte[Address.length * Define.UserDefine.FilterSupportNumber];
	}
	
	public void setFromUser(byte[] DataFromUser)
	{
		AllData = DataFromUser;
	}
	
	public boolean getGlobalEnable()
	{
		// Inverted test: bit 0x20 set gives false, so 0x20 returns false and 0x00 returns true.
		if((AllData[0] & 0x20) == 0x20)
			return false;
		else
			return true;
	}
	
	public byte getGlobalAction()
	{
		return AllData[1];
	}
	
	public byte getFilterAction(int index)
	{
		// Filter actions start at byte 2, so index 0 reads AllData[2].
		return AllData[index+2];
	}
	
	public byte[] getFilterIndex()
	{
		return FilterIndex;
	}
	
	public boolean isFilterSupport(int index)
	{
		boolean filterSupport = true;
		
		for(int i=0; i<Address.length; i++)
		{
			// A filter counts as supported only if no host recorded 0xff for it. Host i's entries
			// start at i times FilterSupportNumber.
			if(FilterIndex[(i * Define.UserDefine.FilterSupportNumber) + index] != (byte)0xff)
			{
				filterSupport &= true;
			}
			else
			{
				filterSupport &= false;
			}
		}
		
		return filterSupport;
	}
	
	public String getProgress()
	{
		return message;
	}
	
	public synchronized boolean isSupport()
	{
		return flag;
	}
	
	public synchronized boolean isCompleted()
	{
		return this.status;
	}
	
	public synchronized void setStatus(boolean status)
	{
		this.status = status;
	}
	
	public void run()
	{
		// Create thread
		ArrayList<GetPlatformEventThread> nodelist = new ArrayList<GetPlatformEventThread>();
		
		this.status = false;
		try
		{
				Thread.sleep(100);
				for(int i=0; i<Address.length; i++)
				{
	        		GetPlatformEventThread gt =new GetPlatformEventThread(Address[i]); 
	        		nodelist.add(gt);
	        		gt.start();
	        	}
				
				while(true)
				{
					boolean allStatus = true;
					int count = 0;
					
					for(int i=0; i<nodelist.size(); i++)
					{
						allStatus &= nodelist.get(i).isCompleted(); 
						
						if(nodelist.get(i).isCompleted())
							count++;
		        	}
					
					// For example, two of five threads finished gives "Pre-set complete... (2/5)".
					message = "Pre-set complete... ("+count+"/"+nodelist.size()+")";
					
					try
					{
						Thread.sleep(1000);
					}
					catch(Exception e){}
					
					if(allStatus)
					{
						for(int i=0; i<nodelist.size(); i++)
						{
							this.AllData = nodelist.get(i).getRspData();
							byte[] temp = nodelist.get(i).getRspIndex();
							
							for(int j=0; j<temp.length; j++)
							{
								// Host i's indexes fill FilterIndex from i times
								// FilterSupportNumber onward.
								this.FilterIndex[i*Define.UserDefine.FilterSupportNumber+j] = temp[j];
							}
						}
						// after run completely, then break from this loop
						break;
					}
				}
		}
		catch(InterruptedException e)
		{
			System.out.println("Occur interrupted exception in GetPlatformEventBean");
		}
		
		// Set true even after an interruption, so pollers stop waiting.
		this.status = true;
	}
}
