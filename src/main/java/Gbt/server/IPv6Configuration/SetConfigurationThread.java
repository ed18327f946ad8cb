package Gbt.server.IPv6Configuration;

import Gbt.server.bmc.BMCPlatform;
import Gbt.server.fru.FruBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class SetConfigurationThread.
 */
public class SetConfigurationThread extends Thread {
	
	/** The ip address. */
	private String ipAddress;
	
	/** The username. */
	private String username;
	
	/** The password. */
	private String password;
	
	/** The port. */
	private int port;
	
	/** The command. */
	private byte command;
	
	/** The grantley. */
	private byte grantley = 0x01;
	
	/** The status. */
	private boolean status;
	
	/**
	 * Instantiates a new sets the configuration thread.
	 *
	 * @param ip the ip
	 * @param cmd the cmd
	 */
	public SetConfigurationThread(String ip, byte cmd) {
		this.ipAddress = ip;
		this.username = Gbt.server.Common.Define.UserDefine.username;		
		this.password = Gbt.server.Common.Define.UserDefine.password;
		this.command = cmd;		
		this.status = false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		// Holds at most this thread's one address, for the retry pass.
		List<String> IPList = new ArrayList<String>();
		// For Open Rack
		byte[] OpenRackReqData = {0x00,command};
		byte[] RomleyAutoConfig = {0x0A,0x01,0x03};
		
		// For Romley
		byte[] RomleyReqData = {0x0A,0x01,0x00,command};
		
		// For Grantley
		byte[] GrantleyAutoConfig = {0x0A,0x3C,0x00,0x04,0x03};
		byte[] GrantleyReqData = {0x0A,0x3C,0x00,0x04,0x00,command};
		
		// Passed to the retry so it takes the same path: 0 Grantley, 1 Open Rack, 2 Romley. A
		// board that is not Grantley is retried as Romley unless its FRU names Open Rack.
		int flag = 0;
		
		try {
			port = Gbt.server.Common.SocketUtil.freePort.get();
			BMCPlatform bmcPlatform = new BMCPlatform(ipAddress);
			bmcPlatform.run();
			// The platform is checked first; only boards that are not Grantley need the FRU read.
			if(bmcPlatform.isGrantley()){ // Grantley
				flag = 0;
				SetIPv6Grantley sg = new SetIPv6Grantley(ipAddress, port, username, password, GrantleyReqData);
				sg.sendCommand();
				if(command == 0x02) { // when enable IPv6 and auto configuration set IPv6
					Thread.sleep(500);
					sg = new SetIPv6Grantley(ipAddress, port, username, password, GrantleyAutoConfig);
					sg.sendCommand();
				}
			}else{				
				flag = 2;
				FruBean fb = new FruBean();
				fb.setAddress(ipAddress);
				fb.run();
				String productType = fb.getBoardProductName();	
				// Product names containing 7PTSH or 7PTSV take the Open Rack command, which has no
				// auto-config step.
				if(productType.contains("7PTSH") || productType.contains("7PTSV")){	// Open Rack
					flag = 1;
					SetIPv6Romley sr = new SetIPv6Romley(ipAddress, port, username, password, OpenRackReqData);
					sr.sendCommand();
				}else{ //Romley
					IPv6Romley sr = new IPv6Romley(ipAddress, port, username, password, RomleyReqData);
					sr.sendCommand();
					if(command == 0x02) { // when enable IPv6 and auto configuration set IPv6
						Thread.sleep(500);
						sr = new IPv6Romley(ipAddress, port, username, password, RomleyAutoConfig);
						sr.sendCommand();
					}
				}
				
			}
		} catch (Exception ex) { // here catch is add IP address to addressList
			// Any failure here, including platform detection, queues the address for retry.
			System.out.println("Add " + ipAddress + "to IPList");
			IPList.add(ipAddress);
		}	
		
		// retry the failed address, if any, before reporting completion
		Thread t = new Thread(new SetConfigurationRetry(IPList, command, flag));
		// run() executes the retry on this thread, so status turns true only after retries finish;
		// with an empty list it returns at once.
		t.run();
		this.status = true;
	}
	
	/**
	 * Checks if is completed.
	 *
	 * @return true, if is completed
	 */
	public boolean isCompleted() {
		return this.status;
	}
}
