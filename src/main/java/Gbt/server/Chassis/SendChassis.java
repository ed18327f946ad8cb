/*
 * Sends power control, identify and power-status requests to one BMC address, using credentials
 * from Define.UserDefine. Each call takes a new port from SocketUtil.freePort and builds a fresh
 * command object, so calls share no connection.
 */
package Gbt.server.Chassis;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.exception.ErrorHandle;

import com.brireria.vxipmi.coding.commands.chassis.PowerCommand;

public class SendChassis {
	private String IPAddress;
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
	private int port;
	private PowerCommand powerCmd;

	public SendChassis(String ipAddress )
	{
		this.IPAddress = ipAddress;
	}
	public void SendCommand(int cmdCode) throws Exception
	{
		port = SocketUtil.freePort.get();
		// Codes 0 to 3 map to power down, power up, power cycle and hard reset; any other code
		// leaves powerCmd as an earlier call set it, or null on the first call.
		if(cmdCode == 0)	powerCmd = PowerCommand.PowerDown;
		else if(cmdCode == 1) powerCmd = PowerCommand.PowerUp;
		else if(cmdCode == 2) powerCmd = PowerCommand.PowerCycle;
		else if(cmdCode == 3) powerCmd = PowerCommand.HardReset;
		
		try {
			ChassisCommand command = new ChassisCommand(IPAddress, port, username, password, powerCmd);
			command.SendCommand();
		} catch (Exception e) {
			ErrorHandle.LogToFile(getClass().getName(),"[Exception] Send chassis command fail... IP("+IPAddress+")",1);
			throw e;
		}
		
	}
	public void SendIdentify(byte second) throws Exception
	{
		try {
			// Identify takes its local port from SocketUtil.freePort.
			port = SocketUtil.freePort.get();
			ChassisIdentifyCommand identifyCommand  = new ChassisIdentifyCommand(IPAddress, port, username, password, second);
			identifyCommand.SendCommand();
		} catch (Exception e) {
			throw e;
		}
	}
	/*
	 * Return Code: 0=off, 1=on
	 * */
	public byte GetPowerStatus() throws Exception
	{
		// Failures are rethrown, so this -1 start value is never returned.
		byte powerState = -1;
		port = SocketUtil.freePort.get();
		try {
			ChassisStatus chassisStatus = new ChassisStatus(IPAddress, port, username, password);
			chassisStatus.SendCommand();
			// Keeps only bit 0 of the reported power state, giving the 0=off, 1=on contract: a raw
			// 0x21 yields 1 and 0x20 yields 0.
			powerState = (byte) (chassisStatus.GetPowerState() & 1);
		} catch (Exception e) {
			ErrorHandle.LogToFile(getClass().getName(),"[Exception] Get power status fail... IP("+IPAddress+")",1);
			throw e;
		}
		return powerState;
	}
}
