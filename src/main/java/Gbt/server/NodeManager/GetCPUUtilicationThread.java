/*
 * Timer task that checks whether the BMC at targetBMCIP is a Grantley platform, then reads and
 * prints its CPU utilization through GetCPUUtilization. The result of the check is stored on that
 * address's NodeState in Define.IPMonitor.bmc_NodeState. A positive check is cached in isSupport,
 * but a negative one is not, so unsupported nodes are checked again on every run.
 */
package Gbt.server.NodeManager;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.Common.SocketUtil;
import Gbt.server.bmc.BMCPlatform;

import java.util.TimerTask;

public class GetCPUUtilicationThread extends TimerTask
{
	private String targetBMCIP = "";
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
	private boolean isSupport = false;
	
	public GetCPUUtilicationThread(String targetBMCIP)
	{
		this.targetBMCIP = targetBMCIP;
	}
	
	@Override
	public void run()
	{
		try {
			if (!isSupport) {
				if (!isSupport()) {
					// Expects a NodeState registered for this address; a missing entry leaves n
					// null, and the NullPointerException is caught below.
					NodeState n = Define.IPMonitor.bmc_NodeState.get(targetBMCIP);
					n.setGrantley(false);
					System.out.println(
							"[GetCPUUtilicationThread] " + targetBMCIP + " is not support getting CPU utilization, skip it...");
					return;
				}
				else {
					isSupport = true;		
				}
			}
			NodeState n = Define.IPMonitor.bmc_NodeState.get(targetBMCIP);
			n.setGrantley(true);
			// One payload byte, which GetCPUUtilization wraps with its header and checksum.
			byte[] ReqData = { (byte) 0xBE };
			// A separate local port is taken for each query's connector.
			int port = SocketUtil.freePort.get();
			GetCPUUtilization pc = new GetCPUUtilization(targetBMCIP, port, username, password, ReqData);
			pc.sendCommand();
			System.out.println(targetBMCIP + " CPU usage= " + pc.GetCPUUSagePercent() + "%");
		} 
		catch (Exception e)
		{
			System.out.println("[GetCPUUtilicationThread] " + e.getMessage());
		}	
	}
	
	public boolean isSupport() {
		BMCPlatform bt = new BMCPlatform(targetBMCIP);
		// Runs BMCPlatform synchronously on this timer thread, because run is called directly.
		bt.run();
		
		if(bt.isGrantley())
		{
			return true;
		}		
		return false;
	}
}
