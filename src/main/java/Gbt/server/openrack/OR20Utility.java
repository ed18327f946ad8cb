/*
 * The static methods build a short request under netfn 0x2e, send it with GbtIpmiSendCommand and
 * turn the reply into a string, catching every exception and returning a default. The two instance
 * methods open their own session through IpmiConnector instead. They create the connection, pick a
 * cipher suite, query authentication capabilities, open the session and raise privilege to
 * Administrator, in that order, before sending. They rethrow failures and release the connection
 * in finally.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.NodeManager.CheckSum;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;
import Gbt.utility.menu.GbtUtility;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.payload.lan.IPMIException;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

public class OR20Utility {
	public static String RoleGet(String ipAddress){
		byte Netfn = (byte) 0x2e;
		byte cmd = 0x11;
		// The first two request bytes come back at the start of the reply and are checked below;
		// byte 2 stays 0, and byte 3 is 0x45 here against 0x46 in PSUTypeGet, with the rest of the
		// request the same.
		byte RequestData[] = new byte[4];
		RequestData[0] = 0x0a;
		RequestData[1] = 0x3c;
		RequestData[3] = (byte) 0x45;
		String result = "Unknown";
				
		try{
			int port = SocketUtil.freePort.get();
			GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(ipAddress, port, Define.UserDefine.username,
					Define.UserDefine.password, Netfn, cmd, RequestData);
			KeyInIpmiCommandResponseData ResponseData = GbtsendCommand.getResponseData();

			byte[] reponseData = ResponseData.getAllResponseData();
			
			// A reply counts only when it starts 0x0a, 0x3c, 0x00; otherwise result stays
			// "Unknown". A null or shorter reply throws inside the try and also ends as "Unknown".
			if(reponseData[0] != 0x0a || reponseData[1] != 0x3c || reponseData[2] != 0x00 ){
			}
			else{
				switch (reponseData[3]){		//Role ID
					case 0x01:
						result = "RMC_M";
						break;
					case 0x02:
						result = "RMC_S";
						break;
					case 0x03:
						result = "CB_5U";
						break;
					case 0x04:
						result = "CB_8U";
						break;
					// The cast is needed because 0x80 is 128, outside the byte range, and a case
					// constant must fit the switch type; it matches a reply byte of -128.
					case (byte)0x80:
						result = "CMC";
						break;
					
					default:
						result = "Unknown";
						
				}
			}
		}
		catch (Exception e) {
			// In commandLineMode the message goes to the utility logger instead of standard
			// output.
			if(Define.UserDefine.commandLineMode)
				GbtUtility.logger.error("[OR20Utility RoleGet] IP(" + ipAddress + "), exception: "
						+ e);
			else
				System.out.println("[OR20Utility RoleGet] IP("+ ipAddress +"), exception: " + e);
		}
	
		return result;
	}
	public static String I2CBusCtrl(String ipAddress, String role){
		byte Netfn = (byte) 0x2e;
		byte cmd = 0x10;
		byte RequestData[] = new byte[5];
		RequestData[0] = 0x0a;
		RequestData[1] = 0x3c;
		// Byte 4, set below from role, is 1 for "RMC_M", 2 for "RMC_S" and 3 for "RESET"; any
		// other role sends 0.
		RequestData[3] = (byte) 0x44;
		String result = "FAIL";
		if (role.equals("RMC_M")){
			RequestData[4] = 0x01;
		}
		else if (role.equals("RMC_S")){
			RequestData[4] = 0x02;
		}
		else if (role.equals("RESET")){
			RequestData[4] = 0x03;
		}
		
		try{
			int port = SocketUtil.freePort.get();
			GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(ipAddress, port, Define.UserDefine.BMCAdmin,
					Define.UserDefine.BMCPassword, Netfn, cmd, RequestData);

			KeyInIpmiCommandResponseData ResponseData = GbtsendCommand.getResponseData();
			// PASS means only that some reply came back, and its bytes are not examined; an
			// exception leaves "FAIL".
			if(ResponseData == null){
				result = "FAIL";
			}
			else{
				result = "PASS";
			}
		}
		catch (Exception e) {
			System.out.println("[OR20Utility I2CBusCtrl] IP("+ ipAddress +"), exception: " + e);
		}
	
		return result;
	}
	
	public static String PSUTypeGet(String ipAddress){
		byte Netfn = (byte) 0x2e;
		byte cmd = 0x11;
		byte RequestData[] = new byte[4];
		RequestData[0] = 0x0a;
		RequestData[1] = 0x3c;
		RequestData[3] = (byte) 0x46;
		String result = "Unknow";
				
		try{
			int port = SocketUtil.freePort.get();
			// Unlike RoleGet, this method and I2CBusCtrl log in with the BMCAdmin credentials.
			GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(ipAddress, port, Define.UserDefine.BMCAdmin,
					Define.UserDefine.BMCPassword, Netfn, cmd, RequestData);
			KeyInIpmiCommandResponseData ResponseData = GbtsendCommand.getResponseData();

			byte[] reponseData = ResponseData.getAllResponseData();
			
			// Same reply check as RoleGet; a failed check, an unlisted type and an exception all
			// return "Unknow".
			if(reponseData[0] != 0x0a || reponseData[1] != 0x3c || reponseData[2] != 0x00 ){
			}
			else{
				switch (reponseData[3]){		//PSU Type
					case 0x01:
						result = "COMPUWARE";
						break;
					case 0x02:
						result = "ACBEL";
						break;
					
					default:
						result = "Unknow";
						
				}
			}
		}
		catch (Exception e) {
			System.out.println("[OR20Utility PSUTypeGet] IP("+ ipAddress +"), exception: " + e);
		}
	
		return result;
	}
	
	
	 /**
	  * Wraps an inner request in the IPMI Send Message command (NetFn App, command 0x34),
	  * addressed between the two RMC sides on the given IPMB bus.
	  */
	 public byte[] OR20IPMBIPget(String RMCside, String RMCIP, byte IPMBBusNo) throws Exception {
	 
	 IpmiConnector connector = null;
	 ConnectionHandle handle = null;
	
	 CheckSum checkSum = new CheckSum();
	 boolean hasSecondMessage = false;
	
	 byte NetFn = 0x06;	//App
	 byte CmdCode = 0x34;
	 byte SA = 0x00;
	 byte DA = 0x00;
	 byte checksum = 0x00;
	 byte temp = (byte) 0xfe ;
	 
	 if (RMCside.equals("RMC_M")){	
		 SA = 0x28;		//MMC
		 DA = 0x2a;		//SMC
		 // temp is the byte -2, so for RMC_M the sum is 38 and the checksum 256 - 38 = 218 (0xda);
		 // for RMC_S the sum 40 gives 0xd8. Any other RMCside leaves SA, DA and checksum at 0.
		 checksum = (byte)((256- (temp + SA)  ) & 0xff) ;
	 }
	 else if (RMCside.equals("RMC_S")){		
		 SA = 0x2a;		//SMC
		 DA = 0x28;		//MMC
		 checksum = (byte)((256- (temp + SA)  ) & 0xff) ;
	 }
	 		 
	 // Sets bit 6 of the bus number, e.g. bus 2 becomes 0x42.
	 IPMBBusNo = (byte) (IPMBBusNo | 0x40);
	 byte[] Data = new byte[] {IPMBBusNo, SA, (byte) 0xb8, checksum, DA, 0x00};
	 // Starts with 0x3c, OR20IPget's command code, followed by the same five request bytes
	 // OR20IPget sends directly.
	 byte[] reqData = new byte[] {0x3c, 0x0a, 0x3c, 0x00, 0x04, 0x03};
	 // GetCheckSum combines the header bytes and the inner request into the final payload.
	 byte[] RequestData  = checkSum.GetCheckSum(Data, reqData);
	 
	 byte[] result = new byte[1];
	
	 try {
		int port = SocketUtil.freePort.get();
		connector = new IpmiConnector(port);
	
		handle = connector.createConnection(InetAddress.getByName(RMCIP));
	
		// Takes the fourth suite the BMC offers; with fewer than four, get throws, and the failure
		// is logged and rethrown.
		CipherSuite cs = connector.getAvailableCipherSuites(handle).get(3);
	
		connector.getChannelAuthenticationCapabilities(handle, cs,
		PrivilegeLevel.Administrator);
	
		connector.openSession(
		handle, Define.UserDefine.username, Define.UserDefine.password,
		null);
	
		hasSecondMessage = false;
		connector.sendMessage(
		handle,
		new SetSessionPrivilegeLevel(IpmiVersion.V20, cs,
		AuthenticationType.RMCPPlus,
		PrivilegeLevel.Administrator), hasSecondMessage);
	
		
		// Passed as true for this command, while OR20IPget passes false for its own.
		hasSecondMessage = true;
		KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, NetFn, CmdCode, RequestData);
		KeyInIpmiCommandResponseData kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle, keyinipmiCommand, hasSecondMessage);
		result = kid.getAllResponseData();
		

	 } catch (IPMIException ipmie) {
		System.out.println("[OR20IPMBIPget] RMCIP(" + RMCIP + ") exception: "
		+ ipmie);
		throw ipmie;
	
	 } catch (Exception e) {
		System.out.println("[OR20IPMBIPget] RMCIP(" + RMCIP + ") exception: " + e);
		throw e;
	 } finally {
	
	
		// Session and connection are closed only if a handle was made; tearDown runs whenever the
		// connector exists, whether the call succeeded or threw.
		if (connector != null) {
			if (handle != null) {
				connector.closeSession(handle);
				connector.closeConnection(handle);
			}
			connector.tearDown();
		}
	
	 }
	 return result;
	
	 }
	 
	 
	 /**
	  * Follows the same session sequence as OR20IPMBIPget, but sends the request straight to the
	  * given address under netfn 0x2e instead of wrapping it for IPMB.
	  */
	 public byte[] OR20IPget(String RMCIP) throws Exception {
		 
		 IpmiConnector connector = null;
		 ConnectionHandle handle = null;
		byte NetFn = 0x2e;	
		byte CmdCode = 0x3c;
		
		boolean hasSecondMessage = false;
		
		byte RequestData[] = { 0x0a, 0x3c, 0x00, 0x04, 0x03};

		byte[] result = new byte[1];
		
		try {
		int port = SocketUtil.freePort.get();
		connector = new IpmiConnector(port);

		handle = connector.createConnection(InetAddress
		.getByName(RMCIP));

		CipherSuite cs = connector
		.getAvailableCipherSuites(handle).get(3);

		connector.getChannelAuthenticationCapabilities(handle, cs,
		PrivilegeLevel.Administrator);

		connector
		.openSession(handle, Define.UserDefine.username,
		Define.UserDefine.password, null);

		hasSecondMessage = false;
		connector.sendMessage(
		handle,
		new SetSessionPrivilegeLevel(IpmiVersion.V20, cs,
		AuthenticationType.RMCPPlus,
		PrivilegeLevel.Administrator), hasSecondMessage);

		
		hasSecondMessage = false;
		KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, NetFn, CmdCode, RequestData);		
		KeyInIpmiCommandResponseData kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle, keyinipmiCommand, hasSecondMessage);
		result = kid.getAllResponseData();
		
		} catch (IPMIException ipmie) {
			System.out.println("[OR20IPMBIPget] RMCIP(" + RMCIP + ") exception: "
					+ ipmie);
			throw ipmie;

		} catch (Exception e) {
			System.out.println("[OR20IPMBIPget] RMCIP(" + RMCIP + ") exception: " + e);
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
		
		return result;

	 }
}
