/*
 * Holds the target address, the credentials and the raw request, then sends Set Channel Access in
 * a single call, with no session kept between calls.
 */
package Gbt.server.PEF;

import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

/**
 * Set Channel Access (NetFn 0x06, command 0x40), the setter of GetGlobalAlertEnable's 0x41. The
 * request is channel, access byte (bit 5 disables PEF alerting) and privilege limit. sendCommand
 * opens its own connection and session, sends the request and tears everything down.
 */
public class SetGlobalAlertEnable {
	private String IPAddress;
	private int port;
	private String username;
	private String password;
	private byte[] RequestData;

	public SetGlobalAlertEnable(String address, int port, String username, String password, byte[] reqData) {
		this.IPAddress = address;
		this.port = port;
		this.username = username;
		this.password = password;
		// The array is kept, not copied, so later changes made by the caller reach the request.
		this.RequestData = reqData;
	}

	public void sendCommand() throws Exception {
		// The GbtIpmiSendCommand instance is not kept. Anything it throws propagates to the
		// caller.
		new GbtIpmiSendCommand(IPAddress, port, username, password, (byte) 0x06, (byte) 0x40, RequestData);
	}
}
