/*
 * Reuses GetIPv6TrapDestination's connection and request handling unchanged to write the trap
 * destinations.
 */
package Gbt.server.PEF;

/**
 * Writes the IPv6 trap destinations block by block with the same OEM request that
 * GetIPv6TrapDestination sends (0x2E/0xCC; byte 4 of the request data is 0x09 for set, 0x0a for
 * get). Call setSession once, then sendCommand for each request, and closeSession at the end.
 */
public class SetIPv6TrapDestination extends GetIPv6TrapDestination {

	public SetIPv6TrapDestination(String address, int port, String username, String password) {
		// Passes null as the superclass's last argument, so no request data is fixed at
		// construction.
		super(address, port, username, password, null);
	}
}
