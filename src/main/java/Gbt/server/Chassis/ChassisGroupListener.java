/*
 * Worker thread for one node: command 1 sends a power request with Option, command 2 sends an
 * identify with Second, and any other command sends nothing. Exceptions are swallowed, and status
 * is set to true afterwards.
 */
package Gbt.server.Chassis;

public class ChassisGroupListener extends Thread{

	private String IP;
	
	private int Command;

	private int Option;

	private byte Second;

	private boolean status;
	
	public ChassisGroupListener(String ip, int command, int option, byte second){
		
		IP = ip;
		Command = command;
		Option = option;
		Second = second;
		status = false;
	}
	
	@Override
	public void run(){
		SendChassis sc;

		try{
			sc = new SendChassis(IP);
			if(Command == 1){
				sc.SendCommand(Option);
			}else if(Command == 2){
				sc.SendIdentify(Second);
			}
			
		}catch(Exception e){}
		
		status = true;
	}
	
	public boolean isCompleted(){
		return status;
	}
}
