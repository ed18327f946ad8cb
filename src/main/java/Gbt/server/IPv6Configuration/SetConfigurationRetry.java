package Gbt.server.IPv6Configuration;

import Gbt.server.exception.ErrorHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class SetConfigurationRetry.
 */
public class SetConfigurationRetry extends Thread {

	/** The username. */
	private String username = Gbt.server.Common.Define.UserDefine.username;

	/** The password. */
	private String password = Gbt.server.Common.Define.UserDefine.password;

	/** The IP list. */
	List<String> IPList = new ArrayList<String>();

	/** The command. */
	private byte command;

	/** The port. */
	private int port;

	/** The flag. */
	private int flag;

	/**
	 * Instantiates a new sets the configuration retry.
	 *
	 * @param IP
	 *            the IP
	 * @param cmd
	 *            the cmd
	 * @param flag
	 *            the flag
	 */
	public SetConfigurationRetry(List<String> IP, byte cmd, int flag) {
		// The list is kept by reference and emptied as addresses finish, so the caller's list
		// shrinks too.
		this.IPList = IP;
		this.command = cmd;
		this.flag = flag;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		// For OpenRack
		byte[] OpenRackReqData = { 0x00, command };
		byte[] RomleyAutoConfig = { 0x0A, 0x01, 0x03 };

		// For Romley
		byte[] RomleyReqData = { 0x0A, 0x01, 0x00, command };

		// For Grantley
		byte[] GrantleyAutoConfig = { 0x0A, 0x3C, 0x00, 0x04, 0x03 };
		// The command byte is the last byte of every setting payload; the auto-config payloads
		// carry no command.
		byte[] GrantleyReqData = { 0x0A, 0x3C, 0x00, 0x04, 0x00, command };

		int count = 0; // count the retry time

		// Only the head of the list is worked on; an empty list returns at once.
		while (!IPList.isEmpty()) {
			try {
				// A fresh local port is taken for every attempt.
				port = Gbt.server.Common.SocketUtil.freePort.get();
				// flag chooses the path: 0 Grantley, 1 Open Rack, any other value Romley.
				if (flag == 0) { // Grantley
					System.out.println("Grantley IPv6 enable/disable configuration failed, retrying...(" + IPList.get(0)
							+ ")");
					SetIPv6Grantley sg = new SetIPv6Grantley(IPList.get(0), port, username, password, GrantleyReqData);
					sg.sendCommand();
					// With command 0x02 a second request follows after 500 ms. If it fails, both
					// requests are sent again on the next attempt.
					if (command == 0x02) { // when enable IPv6 and auto configuration set IPv6
						Thread.sleep(500);
						sg = new SetIPv6Grantley(IPList.get(0), port, username, password, GrantleyAutoConfig);
						sg.sendCommand();
					}
				} else if (flag == 1) { //  Open Rack
					System.out.println(
							"OpenRack IPv6 enable/disable configuration failed, retrying...(" + IPList.get(0) + ")");
					SetIPv6Romley sr = new SetIPv6Romley(IPList.get(0), port, username, password, OpenRackReqData);
					sr.sendCommand();
				} else { // Romley
					System.out.println(
							"Romley IPv6 enable/disable configuration failed, retrying...(" + IPList.get(0) + ")");
					IPv6Romley sr = new IPv6Romley(IPList.get(0), port, username, password, RomleyReqData);
					sr.sendCommand();
					if (command == 0x02) { // when enable IPv6 and auto configuration set IPv6
						Thread.sleep(500);
						sr = new IPv6Romley(IPList.get(0), port, username, password, RomleyAutoConfig);
						sr.sendCommand();
					}
				}

				System.out.println("Success, remove (" + IPList.get(0) + ") from IPList");
				IPList.remove(0); // success set IPv6 remove from addressList
				count = 0; // reset the retry times in case other node set the
							// total retry time more than 2 times
			} catch (Exception e) {
				// count goes 0, 1, 2 across failures, so the third failure in a row logs the
				// address and drops it.
				if (count == 2) { // retry 2 times then fail
					System.out.println("Set IPv6 enable/disable configuration exception");
					ErrorHandle.LogToFile(getClass().getName(), "[Exception] Set IPv6 enable/disable configuration fail... IP(" + IPList.get(0) + ")", 1);
					IPList.remove(0);
					count = 0;
				} else {
					System.out.println("Count increase (" + IPList.get(0) + ")");
					// An interrupt during the wait is ignored and the attempt still counts.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {

					}
					count++;
				}
			}
		}
	}
}
