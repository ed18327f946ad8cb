/*
 * Event that carries a node IP plus either a byte payload or an int flag, depending on which
 * constructor built it.
 */
package Gbt.server.Beans;

import java.io.Serializable;
import java.util.EventObject;

public class DataEvent extends EventObject implements Serializable{
	private String ipAddress;
	private byte[] ArrayTemp;
	private int flag;

	/**
	 * The array is kept by reference, and flag stays 0.
	 */
	public DataEvent(Object source, String ip, byte[] ArrayTemp){
		super(source);
		this.ipAddress = ip;
		this.ArrayTemp = ArrayTemp;
	}
	
	/**
	 * The byte array is left null.
	 */
	public DataEvent(Object source, String ip,int flag){
		super(source);
		this.ipAddress = ip;
		this.flag = flag;
	}

	public String getIP(){
		return ipAddress;
	}

	public byte[] getDataArray(){
		return ArrayTemp;
	}
	
	public int getFlag(){
		return flag;
	}
}
