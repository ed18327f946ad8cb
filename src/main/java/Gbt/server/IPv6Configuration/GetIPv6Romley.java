/*
 * Queries a BMC with one raw IPMI request (NetFn 0x30, CmdCode 0x88 and the caller's request
 * bytes) and holds the reply. All control runs through sendCommand. It connects from the supplied
 * local port, checks channel capabilities, logs in with the stored credentials and raises the
 * session to Administrator before sending the request. The finally block releases the session, the
 * connection and the connector, in that order.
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

public class GetIPv6Romley {
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private KeyInIpmiCommandResponseData kid;
	private boolean hasSecondMessage;
	
	private String IPAddress;
	private int port;
	private String username;
	private String password;
	private byte NetFn = (byte) 0x30 ;//NETFN_OEM_INTEL
	private byte CmdCode = (byte) 0x88; //IPV6_AND_IPV4_LAN_CONFIGURATION_GET-0x88
	private byte[] RequestData;
	
	
	/**
	 * Nothing is contacted or checked here. The address is resolved by InetAddress.getByName only
	 * when sendCommand runs, and reqData is kept as the same array.
	 */
	public GetIPv6Romley(String address, int port, String username, String password, byte[] reqData) {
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
			// Index 3 picks the fourth suite the connector lists, and every later message in this
			// session is built with that suite.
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
					AuthenticationType.RMCPPlus, NetFn, //NetFn: NETFN_OEM_INTEL-0x30
					CmdCode,							//CmdCode: IPV6_AND_IPV4_LAN_CONFIGURATION_GET-0x88
					RequestData);
			
			// The response is stored only if this send returns. An exception from any earlier step
			// leaves kid as it was.
			kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle, keyinipmiCommand,
					hasSecondMessage);
		} catch (Exception e) {
			throw e;
		} finally {
			if (connector != null) {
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
	 * Returns the reply bytes stored by the last sendCommand that completed. If no sendCommand has
	 * completed on this instance, kid is null and this call throws NullPointerException.
	 */
	public byte[] GetRspData() {
		return kid.getAllResponseData();
	}
}
