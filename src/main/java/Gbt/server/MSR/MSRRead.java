/*
 * Keeps one RMCP+ IPMI session open across several calls. setSession opens it at Administrator
 * privilege. sendCommand can then be called repeatedly, each time wrapping the caller's bytes
 * behind a fixed header with CheckSum and sending them as NetFn 0x06, command 0x34. closeSession
 * releases the session. The two getters read the last reply stored in kid, so they need a
 * successful sendCommand first.
 */
package Gbt.server.MSR;

import Gbt.server.NodeManager.CheckSum;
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

public class MSRRead
{
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private KeyInIpmiCommandResponseData kid;
	private boolean hasSecondMessage;
	private String IPAddress;
	private int port;
	private String username;
	private String password;
	
	private byte NetFn = (byte) 0x06;
	private byte CmdCode= (byte) 0x34;
	private byte[] RequestData;
	
	public MSRRead(String address,int port,String username,String password)
	{
		this.IPAddress = address;
		this.port = port;
		this.username = username;
		this.password = password;
	}
	
	public void setSession() throws Exception
	{
		connector = new IpmiConnector(port);
		handle = connector.createConnection(InetAddress.getByName(IPAddress));
		// Takes the fourth cipher suite the BMC reports, at index 3; a list with fewer entries
		// makes get throw.
		cs = connector.getAvailableCipherSuites(handle).get(3);
		connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
		connector.openSession(handle, username, password, null);
		// The privilege-level message goes out with hasSecondMessage false, and every later
		// message on this session uses true.
		hasSecondMessage = false;
		connector.sendMessage(handle, new SetSessionPrivilegeLevel(
			    IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
			    PrivilegeLevel.Administrator), hasSecondMessage);
		hasSecondMessage = true;
	}
	
	public void sendCommand(byte[] reqData) throws Exception
	{
		CheckSum css = new CheckSum();
		// Header passed to CheckSum, which overwrites index 3 with (256-0x2C-0xB8)&0xFF = 0x1C,
		// the value already there, then appends a trailing checksum.
		byte[] Data = {0x46,0x2C,(byte) 0xB8,0x1C,0x20,0x00,0x46};
		// The request length is 7 header bytes plus reqData.length plus 1 checksum byte.
		RequestData = css.GetCheckSum(Data,reqData);
		try {
            KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs,
                    AuthenticationType.RMCPPlus, NetFn, CmdCode, RequestData);
            kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle,
                    keyinipmiCommand, hasSecondMessage);
        } catch (Exception e) {
            throw e;
        }
	}
	
	public void closeSession()
	{
		if (connector != null)
		{        
			if (handle != null) 
			{
				try 
				{
					connector.closeSession(handle);
				} catch (Exception e) 
				{
					// closeConnection and tearDown still run after a failed close.
					System.out.println("[MSRRead] colse session failed!");
				}
				connector.closeConnection(handle);
			}
			connector.tearDown();
		}
	}
	
	public byte[] GetManufacturerID()
	{
		byte[] ManufacturerID = new byte[3];
		for (int i = 0; i < ManufacturerID.length; i++) 
		{
			// Reads reply bytes 0 to 2; kid is null until sendCommand has succeeded.
			ManufacturerID[i] =  kid.getResponseData(i);
		}
		return ManufacturerID;
	}
	
	public byte[] GetReponseData()
	{
		byte[] RspData = new byte[8];
		for (int i = 0; i < RspData.length; i++) 
		{
			// Reads reply bytes 3 to 10, the eight bytes after the three ID bytes.
			RspData[i] =  kid.getResponseData(i+3);
		}
		return RspData;
	}
}
