/*
 * Opens an authenticated IPMI 2.0 session to one BMC, then reads or writes the LAN configuration
 * parameter 4 on channel 1, which holds the IP address source. SetSession must succeed before
 * either accessor, since both use the connector, handle and cipher suite it stores. CloseSession
 * then releases the session, the connection and the connector, skipping any that were never
 * created. A failed read is logged and returns 0xff, while a failed write throws to the caller.
 */
package Gbt.server.network;

import Gbt.server.exception.ErrorHandle;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

/*
 * @Purpose Source of BMC IP
 */

public class IPAddressSource {

	private ConnectionHandle handle;
	private IpmiConnector connector;
	private CipherSuite cs;
	private boolean hasSecondMessage = false;
	private String ipAddress;
	private String username;
	private String password;

	public IPAddressSource(final String IP, final String username, final String password) {

		ipAddress = IP;
		this.username = username;
		this.password = password;
	}

	public void SetSession() throws Exception {

		connector = new IpmiConnector(0);
		handle = connector.createConnection(InetAddress.getByName(ipAddress));
		// Picks the fourth cipher suite the BMC offers. With fewer than four the call throws, but
		// handle is already set, so CloseSession still releases the connection.
		cs = connector.getAvailableCipherSuites(handle).get(3);

		// Queried with the same suite and Administrator level that the session later requests.
		connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);

		connector.openSession(handle, username, password, null);

		connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
				PrivilegeLevel.Administrator), hasSecondMessage);

	}

	/**
	 * @return 1 is static IP, 2 is DHCP IP
	 */
	public byte getIPAddressSource() {

		byte channelNumber = 1;
		byte parameterSelector = 4;
		byte setSelector = 0;
		byte blockSelector = 0;
		// Stays 0xff if the send or the cast fails, which keeps it distinct from 1 and 2.
		byte responseData = (byte) 0xff;

		try {
			final GetLanConfigurationCommand lanConfig = new GetLanConfigurationCommand(IpmiVersion.V20, cs,
					AuthenticationType.RMCPPlus, channelNumber, parameterSelector, setSelector, blockSelector);

			// send getlanconfiguration command
			final GetLanConfigurationCommandResponseData lanConfigResponse = (GetLanConfigurationCommandResponseData) connector
					.sendMessage(handle, lanConfig, hasSecondMessage);

			// The source value comes from reply byte 1, not byte 0.
			responseData = lanConfigResponse.getResponseData(1);

		} catch (final Exception e) {
			System.out.println("[IPAddressSource] Get IP address source failed.");
			ErrorHandle.LogToFile(this.getClass().getName(),
					new StringBuilder("[Exception] Get IP address source failed.").append("... IP(").append(ipAddress)
							.append(")").toString(),
					1);
		}

		return responseData;
	}

	/**
	 * @param option
	 *            1 is static IP, 2 is DHCP IP
	 * @throws Exception
	 */
	public void setIPAddressSource(final byte option) throws Exception {

		byte channelNumber = 1;
		byte parameterSelector = 4;

		// The single data byte is the new source. Only 1 and 2 are documented, and other values
		// are sent unchecked.
		final byte[] reqData = { option };

		final SetLanConfigurationCommand lanConfig = new SetLanConfigurationCommand(IpmiVersion.V20, cs,
				AuthenticationType.RMCPPlus, channelNumber, parameterSelector, reqData);

		// send set LanConfiguration command
		connector.sendMessage(handle, lanConfig, hasSecondMessage);
	}

	public void CloseSession() {

		if (connector != null) {
			if (handle != null) {
				try {

					connector.closeSession(handle);

				} catch (Exception e) {
					System.out.println("[IPAddressSource] close session failed.");

					ErrorHandle.LogToFile(this.getClass().getName(),
							new StringBuilder("[Exception] close session failed.").append("... IP(").append(ipAddress)
									.append(")").toString(),
							1);
				}
				// Still runs after a failed closeSession, which is only logged, so the connection
				// is closed and tearDown runs anyway.
				connector.closeConnection(handle);
			}
			connector.tearDown();
		}
	}
}
