/*
 * Performs the chassis action for the event's IP and returns a one-byte reply. The byte is 1 after
 * a power or identify request (commands 1 and 2) and the node's power-status byte for any other
 * command. It is -1 if any step throws. ChassisBean reads this byte to set its support flag and
 * power state.
 */
package Gbt.server.Chassis;

import Gbt.server.Beans.DataEvent;
import Gbt.server.Beans.DataListener;
import Gbt.server.Beans.GbtBeanResponseData;

public class ChassisListener implements DataListener {
	
	private int Command;
	
	private int Option;
	
	private byte Second;
	
	public ChassisListener(int command, int option, byte second){
		Command = command;
		Option = option;
		Second = second;
	}

	@Override
	public GbtBeanResponseData dataChanged(DataEvent e) {
		
		byte flag[] = new byte[1];
		String ipAddress = e.getIP();
		SendChassis sc;
		
		try{
			sc = new SendChassis(ipAddress);
			if(Command == 1){
				sc.SendCommand(Option);
				flag[0] = 0x1;
			}else if(Command == 2){
				sc.SendIdentify(Second);
				flag[0] = 0x1;
			}else{
				flag[0] = sc.GetPowerStatus();
			}
		}catch(Exception ex){
			flag[0] = -1;
		}

		GbtBeanResponseData responseData = new GbtBeanResponseData();
		responseData.setByteArray(flag);
		return responseData;
	}

}
