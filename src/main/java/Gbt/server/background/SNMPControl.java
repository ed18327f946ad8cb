/*
 * Timer task that, each time it fires while the static status equals 1, creates a RecvSNMPTrap and
 * runs it on the timer's own thread.
 */
package Gbt.server.background;

import Gbt.server.snmp.RecvSNMPTrap;

import java.util.TimerTask;

public class SNMPControl extends TimerTask{
	public static int status = 1;
	public void run(){
		
			RecvSNMPTrap trap = new RecvSNMPTrap();
		if(status==1){	
			trap.run();
			System.out.println("======KEYYYYYYYYYYYYYYYYYYYYYYYYYYYY======");
		}
	}
}
