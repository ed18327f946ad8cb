/*
 * Wraps one IPMI v2.0 RMCP+ session for reading power-supply data. setSession must run first: it
 * connects, picks a cipher suite, authenticates and raises the session to Administrator. After
 * that, SendCommand can be called repeatedly over the same handle and suite, and closeSession
 * releases everything.
 */
package Gbt.server.psu;

import Gbt.server.keyinipmicommand.KeyInIpmiCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

public class GetPSUInfo {
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private KeyInIpmiCommandResponseData kid;
	private boolean hasSecondMessage;

	private String ipAddress;
	private int port;
	private String username;
	private String password;

	/**
	 * Every SendCommand goes out with this fixed network function and command code; only the
	 * request data varies.
	 */
	private byte NetFn = (byte) 0x06;
	private byte CmdCode = (byte) 0x52;

	public GetPSUInfo(String address, int port, String username, String password) {
		this.ipAddress = address;
		this.port = port;
		this.username = username;
		this.password = password;
	}

	public void setSession() throws Exception {
		connector = new IpmiConnector(port);
		handle = connector.createConnection(InetAddress.getByName(ipAddress));

		// Takes the fourth entry of the cipher suite list the controller reports; a shorter list
		// makes get throw.
		int csID = 3;
		cs = connector.getAvailableCipherSuites(handle).get(csID);

		connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);

		connector.openSession(handle, username, password, null);

		hasSecondMessage = false;
		connector.sendMessage(handle,
				new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator),
				hasSecondMessage);

	}

	public byte[] SendCommand(byte[] reqData) throws Exception {
		// The third request byte sets how many response bytes are copied back, e.g. reqData[2] = 4
		// returns response bytes 0 to 3.
		byte[] RespData = new byte[reqData[2]];
		KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, NetFn,
				CmdCode, reqData);
		kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle, keyinipmiCommand, hasSecondMessage);

		for (int i = 0; i < RespData.length; i++) {
			RespData[i] = kid.getResponseData(i);
		}

		return RespData;
	}

	// Close the session and release the connection
	public void closeSession() {
		// Works before setSession or after a partial one, because the null checks skip unopened
		// parts. A failed session close is only printed, so the connection is still closed and the
		// connector torn down.
		if (connector != null) {
			if (handle != null) {
				try {
					connector.closeSession(handle);
				} catch (Exception e) {
					System.out.println("[GetPSUInfo] Close session failed.");
				}
				connector.closeConnection(handle);
			}
			connector.tearDown();
		}
	}

}
