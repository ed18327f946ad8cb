/*
 * Sends one raw IPMI request to a BMC, using NetFn 0x2E, CmdCode 0x21 and the caller's bytes, and
 * keeps the reply for the caller. sendCommand connects from the given local port, reads the
 * channel's authentication capabilities, opens a session and raises it to Administrator before
 * sending the request. Its finally block then closes whatever it opened, even when a step throws.
 */
package Gbt.server.IPv6Configuration;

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

public class GetIPv6Grantley {

	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private KeyInIpmiCommandResponseData kid;
	private boolean hasSecondMessage;
	
	private String IPAddress;
	private int port;
	private String username;
	private String password;
	private byte NetFn = (byte) 0x2E ;//NetFn 0x2E
	private byte CmdCode = (byte) 0x21; //GET_PICMG_PROPERTIES-0x21
	private byte[] RequestData;
	
	
	public GetIPv6Grantley(String address, int port, String username, String password, byte[] reqData) {
		IPAddress = address;
		this.port = port;
		this.username = username;		
		this.password = password;
		RequestData = reqData;			
	}
	
	public void sendCommand() throws Exception {	
		try {
			connector = new IpmiConnector(port);
			handle = connector.createConnection(InetAddress.getByName(IPAddress));
			// Takes the fourth suite in the list the connector reports for this BMC. That same
			// suite is used for the capabilities query, the privilege change and the command.
			cs = connector.getAvailableCipherSuites(handle).get(3);
			connector.getChannelAuthenticationCapabilities(
					handle, cs, PrivilegeLevel.Administrator);
			connector.openSession(handle, username,password, null);
			
			hasSecondMessage = false;
			connector.sendMessage(handle,
							new SetSessionPrivilegeLevel(IpmiVersion.V20, cs,
									AuthenticationType.RMCPPlus,
									PrivilegeLevel.Administrator), hasSecondMessage);
			
			KeyInIpmiCommand keyinipmiCommand;
			
			hasSecondMessage = false;
			keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs,
					AuthenticationType.RMCPPlus, NetFn, //NetFn: 0x2E
					CmdCode,							//CmdCode: GET_PICMG_PROPERTIES-0x21
					RequestData);
			
			// Only a reply that arrives is stored in kid. If an earlier step throws, kid keeps its
			// previous value, which is null on a fresh object.
			kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle, keyinipmiCommand,
					hasSecondMessage);
			
		} catch (Exception e) {
			throw e;
		} finally {
			if (connector != null) {
				// handle stays null when createConnection fails on the first call, so only
				// tearDown runs then.
				if (handle != null) {
					try {
						connector.closeSession(handle);
					} catch (Exception closeEx) {
						// Thrown only when the BMC does not answer Close Session; the connection is still closed below.
					}
					connector.closeConnection(handle);
				}
				connector.tearDown();
			}
		}
	}
	
	/**
	 * Valid only after sendCommand has returned normally; before that kid is null and this throws
	 * NullPointerException.
	 */
	public byte[] GetRspData() {
		return kid.getAllResponseData();
	}
}
