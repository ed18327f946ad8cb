/*
 * Builds one request buffer for platform event settings (global enable, global action and one
 * action byte per filter) and applies it to several hosts in parallel. The page calls the setters,
 * passes per-host filter numbers through setFilterIndex and host addresses through setAddress,
 * then runs the bean. run starts a SetPlatformEventThread per host with the same data and index
 * arrays plus the host's position, and polls them each second for getProgress and isCompleted.
 */
package Gbt.server.PEF;

import Gbt.server.Common.Define;

import java.io.Serializable;
import java.util.ArrayList;

public class SetPlatformEventBean implements Runnable, Serializable {
	private static final long serialVersionUID = 1L;
	private String Address[];		
	private String message = "";
	/**
	 * Byte 0 is the global enable, byte 1 the global action, and byte index+2 the action of filter
	 * index.
	 */
	private byte[] reqDataFromJsp = new byte[Define.UserDefine.FilterReqSize];
	/**
	 * Holds FilterSupportNumber entries per host; host n's block starts at n*FilterSupportNumber,
	 * and -1 marks a filter to skip.
	 */
	private byte[] reqIndexFromJsp = null;
	private boolean status =true;
	private boolean flag = true;
	
	public void setAddress(String ip[]) {
		Address=ip;
	}
	
	public byte[] getAfterProcess() {
		return reqDataFromJsp;
	}
	
	//for reset
	public void reInitial() {
		for(int i=0;i<reqDataFromJsp.length;i++)
			reqDataFromJsp[i]=0;
	}
	
	public void setGlobalEnable(boolean data) {
		if(data)
			reqDataFromJsp[0]=(byte)0x82;
		else
			reqDataFromJsp[0]=(byte)0xA2;
	}
	
	/**
	 * Codes are summed rather than ORed: ["0","2"] gives 0x06, but a repeated code adds its bit
	 * twice, so ["0","0"] gives 0x08. Codes other than 0, 1 or 2 add 0x01, and non-numeric text
	 * throws NumberFormatException.
	 */
	public void setGlobalAction(String[] data) {
		int value=0;
		for(int i=0;i<data.length;i++) {
			if(Integer.parseInt(data[i]) == 0)
				value +=0x04;
			else if(Integer.parseInt(data[i]) == 1)
				value +=0x08;
			else if(Integer.parseInt(data[i]) == 2)
				value +=0x02;
			else
				value +=0x01;
		}
		
		reqDataFromJsp[1]=(byte)value;
	}
	
	/**
	 * An unrecognised item adds nothing. For example, radio3 with doPET at index 5 stores 0x09 in
	 * byte 7.
	 */
	public void setFilterAction(String item, boolean doPET, int index){
		int value = 0;
		
		if(item.equals("radio1"))
			value+=0x00;
		else if(item.equals("radio2"))
			value+=0x04;
		else if(item.equals("radio3"))
			value+=0x08;
		else if(item.equals("radio4"))
			value+=0x02;
		
		if(doPET)
			reqDataFromJsp[index+2]=(byte)(value+0x01);
		else
			reqDataFromJsp[index+2]=(byte)(value);
	}
	

	public void setFilterIndex(byte[] data) {
		reqIndexFromJsp=data;
	}
	
	public String getProgress() {
		return message;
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
		ArrayList<SetPlatformEventThread> nodelist = new ArrayList<>();
		boolean allStatus;
		int i, count;
		
		status = false;
		try {			
			Thread.sleep(100);
			for (i = 0; i < Address.length; i++) {
				// i is the host's position, which the thread uses to find its block in the index
				// array.
				SetPlatformEventThread st = new SetPlatformEventThread(Address[i], reqDataFromJsp,reqIndexFromJsp,i);
				nodelist.add(st);

				// for multi-threading
				st.start();
			}

			for (;;) {
				count = 0;
				allStatus = true;
				for (i = 0; i < nodelist.size(); i++) {
					allStatus &= nodelist.get(i).isCompleted();
					if (nodelist.get(i).isCompleted() == true)
						count++;
				}

				message = "Set complete... (" + count + "/" + nodelist.size()
						+ ")";
				

				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}

				// Checked after the pause, so the message shows the final count before the loop
				// ends.
				if (allStatus)
					break;
			}
		}catch(InterruptedException e) {
			System.out.println("Occur interrupted exception in SetPlatformEventBean");
		}
		
		// Set even after an interrupt, so isCompleted does not stay false.
		status = true;
	}

}
