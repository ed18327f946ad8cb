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
 * The Class SetIPv6Grantley.
 */
public class SetIPv6Grantley {
	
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
	private byte NetFn = (byte) 0x2E ;//NetFn 0x2E
	
	/** The cmd code. */
	private byte CmdCode = (byte) 0x20; //SET_PICMG_PROPERTIES-0x20
	
	/** The request data. */
	private byte[] RequestData;

	/**
	 * Instantiates a new sets the IP v6 grantley.
	 *
	 * @param address the address
	 * @param port the port
	 * @param username the username
	 * @param password the password
	 * @param reqData the req data
	 */
	public SetIPv6Grantley(String address, int port, String username, String password, byte[] reqData) {
		// reqData is kept by reference and sent as it is at send time.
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
		// Each call builds a new connector on the given local port and opens a fresh session.
		try {
			connector = new IpmiConnector(port);
			handle = connector.createConnection(InetAddress.getByName(IPAddress));
			// Picks the fourth cipher suite listed; a shorter list throws
			// IndexOutOfBoundsException before a session opens.
			cs = connector.getAvailableCipherSuites(handle).get(3);			
			connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
			connector.openSession(handle, username,password, null);
			hasSecondMessage = false;
			// The session must reach Administrator before the OEM set request.
			connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
									PrivilegeLevel.Administrator), hasSecondMessage);
			
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs,
					AuthenticationType.RMCPPlus, NetFn, //NetFn: 0x2E
									CmdCode,		    //CmdCode: SET_PICMG_PROPERTIES-0x20
									RequestData);
			hasSecondMessage = false;
			// The reply is discarded; success means only that sendMessage returned without
			// throwing.
			connector.sendMessage(handle, keyinipmiCommand, hasSecondMessage);
		
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on every path; the connector is torn down even if no handle was created.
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
