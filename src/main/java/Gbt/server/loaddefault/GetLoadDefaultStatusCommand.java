/*
 * Asks one host for its load-default status. It sends NetFn 2Eh, command 51h, with a fixed
 * four-byte request, and reads the last byte of the reply as a status code. judgeStatus then maps
 * that code onto flags. Any exception, including an empty or missing reply, puts its message in
 * message and sets critical. The flags are never cleared at the start of a run, so an object
 * reused for a second run keeps true flags from the first one.
 */
package Gbt.server.loaddefault;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

public class GetLoadDefaultStatusCommand {

	private static final byte NetFn = 0x2E;
	private static final byte Cmd = 0x51;
	private static final byte[] Req = { 0x0a, 0x3c, 0x00, (byte) 0x81 };
	private String IPAddress = "";
	private String message = "";
	private boolean BMCSuccess = false;
	private boolean BIOSSucess = false;
	private boolean unmount = false;
	private boolean critical  = false;

	public GetLoadDefaultStatusCommand(String IPAddress) {
		this.IPAddress = IPAddress;
	}

	public boolean isBMCSuccess() {
		return BMCSuccess;
	}

	public boolean isBIOSSucess() {
		return BIOSSucess;
	}

	public boolean isUnmount() {
		return unmount;
	}

	public boolean isCritical() {
		return critical;
	}

	public String getMessage() {
		return message;
	}

	public void run() {
		try {
			int port = SocketUtil.freePort.get();
			GbtIpmiSendCommand getHoststatus = new GbtIpmiSendCommand(
					IPAddress, port, Define.UserDefine.username,
					Define.UserDefine.password, NetFn, Cmd, Req);
			KeyInIpmiCommandResponseData result = getHoststatus
					.getResponseData();
			// Only the last reply byte matters. If the reply has no data, this line throws and the
			// catch marks the run critical.
			byte status = result.getResponseData(result.getResponseDatalength() - 1);
			judgeStatus(status);

		} catch (Exception e) {
			message = e.getMessage();
			critical = true;
		}
	}

	private void judgeStatus(byte status) {
		switch (status) {
		// Status 0 clears both success flags and sets unmount.
		case 0x00:
			BMCSuccess = false;
			BIOSSucess = false;
			unmount = true;
			break;
		case 0x01://1 BIOS Default Setting Load successfully
			BIOSSucess = true;
			break;
		case 0x02://2 BMC Default Setting Load successfully
			BMCSuccess = true;
			break;
		// Other codes leave every flag as it was.
		default:
				break;
		}
	}

	public static void main(String[] args) {
		Define.UserDefine.loadProperties();
		String IP = "10.1.7.76";
		GetLoadDefaultStatusCommand gds = new GetLoadDefaultStatusCommand(IP);
		gds.run();
		System.out.println("BIOS success: " + gds.isBIOSSucess()
				+ ", BMC success: " + gds.isBMCSuccess());
	}
}
