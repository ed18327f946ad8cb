/*
 * Clears the System Event Log of one controller in two phases. setSession opens an IPMI v2.0
 * session, raises it to administrator, reserves the SEL, keeps the reservation ID, and closes that
 * session. run then builds a Clear SEL request (net function 0x0A, command 0x47) carrying that ID
 * and sends it through GbtIpmiSendCommand on another free port. It sets clear from the reply and
 * complete at the end. Callers poll isComplete and then read isClear.
 */
package Gbt.server.sel;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.sel.ReserveSel;
import com.brireria.vxipmi.coding.commands.sel.ReserveSelResponseData;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;
import com.brireria.vxipmi.common.TypeConverter;

import java.net.InetAddress;

public class ClearSEL implements Runnable
{
	private String IP,User,Pass;
	private int Port;
	private static byte Netfn = (byte)0x0A;
	private static byte CommandCode = (byte)0x47;
	/**
	 * ASCII 'C', 'L', 'R' followed by the erase action code, the fixed confirmation bytes a Clear
	 * SEL request carries after the reservation ID.
	 */
	private static byte C = 0x43,L = 0x4C, R = 0x52, ERASE = (byte)0xAA;
	private byte[] RequestData = new byte[6];
	private boolean hasSecondMessage = false;		
	/**
	 * Stays 0 when reservation fails, because setSession logs and swallows its own errors and run
	 * goes on to send the request anyway.
	 */
	private int reservation_id;
	
	private boolean clear;
	private boolean complete;
	
	public ClearSEL(String IP)
	{
		User = Define.UserDefine.username;
		Pass = Define.UserDefine.password;
		this.IP = IP;
		clear = false;
		complete = false;
	}
	public void run()
	{
			try
			{
				setSession();
				Port = SocketUtil.freePort.get();
				// The ID field is two bytes: elements 3 and 2 of the converted array are placed in
				// that order, ahead of the four confirmation bytes.
				byte[] buffer = TypeConverter.intToByteArray(reservation_id);
				RequestData[0] = buffer[3];
				RequestData[1] = buffer[2];
				RequestData[2] = C;
				RequestData[3] = L;
				RequestData[4] = R;
				RequestData[5] = ERASE;
				
				GbtIpmiSendCommand gbtipmi = new GbtIpmiSendCommand(IP,Port,User,Pass,Netfn,CommandCode,RequestData);		
				// If GbtIpmiSendCommand reports no response, clear is still set true; only a
				// nonzero first response byte or an exception sets it false.
				if(gbtipmi.isExist())
				{
					// Byte 0 of the response data is read as the completion code, where 0 means
					// success.
					if(gbtipmi.getResponseData().getResponseData(0) == 0)//success
					{
						clear = true;
					}
					else
					{
						clear = false;
					}
				}
				else
					clear = true;
			}
			catch(Exception e)
			{
				System.out.println("[ClearSEL] IP("+IP+") exception: "+e);
				clear = false;
			}
			complete = true;
    }
	private void setSession() throws Exception
	{	
			// Takes a port separate from the one run later uses for the clear request.
			int port = SocketUtil.freePort.get();
			IpmiConnector connector = new IpmiConnector(port);
			ConnectionHandle handle = connector.createConnection( InetAddress.getByName( IP ) );
			try
			{
				// Uses the fourth cipher suite the controller offers; fewer than four makes get
				// throw, which the catch below absorbs.
				CipherSuite cs = connector.getAvailableCipherSuites(handle).get(3);
				connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
				connector.openSession(handle, User, Pass, null);
				System.out.println("Session open with "+IP+" to clear SEL");
			    hasSecondMessage = false;
				// The session is raised to administrator before ReserveSel is sent; the false
				// argument is passed unchanged to both sendMessage calls.
				connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs,AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator),hasSecondMessage);
			    ReserveSel rs = new ReserveSel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus);
				ReserveSelResponseData rsd = (ReserveSelResponseData)connector.sendMessage(handle, rs,hasSecondMessage);
				reservation_id = rsd.getReservationId();
			}
			catch(Exception e)
			{
				System.out.println("Clear SEL error exception & IP address "+IP);
			}
			finally
			{
				// The session is always closed here, before run sends the clear request over its
				// own separate command.
				if(connector != null)
				{
					if(handle != null)
					{
						connector.closeSession(handle);
						connector.closeConnection(handle);
					}
					connector.tearDown();
				}
				// Pauses 300 ms after teardown; an interruption during the pause propagates to
				// run's catch and sets clear false.
				Thread.sleep(300);
			}
	}
	public boolean isClear()
	{
		return this.clear;
	}
	public boolean isComplete()
	{
		return this.complete;
	}
	public String getIP()
	{
		return this.IP;
	}

}
