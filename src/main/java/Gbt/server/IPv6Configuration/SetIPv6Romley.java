package Gbt.server.IPv6Configuration;

import Gbt.server.keyinipmicommand.KeyInIpmiCommand;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

/**
 * The Class SetIPv6Romley.
 */
public class SetIPv6Romley {
	
	/** The connector. */
	private IpmiConnector connector;
	
	/** The handle. */
	private ConnectionHandle handle;
	
	/** The cs. */
	private CipherSuite cs;
	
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
	private byte CmdCode = (byte) 0x87; //SYSTEM_MISC_RACK_SETTINGS-0x87
	
	/** The request data. */
	private byte[] RequestData;

	/**
	 * Instantiates a new sets the IP v6 romley.
	 *
	 * @param address the address
	 * @param port the port
	 * @param username the username
	 * @param password the password
	 * @param reqData the req data
	 */
	public SetIPv6Romley(String address, int port, String username, String password, byte[] reqData) {
		// reqData is stored as given; callers pass their payload arrays directly.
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
		// Opens a new session per call; nothing is reused between calls.
		try {
			connector = new IpmiConnector(port);
			handle = connector.createConnection(InetAddress.getByName(IPAddress));
			// The fourth offered cipher suite is used; fewer than four throws
			// IndexOutOfBoundsException.
			cs = connector.getAvailableCipherSuites(handle).get(3);			
			connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);		
			connector.openSession(handle, username,password, null);
			hasSecondMessage = false;
			// Administrator privilege is requested before the OEM request.
			connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
									PrivilegeLevel.Administrator), hasSecondMessage);
			
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs,
					AuthenticationType.RMCPPlus, NetFn, //NetFn: NETFN_OEM_INTEL-0x30
									CmdCode,			//CmdCode: SYSTEM_MISC_RACK_SETTINGS-0x87
									RequestData);
			hasSecondMessage = false;
			// No reply is kept; the only sign of success is that no exception was thrown.
			connector.sendMessage(handle, keyinipmiCommand, hasSecondMessage);
		
		} catch (Exception e) {
			throw e;
		} finally {
			// Cleanup happens on success and failure; exceptions still reach the caller
			// afterwards.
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
}
