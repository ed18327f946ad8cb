/*
 * Thread that tests one address with InetAddress.isReachable, using 1050 ms unless another timeout
 * is given. done is set in finally, so it becomes true on a reply, on an unknown host and on an
 * I/O error alike. gotIP is true only when the reply arrived within the timeout.
 */
package Gbt.server.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/*
 * @Purpose Use multithread pinging system to get IP address
 */

public class pingNode extends Thread {

	private String currentIP;
	private int timeout = 1050;
	private boolean done = false;
	private boolean gotIP = false;

	public pingNode(String ip) {

		currentIP = ip;
		done = false;
		gotIP = false;
	}

	public pingNode(String ip, int timeout) {

		currentIP = ip;
		this.timeout = timeout;
		done = false;
		gotIP = false;
	}

	public void run() {
		InetAddress address;

		try {
			address = InetAddress.getByName(currentIP);

			if (address.isReachable(timeout)) {

				gotIP = true;
			}

		} catch (UnknownHostException e) {
			System.out.println("UnknownHostException PingNode" + currentIP + ": " + e);
		} catch (IOException e) {
			System.out.println("IOException PingNode" + currentIP + ": " + e);
		} finally {
			done = true;
		}
	}

	public boolean isDone() {
		return done;
	}

	public boolean isgotIP() {
		return gotIP;
	}

	public String getIPAddress() {
		return currentIP;
	}
}
