/*
 * Runs one raw IPMI command against a remote controller over IPMI v2.0 (RMCP+), all inside the
 * constructor. It opens a connection from the given local port and takes the fourth cipher suite
 * the controller offers. It reads channel authentication capabilities, opens a session with the
 * given credentials and raises it to Administrator. It then sends a KeyInIpmiCommand built from
 * the caller's NetFn, command code and request bytes, and keeps the response for the getters.
 * Session, connection and connector are always released in finally. An exception is logged, to the
 * logger in command-line mode or to stdout otherwise, and then rethrown.
 */
package Gbt.server.keyinipmicommand;

import Gbt.server.Common.Define;
import Gbt.utility.menu.GbtUtility;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

public class GbtIpmiSendCommand {
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private KeyInIpmiCommandResponseData kid;
	private KeyInIpmiCommandResponseData secondKid;
	private boolean hasSecondMessage = false;

	public GbtIpmiSendCommand(String IPAddress, int port, String username,
			String password, byte NetFn, byte CommandCode, byte[] RequestData)
			throws Exception {

		try {
			connector = new IpmiConnector(port);
			handle = connector.createConnection(InetAddress
					.getByName(IPAddress));
			// Index 3 means the controller must offer at least four cipher suites, or get throws
			// IndexOutOfBoundsException.
			cs = (CipherSuite) connector.getAvailableCipherSuites(handle).get(3);
			connector.getChannelAuthenticationCapabilities(handle, cs,
					PrivilegeLevel.Administrator); // need to get before

			connector.openSession(handle, username, password, null);
			// The privilege-level request is a normal single-reply exchange, so the flag is
			// cleared before it is sent.
			hasSecondMessage = false;
			connector.sendMessage(handle, new SetSessionPrivilegeLevel(
					IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
					PrivilegeLevel.Administrator), hasSecondMessage);

			// NetFn 06h / command 34h waits for a second message
			if (NetFn == 0x06 && CommandCode == 0x34) {
				// The flag goes to sendMessage with the custom command, so the connector handles
				// the reply as the code's comment describes.
				hasSecondMessage = true;

			} else {
				hasSecondMessage = false;
			}

			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(
					IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, NetFn,
					CommandCode, RequestData);
			kid = (KeyInIpmiCommandResponseData) connector
					.sendMessage(handle, keyinipmiCommand, hasSecondMessage);
		} catch (Exception e) {
			if (Define.UserDefine.commandLineMode) {
				GbtUtility.logger.error("[GbtIpmiSendCommand] IP("
						+ IPAddress + ") Exception: " + e);
			} else {
				System.out.println("[GbtIpmiSendCommand] IP(" + IPAddress
						+ ") Exception: " + e);
			}
			// The exception is rethrown so the caller sees the failure, and the finally block
			// still runs first.
			throw e;
		} finally {
			// This runs on success and on failure alike, so each constructor call frees its port
			// and session.
			if (connector != null) {
				if (handle != null) {
					connector.closeSession(handle);
					connector.closeConnection(handle);
				}
				connector.tearDown();
			}
		}
	}

	public KeyInIpmiCommandResponseData getResponseData() {
		return kid;
	}

	public KeyInIpmiCommandResponseData getSecondResponseData() {
		return secondKid;
	}

	public boolean isExist() {

		// Reports the flag set by KeyInIpmiCommand.getResponseData, which is false when the reply
		// had no command data.
		return kid.hasResponseData();
	}

	public boolean isSecondDataExist() {

		return secondKid.hasResponseData();
	}
}
