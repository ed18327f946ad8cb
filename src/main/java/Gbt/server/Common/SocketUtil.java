/*
 * Finds free local ports, checks whether a given UDP or TCP port can be bound, and lists the
 * host's non-loopback addresses as text. Each check binds a real socket and judges the port by
 * whether that bind succeeds.
 */
package Gbt.server.Common;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SocketUtil {
	public static class freePort {
		/**
		 * Binds a UDP socket to an ephemeral port, closes it and returns the port number.
		 * 
		 * @throws SocketException
		 */
		public static synchronized int get() throws SocketException {

			boolean success = false;
			int retry = 0;
			int port = 0;
			DatagramSocket ds = null;

			while (success == false) {
				try {
					ds = new DatagramSocket(0);
					ds.setReuseAddress(true);
					port = ds.getLocalPort();
					return port;
				}
				catch (SocketException e) {
					// A failed bind is retried once. The second failure is rethrown to the caller.
					retry++;
					System.out.println("Port " + port + " get bind exception, retry: " + retry);
					if (retry == 2) {
						throw e;
					}
				}
				finally {
					// The finally block also runs on the successful return, so the socket is
					// closed before the caller gets the port. The port is then free but not
					// reserved.
					if (ds != null) {
						ds.close();
					}
				}
			}
			return 0;
		}

		/**
		 * Unlike get, this returns the bound socket still open, so the caller owns it and must
		 * close it. Port 0 lets the system choose the port on the given address.
		 */
		public static synchronized DatagramSocket getAvaibleDatagramSocket(InetAddress IPAddress)
		    throws SocketException {

			boolean success = false;
			int retry = 0;
			int port = 0;
			DatagramSocket ds = null;

			while (success == false) {
				try {
					ds = new DatagramSocket(0, IPAddress);
					ds.setReuseAddress(true);
					port = ds.getLocalPort();
					return ds;
				}
				catch (SocketException e) {
					// As in get, one retry is allowed and the second SocketException is rethrown.
					retry++;
					System.out.println("DatagramSocket bind Port " + port + " get bind exception, retry: "
							+ retry);
					if (retry == 2) {
						throw e;
					}
				}
			}
			return new DatagramSocket(0);
		}
	}

	public static List<String> getAllNonLoopbackAddress(boolean preferIpv4, boolean preferIPv6)
	    throws SocketException {
		// preferIpv4 drops IPv6 addresses and preferIPv6 drops IPv4 ones. With both true the list
		// is empty. With both false every non-loopback address of every interface is kept, in
		// enumeration order.
		List<String> IPAddress = new ArrayList<String>();
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			NetworkInterface i = interfaces.nextElement();
			Enumeration<InetAddress> addresses = i.getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress addr = addresses.nextElement();
				if (!addr.isLoopbackAddress()) {
					if (addr instanceof Inet4Address) {
						if (preferIPv6) {
							continue;
						}
						IPAddress.add(addr.getHostAddress());
					}
					if (addr instanceof Inet6Address) {
						if (preferIpv4) {
							continue;
						}
						IPAddress.add(addr.getHostAddress());
					}
				}
			}
		}
		return IPAddress;
	}

	public static boolean isPortAvailable(int port) {
		DatagramSocket socket = null;
		boolean portAvaliable = true;
		try {
			socket = new DatagramSocket(port);
		}
		catch (IOException e) {
			// Any IOException from the bind reports the port as unavailable, not only a port
			// already in use.
			portAvaliable = false;
		}
		finally {
			if (socket != null) {
				socket.close();
			}
		}
		return portAvaliable;
	}

	public static boolean isTCPPortAvailable(int port) {
		ServerSocket socket = null;
		boolean portAvaliable = true;
		try {
			socket = new ServerSocket(port);
		}
		catch (IOException e) {
			portAvaliable = false;
		}
		finally {
			if (socket != null) {
				try {
					socket.close();
				}
				catch (IOException e) {
					// A failure while closing the probe socket also reports the port as
					// unavailable.
					portAvaliable = false;
				}
			}
		}
		return portAvaliable;
	}

}
