/*
 * Thread that sends one RMCP ping to an address through an IpmiConnector on a free local port. It
 * sets gotIP only if the ping and both closing calls return without throwing. The finally block
 * tears down the connector whenever one was created and sets done, so isDone turns true after
 * success and failure alike.
 */
package Gbt.server.network;

import Gbt.server.Common.SocketUtil;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;

import java.net.InetAddress;

/*
 * @Purpose Using RMCP ping for getting remote system IP address
 */

public class rmcpPing extends Thread {

	private String currentIP;
	private boolean done = false;
	private boolean gotIP = false;

	private IpmiConnector connector;
	private ConnectionHandle handle;

	public rmcpPing(String ip) {

		currentIP = ip;
		gotIP = false;
	}

	public void run() {

		try {

            int port = SocketUtil.freePort.get();
            connector = new IpmiConnector(port);
            handle = connector.createConnection(InetAddress.getByName(currentIP));

            connector.sendRmcpPingMessage(handle);

            // A throw here or from closeConnection also leaves gotIP false, even though the ping
            // itself went through.
            connector.closeSession(handle);
            connector.closeConnection(handle);

            gotIP = true;

		} catch (Exception e) {

			gotIP = false;

		} finally {
			if (connector != null) {
				connector.tearDown();
			}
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
