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

/**
 * The Class IPv6Romley.
 */
public class IPv6Romley {
	
	/** The connector. */
	private IpmiConnector connector;
	
	/** The handle. */
	private ConnectionHandle handle;
	
	/** The cs. */
	private CipherSuite cs;
	
	/** The kid. */
	private KeyInIpmiCommandResponseData kid;

	/** The has second message. */
	private boolean hasSecondMessage; 
	
	/** The IP address. */
	private String IPAddress;
	
	/** The port. */
	private int port;
	
	/** The username. */
	private String username;
	
	/** The password. */
	private String password;
	
	/** The net fn. */
	private byte NetFn = (byte) 0x30 ;//NETFN_OEM_INTEL
	
	/** The cmd code. */
	private byte CmdCode = (byte) 0xAC; //SET_ADVANCED-0xAC
	
	/** The request data. */
	private byte[] RequestData;

	/**
	 * Instantiates a new IP v6 romley.
	 *
	 * @param address the IP address
	 * @param port the port
	 * @param username the username
	 * @param password the password
	 * @param reqData the request data
	 */
	public IPv6Romley(String address, int port, String username, String password, byte[] reqData) {
		// reqData is stored as given, so the caller's array is what gets sent.
		IPAddress = address;
		this.port = port;
		this.username = username;		
		this.password = password;
		RequestData = reqData;			
	}
	
	/**
	 * Send command.
	 *
	 * @throws Exception the exception
	 */
	public void sendCommand() throws Exception {	
		// Each call opens and closes a full session, so callers that send the setting and then the
		// auto-config payload use two separate sessions.
		try {
			connector = new IpmiConnector(port);
			handle = connector.createConnection(InetAddress.getByName(IPAddress));
			// The fourth suite offered by the BMC is used; fewer than four throws
			// IndexOutOfBoundsException.
			cs = connector.getAvailableCipherSuites(handle).get(3);
			connector.getChannelAuthenticationCapabilities(
					handle, cs, PrivilegeLevel.Administrator);
			connector.openSession(handle, username,password, null);
			
			hasSecondMessage = false;
			// Raises the session to Administrator before the OEM request.
			connector.sendMessage(handle,
							new SetSessionPrivilegeLevel(IpmiVersion.V20, cs,
									AuthenticationType.RMCPPlus,
									PrivilegeLevel.Administrator), hasSecondMessage);
			
			KeyInIpmiCommand keyinipmiCommand;
			
			hasSecondMessage = false;
			keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs,
					AuthenticationType.RMCPPlus, NetFn, //NetFn: NETFN_OEM_INTEL-0x30
												CmdCode, //CmdCode: SET_ADVANCED-0xAC
												RequestData);
			
			// The reply is kept so GetRspData can return it later.
			kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle, keyinipmiCommand,
					hasSecondMessage);
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on success and on failure; the connector is torn down even when no handle was
			// obtained.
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
	 * Gets the rsp data.
	 *
	 * @return the rsp data
	 */
	public byte[] GetRspData() {
		// Throws NullPointerException unless sendCommand has completed normally at least once.
		return kid.getAllResponseData();
	}
}
