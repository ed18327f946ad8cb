/*
 * Reads a CPU utilization byte from a BMC. The constructor wraps the caller's payload behind a
 * fixed header with CheckSum. sendCommand opens an RMCP+ session at Administrator privilege, sends
 * NetFn 0x06, command 0x34, saves the first reply byte, and closes the connection in finally.
 * GetCPUUsage returns that raw byte, and GetCPUUSagePercent scales it to a whole percent. main
 * runs one query end to end after loading the user properties.
 */
package Gbt.server.NodeManager;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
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

public class GetCPUUtilization 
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
	private byte CPUUsage;
	
	public GetCPUUtilization(String address,int port,String username,String password,byte[] reqData) throws Exception
	{
		CheckSum css = new CheckSum();
		this.IPAddress = address;
		this.port = port;
		this.username = username;
		this.password = password;
		
		// CheckSum recomputes index 3 as (256-0x2C-0x10)&0xFF = 0xC4, matching the literal; with
		// the one-byte payload 0xBE the request is nine bytes.
		byte[] Data = {0x46,0x2C,0x10,(byte) 0xC4,0x20,0x00,0x2D};
		RequestData = css.GetCheckSum(Data,reqData);		
	}
	
	public void sendCommand() throws Exception
	{
		try 
		{
			connector = new IpmiConnector(port);
			handle = connector.createConnection(InetAddress.getByName(IPAddress));
			// Uses the fourth cipher suite reported, at index 3; a shorter list makes get throw.
			cs = connector.getAvailableCipherSuites(handle).get(3);
			connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
			connector.openSession(handle, username, password, null);
			hasSecondMessage = false;
			connector.sendMessage(handle, new SetSessionPrivilegeLevel(
				    IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
				    PrivilegeLevel.Administrator), hasSecondMessage);
			// Set to true before the command, so the command goes out as the session's second
			// message.
			hasSecondMessage = true;
			
			KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs,
	                AuthenticationType.RMCPPlus, NetFn, CmdCode, RequestData);
	        kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle,keyinipmiCommand, hasSecondMessage);
		        
			// Only reply byte 0 is kept; if any earlier step throws, CPUUsage keeps its default of
			// 0.
			CPUUsage = kid.getResponseData(0);
		} catch (Exception e) 
		{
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
	
	public byte GetCPUUsage()
	{
		return CPUUsage;
	}
	
	public String GetCPUUSagePercent()
	{
		// raw usage is an unsigned 0..255 value
		double CPUUsagePercent = ((CPUUsage & 0xFF)/255d)*100d;
		// Example: a raw value of 0x80 is 128, and 128/255*100 = 50.19, which prints as "50". The
		// int cast truncates, so 0xFE gives 99 and 0xFF gives 100.
		return String.format("%d",(int)CPUUsagePercent);
	}
	
	public static void main(String[] args) throws Exception 
	{
			byte[] ReqData = {(byte) 0xBE};
			Define.UserDefine.loadProperties();
			// Each connector gets its own free local port from SocketUtil.
			int port = SocketUtil.freePort.get();
			GetCPUUtilization pc = new GetCPUUtilization("10.1.27.79",port,"admin","password",ReqData);
			pc.sendCommand();
			// Prints the signed byte, so raw values above 127 show as negative here; the next line
			// prints the unsigned percent.
			byte CPUusage = pc.GetCPUUsage();
			System.out.println("CPU usage= "+CPUusage);	
			System.out.println("CPU usage= "+pc.GetCPUUSagePercent()+"%");
	}
}
