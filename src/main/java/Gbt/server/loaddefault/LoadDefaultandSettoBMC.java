/*
 * Reads a properties file of default settings and pushes them to one BMC as a series of IPMI raw
 * commands, keeping one status line per step. run loads the file first, because every fnLoad
 * method reads the properties it sets. It then sends hostname and domain, NTP, SNMP alert and LDAP
 * settings in that order. Each send goes through GbtIpmiSendCommand on a port taken from
 * SocketUtil.freePort, with the shared UserDefine credentials. The collected records are written
 * to a per-address log in command-line mode, and done tells a polling caller that the work has
 * ended.
 */
package Gbt.server.loaddefault;

import Gbt.server.Common.Define.UserDefine;
import Gbt.server.Common.SocketUtil;
import Gbt.server.Common.convertor;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class LoadDefaultandSettoBMC extends Thread {
	/**
	 * Set only at the very end of run, after the log write; isComplete exposes it to the thread
	 * that polls this worker.
	 */
	private boolean done = false;
	/**
	 * Null until loadDefaultConfig succeeds; the fnLoad methods dereference it, so they rely on
	 * that call having returned true first.
	 */
	private Properties properties;
	private String filepath;
	private String IPAddress;
	/**
	 * Status lines in the order the steps ran; run writes them to the log file in command-line
	 * mode.
	 */
	private ArrayList<String> records = new ArrayList<String>();
	
	public LoadDefaultandSettoBMC(String IP, String path) {
		filepath = path;
		IPAddress = IP;
	}
	
	/**
	 * Replaces properties with the contents of filepath and records the outcome; any IOException
	 * returns false, which makes run skip every send step.
	 */
	public boolean loadDefaultConfig() {
        InputStream in;
        try {
            in = new FileInputStream(filepath);
            properties = new Properties();
            properties.load(in);
            
            in.close();
            records.add("Load config "+filepath+" done.");
            return true;
        } catch (IOException e) {
			records.add("Load config "+filepath+" failed.");
            return false;
        }
	}
	
	/**
	 * The four steps run in sequence, and each one catches its own send failures, so one failed
	 * command does not stop later ones. An unchecked exception from a missing key or a non-numeric
	 * value skips the remaining steps, but run still writes the log and sets done.
	 */
	public void run() {
		// load and set config
		try {
			if (loadDefaultConfig()) {
				fnLoadDomainHostname();
				fnLoadNTPConfig();
				fnLoadSNMPConfig();
				fnLoadLDAPConfig();
			}
		} catch (RuntimeException e) {
			records.add("Load default config stopped: " + e);
		}
		
		// write back log to file if command line mode
		if (UserDefine.commandLineMode)
			new GbtFileWrite(UserDefine.basePath+"log/"+IPAddress+"_load_default_log", records, false);
		done = true;
	}
	
	public void fnLoadDomainHostname() {
		ArrayList<byte[]> byteList = new ArrayList<byte[]>();
		String status = "LoadDomainHostname: ";
		// A missing key leaves null here, and the getBytes calls below then throw a
		// NullPointerException that run catches, skipping all later steps.
		String hostname = properties.getProperty("sz64_NET_HostName");
		String domain = properties.getProperty("sz64_NET_Domain");
		byte[] hostnameBytesTemp = hostname.getBytes();
		// Fixed 64-byte field: a shorter hostname is padded with zeros, and one longer than 64
		// bytes throws ArrayIndexOutOfBoundsException from the copy loop, which run catches.
		byte[] hostnameBytes = new byte[64];
		for (int i = 0; i < hostnameBytesTemp.length; i++)
			hostnameBytes[i] = hostnameBytesTemp[i];
		
		// The domain goes out at its own length, so its field ends where the trailer begins.
		byte[] domainBytes = domain.getBytes();
		
		// Request Data
		byteList.add(UserDefine.GBT_IANA);
		byteList.add(new byte[]{0x01});
		byteList.add(hostnameBytes);
		byteList.add(domainBytes);
		// The trailer is 0x00 0x01; only the second byte is set.
		byte[] trailerBytes = new byte[2];
		trailerBytes[1]=(byte)0x01;
		byteList.add(trailerBytes);
		byte[] requestData = combineByteArray(byteList);
			
		// send command
		try {
			int port = SocketUtil.freePort.get();
			byte netFn = (byte)0x2E;
			byte cmd = (byte)0x50;
			// Any exception from the send only marks this step failed; the NTP step still runs
			// afterwards.
			new GbtIpmiSendCommand(IPAddress, port, UserDefine.username, UserDefine.password, netFn, cmd, requestData);
			status += "success";
		} catch (Exception e) {
			status += "failed";
		}
		
		records.add(status);
	}
	
	/**
	 * Sends NTP settings with the same netFn and cmd as the hostname step but selector 0x00: IANA
	 * bytes, mode byte, step byte, frequency low byte then high byte, then the server address from
	 * convertor.ipv4ToBytes.
	 */
	public void fnLoadNTPConfig() {
		String status = "fnLoadNTPConfig: ";
		ArrayList<byte[]> byteList = new ArrayList<byte[]>();
		String NTPOperationMode = properties.getProperty("lt_NTP_Operation_Mode");
		String NTPStepMode = properties.getProperty("b__NTP_Step_Mode");
		String NTPUpdateFrequency = properties.getProperty("u16__NTP_Update_Frequency");
		String NTPServerIPAddress = properties.getProperty("sz48_NTP_Server_IP_Address");
		
		byte OPMode = 0;
		// Daemon maps to 0x01, Requested to 0x02, and any other text to 0x00.
		if (NTPOperationMode.equals("Daemon"))
			OPMode = 0x01;
		else if (NTPOperationMode.equals("Requested"))
			OPMode = 0x02;
		else
			OPMode = 0x00;
		
		byte StepMode = 0;
		// The mapping is the reverse of the word: Yes gives 0x00 and No gives 0x01; any other
		// value keeps 0.
		if (NTPStepMode.equals("Yes")) {
			StepMode = 0x00;
		} else if (NTPStepMode.equals("No")) {
			StepMode = 0x01;
		}
		
		byte[] Frequency = new byte[2];
		// A non-numeric value throws NumberFormatException, caught in run. The value is stored
		// little-endian and cut to 16 bits: 300 gives 0x2C, 0x01, and 70000 gives 0x70, 0x11.
		int freq = Integer.parseInt(NTPUpdateFrequency);
		Frequency[0] = (byte)(freq);
		Frequency[1] = (byte)(freq>>8);

		byte[] ipv4 = convertor.ipv4ToBytes(NTPServerIPAddress);
		
		// Request Data
		byteList.add(UserDefine.GBT_IANA);
		byteList.add(new byte[]{0x00});
		byteList.add(new byte[]{OPMode});
		byteList.add(new byte[]{StepMode});
		byteList.add(Frequency);
		byteList.add(ipv4);
		byte[] requestData = combineByteArray(byteList);
		
		// send command
		try {
			int port = SocketUtil.freePort.get();
			byte netFn = (byte)0x2E;
			byte cmd = (byte)0x50;
			new GbtIpmiSendCommand(IPAddress, port, UserDefine.username, UserDefine.password, netFn, cmd, requestData);
			status += " success. \n";
		} catch (Exception e) {
			status += " failed. \n";
		}
		records.add(status);
	}
	
	/**
	 * For each of four alert entries, sends three commands: alert action and alert destination to
	 * netFn 0x0C cmd 0x01, then PEF policy to netFn 0x04 cmd 0x12. Each send has its own catch, so
	 * one failure does not stop the rest.
	 */
	public void fnLoadSNMPConfig() {
		String status = "fnLoadSNMPConfig: \n";
		records.add(status);
		String SNMPAlertACK = properties.getProperty("b__SNMP_Alert_ACK");
		String SNMPAlertACKTimeout = properties.getProperty("u8_SNMP_Alert_ACK_Timeout");
		String SNMPAlertACKRetries = properties.getProperty("u8_SNMP_Alert_ACK_Retries");
		String[] SNMPTrapIPAddress = new String[4];
		String[] PEFPolicyEntry = new String[4];
		for(int i = 0; i < SNMPTrapIPAddress.length; i++) {
			SNMPTrapIPAddress[i] = properties.getProperty("sz48_SNMP_Trap_IP_Address" + (i+1));
			PEFPolicyEntry[i] = properties.getProperty("b__SNMP_PEF_Policy_Entry" + (i+1));
		}
		
		byte AlertACK = 0;
		// Yes sets the top bit (0x80); No or any other value leaves 0.
		if (SNMPAlertACK.equals("Yes")) {
			AlertACK = (byte)0x80;
		} else if (SNMPAlertACK.equals("No")) {
			AlertACK = (byte)0x00;
		}
		
		byte timeout = 0;
		// Masked to one byte, so 300 becomes 44.
		timeout = (byte)((Integer.parseInt(SNMPAlertACKTimeout))&0xFF);
		
		byte retries = 0;
		// Masked to three bits, so only 0 to 7 survive: 10 (binary 1010) becomes 2.
		retries = (byte)((Integer.parseInt(SNMPAlertACKRetries))&0x07);
		
		// An entry with no address configured keeps four zero bytes.
		byte[][] TrapIP = new byte[4][4];
		for(int i = 0; i < SNMPTrapIPAddress.length; i++) {
			if (SNMPTrapIPAddress[i] != null)
				TrapIP[i] = convertor.ipv4ToBytes(SNMPTrapIPAddress[i]);
		}
		
		for (int i = 0; i < SNMPTrapIPAddress.length; i++) {
			status = "set SNMP["+i+"] ";
			// Entry number i+1 picks the destination, so the loop covers entries 1 to 4.
			byte[] requestData1 = new byte[]{0x01,0x12,(byte)(i+1),AlertACK,timeout,retries};
			byte[] requestData2 = new byte[15];
	
			requestData2[0] = (byte)0x01;
			requestData2[1] = (byte)0x13;
			requestData2[2] = (byte)(i+1);
			// Address bytes start at index 5; indexes 3 and 4, and every index past the address,
			// stay zero in the 15-byte buffer.
			for(int k = 5; k < TrapIP[i].length+5; k++) {
				requestData2[k] = TrapIP[i][k-5];
			}
			
			byte[] requestData3 = new byte[5];
			requestData3[0] = 0x09;
			requestData3[1] = (byte)(i+1);
			// Enable, in any case, gives 0x18 and anything else 0x10. A missing policy key throws
			// NullPointerException here, which ends SNMP setup and skips the LDAP step through
			// run's handler.
			if (PEFPolicyEntry[i].equalsIgnoreCase("Enable")) {
				requestData3[2] = 0x18;
			} else {
				requestData3[2] = 0x10;
			}
			// Pairs the entry with 0x10 plus its number, so entry 1 gives 0x11; the fifth byte
			// stays zero.
			requestData3[3] = (byte)(0x10+(i+1));
			
			// send command 1
			try {
				int port = SocketUtil.freePort.get();
				byte netFn = (byte)0x0C;
				byte cmd = (byte)0x01;
				new GbtIpmiSendCommand(IPAddress, port, UserDefine.username, UserDefine.password, netFn, cmd, requestData1);
				records.add(status+" set alert action success.\n");
			} catch (Exception e) {
				records.add(status+" set alert action failed.\n");
			}
			
			// send command 2
			try {
				int port = SocketUtil.freePort.get();
				byte netFn = (byte)0x0C;
				byte cmd = (byte)0x01;
				new GbtIpmiSendCommand(IPAddress, port, UserDefine.username, UserDefine.password, netFn, cmd, requestData2);
				records.add(status+" set alert destination success.\n");
			} catch (Exception e) {
				records.add(status+" set alert destination failed.\n");
			}
			
			// send command 3
			try {
				int port = SocketUtil.freePort.get();
				byte netFn = (byte)0x04;
				byte cmd = (byte)0x12;
				new GbtIpmiSendCommand(IPAddress, port, UserDefine.username, UserDefine.password, netFn, cmd, requestData3);
				records.add(status+" set PEF policy success.\n");
			} catch (Exception e) {
				records.add(status+" set PEF policy failed.\n");
			}
		}
		records.add(status);
	}
	
	/**
	 * Builds all three selector-0x02 requests (sub-codes 0x01, 0x02, 0x03) before sending any, so
	 * a validation return or an exception while building sends none of them.
	 */
	public void fnLoadLDAPConfig() {
		String status = "fnLoadLDAPConfig: \n";
		records.add(status);
		ArrayList<byte[]> byteList = new ArrayList<byte[]>();
		
		// properties
		String LDAPEnable = properties.getProperty("b__LDAP_Enable");
		String LDAPEnableEncryption = properties.getProperty("b__LDAP_Enable_Encryption");
		String LDAPDNSDomain = properties.getProperty("sz64_LDAP_Domain_Name_for_DNS_SVR_request");
		String LDAPDC1 = properties.getProperty("sz48_LDAP_Domain_Controller1_IP");
		String LDAPDC2 = properties.getProperty("sz48_LDAP_Domain_Controller2_IP");
		String LDAPDC3 = properties.getProperty("sz48_LDAP_Domain_Controller3_IP");
		String LDAPBaseDN = properties.getProperty("sz64_LDAP_Base_Domain_Name");
		String LDAPClientID = properties.getProperty("sz64_LDAP_Client_ID");
		String LDAPClientPwd = properties.getProperty("sz64_LDAP_Client_Password");
		
		// check required properties
		if (LDAPDNSDomain.equals("")) {
			System.out.println("Please assign Domain Name which can be found by DNS.");
			return;
		}
		
		if (LDAPBaseDN.equals("")) {
			System.out.println("Base Domain Name not assigned.");
			return;
		}
		
		if (LDAPClientID.equals("")) {
			System.out.println("Client ID not assigned.");
			return;
		}

		if (LDAPClientPwd.equals("")) {
			System.out.println("Client Password not assigned.");
			return;
		}
		
		// cook properties
		byte enable = 0x00;
		// Only Yes, in any case, enables; any other text gives 0x00.
		if (LDAPEnable.equalsIgnoreCase("Yes")) enable = 0x01; else enable = 0x00;
		byte enaleEncryption = 0x00;
		if (LDAPEnableEncryption.equalsIgnoreCase("Yes")) enaleEncryption = 0x01; else enaleEncryption = 0x00;
		
		byte[] domainBytes = LDAPDNSDomain.getBytes();
		// Padded to 64 bytes like the hostname; a longer value throws from the copy loop.
		byte[] domain = new byte[64];
		for(int i = 0; i < domainBytes.length; i++)
			domain[i] = domainBytes[i];
			
		byte[] domainBaseDNBytes = LDAPBaseDN.getBytes();
		
		byteList.add(UserDefine.GBT_IANA);
		byteList.add(new byte[]{0x02, 0x01});
		byteList.add(new byte[]{enable});
		byteList.add(new byte[]{enaleEncryption});
		byteList.add(domain);
		byteList.add(domainBaseDNBytes);
		// A zero byte closes the unpadded base DN at the end of the request.
		byteList.add(new byte[]{0x00});
		byte[] requestData1 = combineByteArray(byteList);
		
		byteList = new ArrayList<byte[]>();
		
		byte[] clientIDBytes = LDAPClientID.getBytes();
		// The client ID is padded to 64 bytes, while the password below goes out at its own length
		// followed by the closing zero.
		byte[] ClientID = new byte[64];
		for(int i = 0; i < clientIDBytes.length; i++)
			ClientID[i] = clientIDBytes[i];

		byte[] ClientPwd = LDAPClientPwd.getBytes();
		
		byteList.add(UserDefine.GBT_IANA);
		byteList.add(new byte[]{0x02, 0x02});
		byteList.add(ClientID);
		byteList.add(ClientPwd);
		byteList.add(new byte[]{0x00});
		byte[] requestData2 = combineByteArray(byteList);
		
		byteList = new ArrayList<byte[]>();
		
		// Controllers 1 and 2 get fixed 64-byte fields; controller 3 is the last field, unpadded
		// and closed by the zero byte.
		byte[] DomainControllerBytes = LDAPDC1.getBytes();
		byte[] DomainController1 = new byte[64];
		for(int i = 0; i < DomainControllerBytes.length; i++)
			DomainController1[i] = DomainControllerBytes[i];
		
		DomainControllerBytes = LDAPDC2.getBytes();
		byte[] DomainController2 = new byte[64];
		for(int i = 0; i < DomainControllerBytes.length; i++)
			DomainController2[i] = DomainControllerBytes[i];
			
		byte[] DomainController3 = LDAPDC3.getBytes();
		
		byteList.add(UserDefine.GBT_IANA);
		byteList.add(new byte[]{0x02, 0x03});
		byteList.add(DomainController1);
		byteList.add(DomainController2);
		byteList.add(DomainController3);
		byteList.add(new byte[]{0x00});
		byte[] requestData3 = combineByteArray(byteList);
		
		// Send command 1
		try {
			// The three sends are independent, so a failed first request does not stop the second
			// or third.
			int port = SocketUtil.freePort.get();
			byte netFn = (byte)0x2E;
			byte cmd = (byte)0x50;
			new GbtIpmiSendCommand(IPAddress, port, UserDefine.username, UserDefine.password, netFn, cmd, requestData1);
			records.add("set LDAP config 1 success.\n");
		} catch (Exception e) {
			records.add("set LDAP config 1 failed.\n");
		}
		
		// Send command 2
		try {
			int port = SocketUtil.freePort.get();
			byte netFn = (byte)0x2E;
			byte cmd = (byte)0x50;
			new GbtIpmiSendCommand(IPAddress, port, UserDefine.username, UserDefine.password, netFn, cmd, requestData2);
			// payload carries the client password, so only the command is printed
			System.out.println("raw data "+netFn+" "+cmd+" ");
			records.add("set LDAP config 2 success.\n");
		} catch (Exception e) {
			records.add("set LDAP config 2 failed.\n");
		}
		
		// Send command 3
		try {
			int port = SocketUtil.freePort.get();
			byte netFn = (byte)0x2E;
			byte cmd = (byte)0x50;
			new GbtIpmiSendCommand(IPAddress, port, UserDefine.username, UserDefine.password, netFn, cmd, requestData3);
			records.add("set LDAP config 3 success.\n");
		} catch (Exception e) {
			records.add("set LDAP config 3 failed.\n");
		}
	}

	/**
	 * Polled by LoadDefaultandSettoBMCThread; true only once run has finished, including the log
	 * write.
	 */
	public boolean isComplete() {
		return done;
	}
	
	/**
	 * Concatenates the arrays in list order, so {1,2} then {3} gives {1,2,3}; an empty list gives
	 * an empty array.
	 */
	private byte[] combineByteArray(ArrayList<byte[]> bytesList) {
		ArrayList<Byte> byteList = new ArrayList<Byte>();
		for (byte[] item : bytesList)
			for (byte b : item)
				byteList.add(b);
		byte[] returnBytes = new byte[byteList.size()];
		for (int i = 0; i < byteList.size(); i++)
			returnBytes[i] = byteList.get(i);
		return returnBytes;
	}
}
