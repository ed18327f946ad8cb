/*
 * Runs one chassis action for a single node through the listener pattern. run registers a
 * ChassisListener built from the current command, option and second value, then fires a DataEvent
 * for the address. The one-byte reply sets whether the node supports the action and, for command
 * 0, its power state. setAddress resets completion, so call it before each run, then poll
 * isCompleted.
 */
package Gbt.server.Chassis;

import Gbt.server.Beans.DataEvent;
import Gbt.server.Beans.DataListener;
import Gbt.server.Beans.GbtBeanResponseData;

import java.io.Serializable;
import java.util.Vector;

public class ChassisBean implements Runnable, Serializable{

	/**
	 * DataListeners.
	 */
	private Vector dataListeners = new Vector();
	
	private ChassisListener dl;
	
	private String Address = null;
	
	private String PowerStatus = "";
	
	private int Command;
	
	private int Option;
	
	private byte Second;
	
	private boolean Refresh = true;
	
	private boolean status, flag;

	public void setAddress(String ip){
		Address = ip;
		status = false;
		flag = true;
	}
	
	public void setCommand(int cmd){
		Command = cmd;
	}

	public void setOption(int option){
		Option = option;
	}

	/**
	 * Only the low 8 bits survive the cast; for example, setValue(300) stores 44.
	 */
	public void setValue(int value){
		Second = (byte) value;
	}
	
	public void setRefresh(boolean data){
		Refresh = data;
	}
	
	public boolean getRefresh(){
		return Refresh;
	}

	public void setPowerStatus(byte[] data){
		// Maps the first reply byte: 1 gives "ON", 0 gives "OFF", and anything else, including -1,
		// gives "UNKNOWN".
		if(data[0] == 0x1){
			PowerStatus = "ON";
		}else if(data[0] == 0x0){
			PowerStatus = "OFF";
		}else{
			PowerStatus = "UNKNOWN";
		}
	}
	
	public String getPowerStatus(){
		return PowerStatus;
	}

	public synchronized boolean isCompleted(){
		return status;
	}
	
	public synchronized boolean isSupport(){
		return flag;
	}

	private synchronized void addDataListener(DataListener l) {
		dataListeners.addElement(l);
	}

	private synchronized void removeDataListener(DataListener l) {
		dataListeners.removeElement(l);
	}

	/**
	 * Process the change.
	 */
	private synchronized void processDataEvent(DataEvent e){
		GbtBeanResponseData responseData;
		byte[] response;
		for (int i=0; i<dataListeners.size(); i++){
			
			responseData = ((DataListener) dataListeners.elementAt(i)).dataChanged(e);
			
			response = responseData.getByteArray();
			
			// -1 (0xFF) marks a failed command
			if(response[0] != -1){
				flag = true;
				
				if(this.Command == 0){
					setPowerStatus(response);
				}
			}else{
				flag = false;
			}
			
			// The listener is removed after use, so a later run starts with only the new listener
			// it registers.
			removeDataListener(dl);
		}

		setRefresh(false);
	}

	@Override
	public void run(){

		dl = new ChassisListener(this.Command, this.Option, this.Second);
		addDataListener(dl);
		processDataEvent(new DataEvent(this, Address, null));
		status = true;
	}
}
