/*
 * Runs one Get Device ID exchange with a BMC over IPMI v2.0 inside the constructor. It opens a
 * connection on a free local port, picks a cipher suite, opens a session, raises the session to
 * Administrator and keeps the parsed reply. The finally block closes the session and tears down
 * the connector even on success, so every getter afterwards only reads the cached reply and makes
 * no network call. A failure is printed and rethrown, so no instance exists without a reply.
 */
package Gbt.server.deviceid;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.Common.convertor;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

public class GbtGetDeviceCommand {
	private IpmiConnector connector;	
	private ConnectionHandle handle = null;
    private CipherSuite cs; 
    private GetDeviceIDResponseData grd;
	private boolean hasSecondMessage = false;
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
	
	public GbtGetDeviceCommand(String IPAddress) throws Exception {
		int port = SocketUtil.freePort.get();
		connector = new IpmiConnector(port);		
    	handle = connector.createConnection(InetAddress.getByName(IPAddress));
    	try {
    		// Uses the cipher suite at index 3 of the list the BMC reports; the same suite is
    		// reused for every later message in the session.
    		cs = connector.getAvailableCipherSuites(handle).get(3);
    		connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
    		connector.openSession(handle, username, password, null);
    		hasSecondMessage = false;
    		// Raised to Administrator after openSession and before the GetDeviceID request, which
    		// goes out on the same session.
    		connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator), hasSecondMessage);
    		GetDeviceID gid = new GetDeviceID(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus);
    		grd  = (GetDeviceIDResponseData) connector.sendMessage(handle, gid, hasSecondMessage);
    	} catch (Exception e) {
    		System.out.println("[GbtGetDeviceID] IP(" + IPAddress + ") exception: " + e);
    		throw e;
    	} finally {
    		if (connector != null) {
    			if (handle != null) {
    				connector.closeSession(handle);
            		connector.closeConnection(handle);
    			}
    			connector.tearDown();
    		}
    	}
	}
	
	public byte[] getFirmwareRevision() {
		return grd.getFirmwareRevisionInfo();
	}
	
	public byte getFirmwareRevision1() {
		return grd.getFirmwareRevision1();
	}
	
	public byte getFirmwareRevision2() {
		return grd.getFirmwareRevision2();
	}
	
	public byte getDeviceID() {
		return grd.getDeviceID();
	}

	public int getOemID() {
		int OemID = 0;
		OemID = convertor.ByteArraytoInt(grd.getManufacturerID());
		return OemID;
	}
	
	public byte[] getProductID() {
		return grd.getProductID();
	}
	
	public String getBMCVersion () {
		// Masking with 0xff turns the signed byte into 0 to 255, so 0x8A gives "8a" from
		// toHexString rather than "ffffff8a".
		int f1 = getFirmwareRevision1() & 0xff;
		int f2 = getFirmwareRevision2() & 0xff;
		return Integer.toHexString(f1) + "." + convertor.bytesToHex(new byte[] {(byte) (f2 & 0xff)});
	}
}
