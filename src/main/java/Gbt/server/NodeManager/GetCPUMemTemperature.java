/*
 * Reads CPU and memory temperature bytes from a BMC in one round trip. The constructor builds the
 * checksummed request. sendCommand opens a session, sends it as NetFn 0x06, command 0x34, stores
 * the reply and closes the connection in finally. The getters then index into the stored reply,
 * which they treat as three ID bytes, one byte per CPU, and sixteen bytes per memory group.
 * BitCount is a separate helper that counts set bits.
 */
package Gbt.server.NodeManager;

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

public class GetCPUMemTemperature 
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
	
	public GetCPUMemTemperature(String address,int port,String username,String password,byte[] reqData)
	{
		CheckSum css = new CheckSum();
		this.IPAddress = address;
		this.port = port;
		this.username = username;
		this.password = password;
		
		// CheckSum recomputes index 3 as 0x1C, the same as the literal; only the last header byte
		// differs from the one in MSRRead.
		byte[] Data = {0x46,0x2C,(byte) 0xB8,0x1C,0x20,0x00,0x4B};
		RequestData = css.GetCheckSum(Data,reqData);		
	}
	
	public void sendCommand() throws Exception
	{
		try 
		{
			connector = new IpmiConnector(port);
			handle = connector.createConnection(InetAddress.getByName(IPAddress));
			cs = connector.getAvailableCipherSuites(handle).get(3);
			connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
			connector.openSession(handle, username, password, null);
			hasSecondMessage = false;
			connector.sendMessage(handle, new SetSessionPrivilegeLevel(
				    IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
				    PrivilegeLevel.Administrator), hasSecondMessage);
			// Set to true before the command, so the command is sent as the session's second
			// message.
			hasSecondMessage = true;
			
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs,
	                AuthenticationType.RMCPPlus, NetFn, CmdCode, RequestData);
	        kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle,keyinipmiCommand, hasSecondMessage);
		} 
		catch (Exception e) 
		{
			// Logs the address, then rethrows; the finally block still closes the session and
			// connection.
			System.out.println("[GetCPUMemTemperature] ("+IPAddress+") exception: "+e);
			e.printStackTrace();
            throw e;
        }
        finally
        {
        	if (connector != null)
    		{        
    			if (handle != null) 
    			{
    				try
    				{
    					connector.closeSession(handle);
    				}
    				catch (Exception closeError)
    				{
    					// Thrown only when the BMC does not answer Close Session; the connection is still closed below.
    				}
    				connector.closeConnection(handle);
    			}
    			connector.tearDown();
    		}
        }
	}
	
	public byte[] GetManufacturerID()
	{
		byte[] ManufacturerID = new byte[3];
		for (int i = 0; i < 3; i++) 
		{
			ManufacturerID[i] =  kid.getResponseData(i);
		}
		return ManufacturerID;
	}
	
	public byte GetCPUtemperature(int index)
	{
		// Index 0 maps to reply byte 3, the first byte after the three ID bytes.
		byte temperature = kid.getResponseData(3+index);
		return temperature;
	}
	
	public byte[] GetMEMtemperature(int CPUcount,int index)
	{
		byte[] temperature = new byte[16];
		for (int i = 0; i < 16; i++) 
		{
			// Example: with CPUcount 2 and index 1, this reads reply bytes 3+2+16 = 21 through 36.
			temperature[i]= kid.getResponseData(i+3+CPUcount+16*index);
		}
		return temperature;
	}
	
	public int BitCount(byte data)
	{
		int count = 0;
		while(data!=0)
		{
			count++;
			// Example: 0b1011 becomes 0b1010, then 0b1000, then 0, giving 3. For a negative byte,
			// data-1 is computed as an int and cast back, so 0x80 gives 1 and the loop still ends.
			data = (byte) (data&(data-1)); //Clears lowest set bit
		}		
		return count;
	}
}
