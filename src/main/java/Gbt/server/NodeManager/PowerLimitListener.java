/*
 * Worker thread that updates one node's power limit through UpdatePowerLimit: Option 0 sets it to
 * Value, and any other option deactivates it.
 */
package Gbt.server.NodeManager;

import Gbt.server.todormcpping.UpdatePowerLimit;

public class PowerLimitListener extends Thread{

	private String ipAddress;
		private int Value;
		private int Option;
		private boolean status;
		public PowerLimitListener(String ip,int value,int option){
			this.ipAddress=ip;
			this.Value=value;
			this.Option=option;
			this.status=false;
		}

		public void run(){
			try{
				UpdatePowerLimit up=new UpdatePowerLimit(ipAddress);
				if(Option==0)
					up.setPowerLimit(Value);
				else
					up.DeactivatePowerLimit();
			}catch(Exception e){

			}
			// Set even when the update threw, so completion does not mean success.
			status=true;
		}

		public boolean isCompleted(){
			return status;
		}
}
