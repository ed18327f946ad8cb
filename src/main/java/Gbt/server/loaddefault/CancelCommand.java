/*
 * Sends the IPMI command NetFn 08h, command 15h, with an empty request to one host. It uses the
 * configured user credentials and a free local port. Failures are only printed, and the reply is
 * not examined.
 */
package Gbt.server.loaddefault;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

public class CancelCommand {

	private static final byte NetFn = 0x08;
	private static final byte Cmd = 0x15;
	private static final byte[] Req = {};
	private String IPAddress = "";

	public CancelCommand(String IP) {
		IPAddress = IP;
	}

	public void run() {
		try {
			System.out
					.println("[CancelCommand] Send cancel command to "+ IPAddress);
			// Each IPMI session needs a local port of its own, taken here from
			// SocketUtil.freePort.
			int port = SocketUtil.freePort.get();
			GbtIpmiSendCommand getHoststatus = new GbtIpmiSendCommand(
					IPAddress, port, Define.UserDefine.username,
					Define.UserDefine.password, NetFn, Cmd, Req);

			// GbtIpmiSendCommand sent the command when it was constructed, and this call only
			// reads back the stored reply.
			getHoststatus.getResponseData();
		} catch (Exception e) {
			System.out.println("[CancelCommand] " + e.getMessage());
		}
	}

	public static void main(String[] args) {
		Define.UserDefine.loadProperties();
		String IP = "10.1.27.115";
		CancelCommand cc = new CancelCommand(IP);
		cc.run();
	}
}
