/*
 * Collects trap destinations as ASCII IPv6 text in one shared byte buffer, then pushes that buffer
 * to several hosts at once. Callers fill the buffer through setProcessIPNode (or clear it with
 * reInitial), give the host list with setAddress, and then run the bean. run starts one
 * SetIPv6TrapDestinationThread per host, all reading the same buffer, and polls them once a second
 * so getProgress and isCompleted can report from another thread.
 */
package Gbt.server.PEF;

import Gbt.server.Common.Define;

import java.io.Serializable;
import java.net.Inet6Address;
import java.util.ArrayList;

public class SetIPv6TrapDestinationBean implements Runnable, Serializable {
	private static final long serialVersionUID = 1L;
	private String Address[];
	private String message = "";
	/**
	 * Slot n starts at n*IPv6DestinationSize and holds the address text; the enable byte for slot
	 * n sits at index 156+n.
	 */
	private byte[] reqDataFromJsp= new byte[Define.UserDefine.IPv6AllDataSize];
	private boolean status =true, flag = true;
	
	public void setAddress(String ip[]) {
		Address=ip;
	}
	
	public byte[] getAfterProcess() {
		return reqDataFromJsp;
	}
	
	public String getProgress() {
		return message;
	}
	
	//for the reset button
	public void reInitial() {
		for(int i=0;i<reqDataFromJsp.length;i++)
			reqDataFromJsp[i]=0;
	}

	
	/**
	 * Text shorter than a slot overwrites only its own length, so bytes left by an earlier, longer
	 * value stay unless reInitial ran first. For offset 2 the text starts at 2*IPv6DestinationSize
	 * and the enable byte is index 158.
	 */
	public void setProcessIPNode(String IP, String chkbox, int offset) {
		if(!isProperIPv6Address(IP) || IP.equals(""))
			IP="::";
		
		try {
			byte[] data =IP.getBytes("US-ASCII");
			for(int i=0;i<data.length;i++)
				reqDataFromJsp[i+offset*Define.UserDefine.IPv6DestinationSize]=data[i];
		}catch(Exception e) {
			System.out.println("Occur Unsupported Encoding Exception!");
		}
		
		// A null chkbox means the box was not ticked and stores 0x10; any other value stores 0x18.
		if(chkbox == null)
			reqDataFromJsp[156+offset]=0x10;
		else
			reqDataFromJsp[156+offset]=0x18;
	}
	
	private boolean isProperIPv6Address(String address) {
		// A slot holds IPv6DestinationSize ASCII bytes; a longer text would spill into the next slot.
		if (address.length() > Define.UserDefine.IPv6DestinationSize)
			return false;
		try {			
			// Any text that InetAddress.getByName accepts counts as valid; anything it throws on
			// is rejected.
			Inet6Address.getByName(address);
			return true;
		} catch (Exception e) {
			return false;
		}		
	}
	

	public synchronized boolean isSupport() {
		return flag;
	}
	
	public synchronized boolean isCompleted() {
		return status;
	}
	
	public synchronized void setStatus(boolean status) {
		this.status = status;
	}

	@Override
	public void run() {
		ArrayList<SetIPv6TrapDestinationThread> nodelist = new ArrayList<>();
		boolean allStatus;
		int i, count;
		
		// Cleared first so isCompleted reads false until every node thread has finished.
		status = false;
		try {	
			Thread.sleep(100);
			for(i=0;i<Address.length;i++) {
				SetIPv6TrapDestinationThread st =new SetIPv6TrapDestinationThread(Address[i], reqDataFromJsp);
				nodelist.add(st);
				st.start();
			}
			
			// The pause comes before the exit check, so the message shows the final count; with an
			// empty host list it reads (0/0) and the loop ends after one pause.
			for(;;) {
				count =0;
				allStatus=true;
				for(i=0; i<nodelist.size(); i++) {
					allStatus&=nodelist.get(i).isCompleted();
					if(nodelist.get(i).isCompleted()==true)
						count++;
				}
				
				message = "Process complete... ("+count+"/"+nodelist.size()+")";
				try {
					Thread.sleep(1000);
				}catch(Exception e) {}
				
				if(allStatus)
					break;
			}
		}catch(InterruptedException e) {
			System.out.println("Occur interrupted exception in SetIPv6TrapDestinationBean");
		}
		// Set even after an interrupt, so callers waiting on isCompleted do not wait forever.
		status = true;
	}

}
