/*
 * Static checks on address strings built on InetAddress.getByName, which also accepts host names
 * it can resolve.
 */
package Gbt.server.todormcpping;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class validateIPAddress {

	public static boolean isValidateIP(String ipAddress) {
		try {
			if ( ipAddress.indexOf(":")>0 && ipAddress.indexOf(":") == ipAddress.lastIndexOf(":")) {
				ipAddress = ipAddress.split(":")[0];
			}
			InetAddress.getByName(ipAddress);
			return true;
		} catch (UnknownHostException e) {
			System.out.println("Invalid address!");
			return false;
		}
	}

	public static boolean isIPv4(String ipAddress) {
		InetAddress address;
		try {
			address = InetAddress.getByName(ipAddress);
			// The raw address length gives the family: 4 bytes for IPv4 and 16 for IPv6. A lookup
			// failure prints a message and falls through to false.
			switch (address.getAddress().length) {
				case 4: return true;
				case 16: return false;
			}
		} catch (Exception e) {
			System.out.println("Invalid address!");
		}

		return false;
	}

	public static boolean isIPv6(String ipAddress) {
		InetAddress address;
		try {
			address = InetAddress.getByName(ipAddress);
			switch (address.getAddress().length) {
				case 4: return false;
				case 16: return true;
			}
		} catch (Exception e) {
			System.out.println("Invalid address!");
		}

		return false;
	}
}
