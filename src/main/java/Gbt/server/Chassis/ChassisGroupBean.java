/*
 * Applies one chassis action to many nodes in parallel. run starts a ChassisGroupListener thread
 * per address, each with the shared command, option and second value. It then polls them once a
 * second and refreshes the progress text until every thread reports completion.
 */
package Gbt.server.Chassis;

import java.io.Serializable;
import java.util.ArrayList;

public class ChassisGroupBean implements Runnable, Serializable{

	private String[] Address;
	
	private String message = "";
	
	private int Command;
	
	private int Option;
	
	private byte Second;
	
	private boolean status = true;

	public void setAddress(String ip[]){
		Address = ip;
	}
	
	public String getAddress(int index){
		return Address[index];
	}

	public void setCommand(int cmd){
		Command = cmd;
	}

	public void setOption(int value){
		Option = value;
	}

	public void setValue(int value){
		// The int is narrowed to a byte, so for example 300 becomes 44.
		Second = (byte) value;
	}
	
	public void setStatus(boolean data){
		status = data;
	}
	
	public String getProgress(){
		return message;
	}
	
	public synchronized boolean isCompleted(){
		return status;
	}

	@Override
	public void run(){

		ArrayList<ChassisGroupListener> nodelist = new ArrayList<ChassisGroupListener>();
		
		boolean allStatus;
		
		int count;

		// isCompleted is false only while run is in progress; it is true before any run and again
		// after run ends, even when interrupted.
		status = false;

		try{
			Thread.sleep(100);

			for(int i=0; i < Address.length; i++){
				
				ChassisGroupListener cl = new ChassisGroupListener(Address[i], Command, Option, Second);
				
				nodelist.add(cl);
				
				cl.start();
			}

			do{
				count = 0;
				allStatus = true;

				for(int i=0; i < nodelist.size(); i++){
					
					allStatus &= nodelist.get(i).isCompleted();

					if(nodelist.get(i).isCompleted()) count++;
				}

				message = "Process complete..." + " ("+count+"/"+nodelist.size()+")";

				try{Thread.sleep(1000);}catch(Exception e){}

			}while(!allStatus);

		}catch(InterruptedException e){

			System.out.println("Occur interrupted exception in ChassisGroupBean");

		}

		status = true;
	}
}
