/*
 * Queries one BMC's chassis status over IPMI 2.0 and keeps the response for later reads.
 * SendCommand runs the exchange in a fixed order: connect on the configured port, pick a cipher
 * suite, ask for channel authentication capabilities, open a session, raise it to Administrator,
 * then send GetChassisStatus. The connection is torn down before SendCommand returns.
 * GetPowerState only reads the stored response.
 */
package Gbt.server.Chassis;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.chassis.GetChassisStatus;
import com.brireria.vxipmi.coding.commands.chassis.GetChassisStatusResponseData;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

public class ChassisStatus {
	private IpmiConnector  connector;
	private ConnectionHandle handle;
	private CipherSuite cipherSuite;
	private GetChassisStatusResponseData chassisStatusData;
	private boolean hasSecondMessage;
	
	private String IPAddress;
	private int port;
	private String username;
	private String password;
	
	
	public ChassisStatus(String address, int port, String admin, String password)
	{
		this.IPAddress = address;
		this.port = port;
		this.username = admin;
		this.password = password;
	}

	public void SendCommand() throws Exception
	{
		try {
			connector = new IpmiConnector(port);
			handle = connector.createConnection(InetAddress.getByName(IPAddress));
			// Takes the fourth entry of the BMC's cipher suite list; a list shorter than four
			// makes get(3) throw, and that exception goes through the catch below.
			cipherSuite = connector.getAvailableCipherSuites(handle).get(3);
			connector.getChannelAuthenticationCapabilities(handle, cipherSuite, PrivilegeLevel.Administrator);
			connector.openSession(handle, username, password, null);
			hasSecondMessage = false;
			// set privilege
			connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cipherSuite, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator), hasSecondMessage);
			GetChassisStatus chassisCommand = new GetChassisStatus(IpmiVersion.V20, cipherSuite, AuthenticationType.RMCPPlus);
			chassisStatusData = (GetChassisStatusResponseData) connector.sendMessage(handle, chassisCommand, hasSecondMessage);	
		} catch (Exception e) {
			System.out.println("Chassis Error Exception, IP: " + IPAddress);
			throw e;
		} finally{
			// Runs on success and failure alike; the null checks skip cleanup of a connector or
			// handle that was never assigned.
			if (connector != null){
				if (handle != null){
					connector.closeSession(handle);
					connector.closeConnection(handle);
				}
				connector.tearDown();
			}
		}
	}
	/**
	 * Precondition: SendCommand has finished without throwing; before that chassisStatusData is
	 * null and this throws NullPointerException.
	 */
	public byte GetPowerState()
	{
		byte powerState = chassisStatusData.getCurrentPowerState();
		return powerState;
	}
}
