/*
 * Holds a flat byte buffer of IPv6 trap destinations with one enable byte per destination, and
 * turns it into display strings. run fills the buffer by starting one GetIPv6TrapDestinationThread
 * for each address from setAddress. It polls the threads once a second until all report
 * completion, then copies in their response buffers. status is false while this runs, and
 * isCompleted reports it. Destination i occupies IPv6DestinationSize bytes starting at i times
 * that size, and its enable byte sits at index 156 + i. The four getIP and getStatus pairs read
 * these for i from 0 to 3. setFromUser can also replace the buffer directly.
 */
package Gbt.server.PEF;

import Gbt.server.Common.Define;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetIPv6TrapDestinationBean implements Runnable, Serializable
{	
	private static final long serialVersionUID = 1L;
	private byte[] AllData = null;
	private boolean status = true, flag = true;
	private String[] Address;
	
	public GetIPv6TrapDestinationBean()
	{
		initial();
	}
	
	public void initial()
	{
		// A fresh buffer is all zeros, so every getStatus method returns "Disabled" until data is
		// loaded.
		AllData = new byte[Define.UserDefine.IPv6AllDataSize];
		for(int i=0; i<AllData.length; i++)
		{
			AllData[i] = 0;
		}
	}
	
	public void setAddress(String[] ip)
	{
		this.Address = ip;
	}
	
	public void setFromUser(byte[] DataFromUser)
	{
		// Keeps the caller's array reference itself, so later changes made through that array show
		// up here.
		AllData = DataFromUser;
	}
	
	public byte[] getIPDenstinationList()
	{
		return AllData;
	}
	
	public String getStatusZero()
	{
		String enableOrDis = "Disabled";
		// Only bit 0x08 of the enable byte decides the result. For example, a stored 0x0A gives
		// "Enabled" and 0x02 gives "Disabled".
		if ((AllData[156] & 0x08) == 0x08)
		{
			enableOrDis = "Enabled";
		}
		
		return enableOrDis;
	}
	
	public String getStatusOne()
	{
		String enableOrDis = "Disabled";
		if ((AllData[157] & 0x08) == 0x08)
		{
			enableOrDis = "Enabled";
		}
		
		return enableOrDis;
	}
	
	public String getStatusTwo()
	{
		String enableOrDis = "Disabled";
		if ((AllData[158] & 0x08) == 0x08)
		{
			enableOrDis = "Enabled";
		}
		
		return enableOrDis;
	}
	
	public String getStatusThree()
	{
		String enableOrDis = "Disabled";
		if ((AllData[159] & 0x08) == 0x08)
		{
			enableOrDis = "Enabled";
		}
		
		return enableOrDis;
	}
	
	public String getIPZero()
	{
		String IPAdd = adjustIP(0);
		// Also prints the address to standard output, as the other getIP methods do.
		System.out.println(IPAdd);
		return IPAdd;
	}
	
	public String getIPOne()
	{
		String IPAdd = adjustIP(1);
		System.out.println(IPAdd);
		return IPAdd;
	}
	
	public String getIPTwo()
	{
		String IPAdd = adjustIP(2);
		System.out.println(IPAdd);
		return IPAdd;
	}
	
	public String getIPThree()
	{
		String IPAdd = adjustIP(3);
		System.out.println(IPAdd);
		return IPAdd;
	}
	
	/*
	 * adjust IP 
	 * 1. get the IP from AllData[]
	 * 2. clear the special characters which are not number, alphabet or ':'
	 * e.g. : f:_:_:0:_:_::_fe:3456:789_:abc_:-._ --> f::0::fe:3456:789:abc
	 * 3. return "::" when the destination is empty
	 */
	private String adjustIP(int index)
	{
		// Returned unchanged when the slot counts as empty, or when decoding throws before any
		// assignment.
		String address = "::";
		int count = 0;
		
		try
		{
			byte[] Destination = new byte[Define.UserDefine.IPv6DestinationSize];
			for(int i=0; i<Destination.length; i++)
			{
				// Copies slot index out of AllData. With slot size S, index 2 reads bytes 2S to
				// 3S-1.
				Destination[i] = AllData[i + index*Destination.length];
				
				if(AllData[i + index*Destination.length] == 0)
					count++;
			}
			
			// The slot counts as empty once its zero-byte count reaches IPv6AddressSize.
			if(count<Define.UserDefine.IPv6AddressSize)
			{
				// change bytes array to String, using UTF-8 encoding format
				address = new String(Destination, "UTF-8");
				// obtain the IP which constructed from 0~9 and A~Z and a~z
				Pattern pattern = Pattern.compile("[^a-zA-Z0-9:]");
				Matcher match = pattern.matcher(address);
				while (match.find())
				{
					String s = match.group();
					
					// adjust the pattern
					address = address.replaceAll("\\" + s, "");
				}
			}
		}
		catch(Exception e)
		{
			// Catches any exception, not only encoding errors, and returns whatever address held
			// at that point.
			System.out.println("Occur UnsupportedEncodingException");
		}
		
		return address;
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
		ArrayList<GetIPv6TrapDestinationThread> nodelist = new ArrayList<GetIPv6TrapDestinationThread>();
		
		// Set false before the threads start so a poller sees the run as in progress. It is set
		// true again at the end even after an interruption.
		this.status = false;
		try
		{
				Thread.sleep(100);
				for(int i=0; i<Address.length; i++)
				{
	        		GetIPv6TrapDestinationThread gt =new GetIPv6TrapDestinationThread(Address[i]); 
	        		nodelist.add(gt);
	        		gt.start();
	        	}
				
				while(true)
				{
					boolean allStatus = true;
					
					for(int i=0; i<nodelist.size(); i++)
					{
						// allStatus stays true only if every thread has finished.
						allStatus &= nodelist.get(i).isCompleted(); 
		        	}
					
					try
					{
						// The one-second pause between checks keeps this loop from spinning while
						// the threads work.
						Thread.sleep(1000);
					}
					catch(Exception e){}
					
					if(allStatus)
					{
						for(int i=0; i<nodelist.size(); i++)
						{
							AllData = nodelist.get(i).getRspData();
						}
						// after run completely, then break from this loop
						break;
					}
				}
		}
		catch(InterruptedException e)
		{
			System.out.println("Occur interrupted exception in GetIPv6TrapDestinationBean");
		}
		
		this.status = true;
	}
}
