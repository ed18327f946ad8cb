/*
 * Probes one BMC address on its own thread and records its type in Define.IPMonitor. run reads the
 * product ID, then tries the rack-role query, open rack detection, the FRU board-name check and
 * the Standard fallback in that order. Each of these is gated by its discover flags and skipped
 * once getType is set. The CMC check runs last and on its own, and can retype a node already
 * typed. Typed nodes go into bmc_NodeState, into the matching lists and into the shared RMC20Set
 * or CMCSet; untyped ones go to bmc_IgnoreIPList. done is set at the end for a parent to poll.
 */
package Gbt.server.background;

import Gbt.server.Common.Define;
import Gbt.server.Common.NodeState;
import Gbt.server.Common.SocketUtil;
import Gbt.server.Common.convertor;
import Gbt.server.NodeManager.GetNodeManagerVersion;
import Gbt.server.bmc.BMCPlatform;
import Gbt.server.fru.GetFRU;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.openrack.OR20Utility;

import com.brireria.vxipmi.coding.commands.fru.record.BoardInfo;

import java.math.BigInteger;
import java.util.HashSet;

public class distributeIP extends Thread {
	private String IPAddress;
	private boolean done;
	/**
	 * These sets are shared by every distributeIP of one scan, so each add below locks the set
	 * first.
	 */
	private HashSet<String> RMC20Set ;
	private HashSet<String> CMCSet ;
	private boolean getType;
	private boolean discoverStandard;	private	boolean discoverOR10;
	private boolean discoverOR20;
	private boolean discoverOR25;
	private boolean discoverCMC;
		
	public distributeIP(String ip , HashSet<String> RMC20Set , HashSet<String> CMCSet ,boolean discoverStandard
	, boolean discoverOR10,boolean discoverOR20, boolean discoverOR25, boolean discoverCMC)
	{
		this.IPAddress = ip;
		this.done = false;
		this.getType = false;
		this.RMC20Set = RMC20Set ;
		this.CMCSet = CMCSet ;
		this.discoverStandard = discoverStandard ;
		this.discoverOR10 = discoverOR10 ;
		this.discoverOR20 = discoverOR20;
		this.discoverOR25 = discoverOR25;
		this.discoverCMC = discoverCMC ;
	}
	
	public void run()
	{
		NodeState ns = new NodeState(IPAddress);
		// Defaults before probing. Only the open rack branches below turn NM support on.
		ns.setNMSupported(false);
		ns.setGbtProduct(true);
		ns.setPresence(true); // Get node type means node is present
		
		BMCPlatform askPlatform = new BMCPlatform(IPAddress);
		// run is called directly, not started, so the platform query finishes on this thread
		// before getProductID and isGrantley are read.
		askPlatform.run();
		
		ns.setProductID(askPlatform.getProductID());
		
		if(discoverOR10 || discoverOR20 || discoverOR25){			
			if (discoverOR20 || discoverOR25){
				String IPType = getNodeRole(IPAddress); //Get node type --> Master / Slave / CMC / Unknown
				
				// Any role other than Unknown sets the type and getType here, CMC included. Only
				// RMC_M and RMC_S also read addresses, and a CMC joins CMCSet only through the
				// discoverCMC check below.
				if (!IPType.equals("Unknown")){ //Assign node type and status
					ns.setType(IPType);
					
					if(IPType.equals("RMC_M") || IPType.equals("RMC_S")){ //Master or Slave --> get 2 IP address and mac address of the enclosure while creating or updating scan range
						// These placeholders are kept when the OR20 queries fail or return one
						// byte or fewer.
						String IPV4 = "0.0.0.0";
						String IPV6 = "::";
						
						String another_IPV4 = "0.0.0.0";
						String another_IPV6 = "::";
						String MAC = "00:00:00:00:00:00";
						
						try
						{
							OR20Utility utility = new OR20Utility();
							// Get self BMC IP 
							byte[] info = utility.OR20IPget(IPAddress);
							// IPv4 comes from bytes 3 to 6. Each byte is masked with 0xFF, so a
							// signed byte of -64 (0xC0) prints as 192.
							if(info.length > 1)
							{
								IPV4 = String.valueOf((int)(info[3] & 0xFF)) + "." 
										+ String.valueOf((int)(info[4] & 0xFF)) + "." + 
										String.valueOf((int)(info[5] & 0xFF)) + "." +
										String.valueOf((int)(info[6] & 0xFF));
								
								// The MAC is bytes 15 to 20 and the IPv6 address is bytes 21 to
								// 36. An index past the array's end throws into the catch, which
								// keeps whatever was parsed before it.
								if(info.length > 15)
								{
									MAC = convertor.bytesToMacAddress(new byte[]{info[15], info[16], info[17], info[18], info[19], info[20]});
								}
								
								if(info.length > 21)
								{
									byte[] ipv6info = new byte[16];
									for(int i = 0; i < ipv6info.length; i++)
									{
										ipv6info[i] = info[i+21];
									}
									IPV6 = convertor.bytesToIPv6Address(ipv6info);
								}								
							}
							
							//Get paired BMC IP
							info = utility.OR20IPMBIPget(IPType, IPAddress, (byte)0x06);
							// The paired BMC's reply is read with the same layout, but only its
							// IPv4 and IPv6 are taken. The MAC comes from this BMC alone.
							if(info.length > 1)
							{
								another_IPV4 = String.valueOf((int)(info[3] & 0xFF)) + "." + 
										String.valueOf((int)(info[4] & 0xFF)) + "." + 
											String.valueOf((int)(info[5] & 0xFF)) + "." + 
												String.valueOf((int)(info[6] & 0xFF));
								
								if(info.length > 21)
								{
									byte[] ipv6info = new byte[16];
									for(int i = 0; i < ipv6info.length; i++)
									{
										ipv6info[i] = info[i+21];
									}
									another_IPV6 = convertor.bytesToIPv6Address(ipv6info);
								}
							}							
						}
						catch(Exception e)
						{
							System.out.println("[distributeIP] OR20Utility exception: " + e);
						}

						synchronized( Define.IPMonitor.rmc10_matcheeMap )
						{
							// a / b check
							Define.IPMonitor.rmc10_matcheeMap.put(IPAddress,another_IPV4);
						}
						
						
						//IPv6 format
						if(!IPV6.equals("::")){
							// IPv6 text other than '::' is round-tripped through
							// Define.IPMonitor's BigInteger conversion before it is stored.
							BigInteger binteger = Define.IPMonitor.ipToBigInteger(IPV6);
							IPV6 = Define.IPMonitor.BigIntegerToIp(binteger);
						}
						if(!another_IPV6.equals("::")){
							BigInteger binteger = Define.IPMonitor.ipToBigInteger(another_IPV6);
							another_IPV6 = Define.IPMonitor.BigIntegerToIp(binteger);
						}
						
						//For master / slave node, assign 2 IP, MAC, Status, node type
						if(IPType.equals("RMC_M"))
						{
							// A master stores its own addresses in the AM fields and its pair's in
							// BS; a slave stores them the other way round.
							System.out.println("Node(" + IPAddress + ") is rmc master.");
							ns.setMasterAMIP(IPV4);
							ns.setMasterBSIP(another_IPV4);
							
							ns.setMasterAMIPv6(IPV6);
							ns.setMasterBSIPv6(another_IPV6);
						}
						else if(IPType.equals("RMC_S"))
						{
							System.out.println("Node(" + IPAddress + ") is rmc slave.");
							ns.setMasterAMIP(another_IPV4);
							ns.setMasterBSIP(IPV4);
							
							ns.setMasterAMIPv6(another_IPV6);
							ns.setMasterBSIPv6(IPV6);
						}
						ns.setMAC(MAC);
						// Maps the MAC back to this BMC's address. A later node with the same MAC
						// replaces the entry.
						Define.IPMonitor.macMap.put(MAC, IPAddress);
						System.out.println(IPType + " MAC is " + MAC + ", IPv4 is " +IPV4+", and IPv6 is "+ IPV6 +", another IPv4 is " +another_IPV4+", and  IPv6 is "+another_IPV6);
						
						// Find Rest RMC BMC in range
						synchronized(RMC20Set)
						{
							// Read by the scan's owner through distributeIPThread.getRMC20Set.
							RMC20Set.add(IPAddress);
						}
						
					}
					
					ns.setNMSupported(false); //Master / Slave node does NOT support nodemanager
					getType = true;
				}
			}
			
			if (!getType){ // Check open rack node existence
				// Grantley platforms are judged by getNodePlace's byte, where 1 or 2 means an open
				// rack node. Other platforms are judged by isOpenRackNode. A Grantley node with
				// any other byte, including the 0 returned on failure, never reaches
				// isOpenRackNode.
				if (askPlatform.isGrantley()) { // Find open rack node
					
					Byte nodeType = getNodePlace();
					
					if ( nodeType == 0x01 ||  nodeType == 0x02) {
						ns.setType("ORNode");
						
						synchronized(Define.IPMonitor.ORList)
						{
							Define.IPMonitor.ORList.add(IPAddress);
						}
						
						// Open rack nodes are the only type that turns NM support on.
						ns.setNMSupported(true);
						getType = true;
					}
				} else if (isOpenRackNode()) { // Find open rack node
										 
					ns.setType("ORNode");
					synchronized(Define.IPMonitor.ORList)
					{
						Define.IPMonitor.ORList.add(IPAddress);
					}

					ns.setNMSupported(true);
					getType = true;
				} 
			}
			// Check rmcbmc
			if(!getType && (discoverOR10)){
				
				//Check rack type
				String boardName = "";
				try
				{
					// Any FRU read failure leaves boardName empty, so the contains check below
					// fails and the node is not typed rmcbmc.
					GetFRU fru = new GetFRU(IPAddress);
					BoardInfo bi = fru.getBoardInfo();
					boardName = bi.getBoardProductName();
					System.out.println("IP("+IPAddress+"), board name is : "+boardName);
				}
				catch (Exception e)
				{
				}
				
				//Check is rmcbmc
				if(boardName.contains("9XPCP")){
					ns.setType("rmcbmc");
					
					ns.setNMSupported(false);
					
					synchronized(Define.IPMonitor.rmcbmcList){
						Define.IPMonitor.rmcbmcList.add(IPAddress);
					}

					getType = true;
				}				
			}
		}
		
		// Standard is the catch-all: when its flag is on, any node not typed above is accepted.
		if(!getType && discoverStandard) {	// Find standard device						
			ns.setType("Standard");
			synchronized(Define.IPMonitor.StandardList)
			{
				Define.IPMonitor.StandardList.add(IPAddress);
			}
			
			ns.setNMSupported(false);
			getType = true;
		}

		// This check runs whatever getType holds, so a node already typed, even Standard, is
		// retyped CMC when the role query says so. It stays in any list it joined above, and the
		// role query may be repeated.
		if(discoverCMC){
			System.out.println("Checking is CMC..." +IPAddress);
			String role = getNodeRole(IPAddress);
			System.out.println(role +"\n");
			if(role.equals("CMC")){
				
				synchronized(CMCSet){
					CMCSet.add(IPAddress);					
				}
				ns.setType(role);
				ns.setNMSupported(false);
				getType = true;
				
			}
		}
			
		ns.setPresence(true); // Set node presence status after get node type done
			
		// Ignored addresses are skipped by distributeIPThread on later scans until they leave the
		// scanned range.
		if (!getType) { // if cannot detect its type, ignore it from next time distribution 
				Define.IPMonitor.bmc_IgnoreIPList.add(IPAddress);
		} 
		else { // if its node type is detected
			// The node enters bmc_NodeState only after its type and addresses are set, and once
			// there, later scans skip it.
			synchronized (Define.IPMonitor.bmc_NodeState) {
				Define.IPMonitor.bmc_NodeState.put(IPAddress, ns);	// Put node status with ID into map						
			}
		}
		
		// Set on both outcomes and after the shared maps are updated, so a poller that sees true
		// can read them.
		this.done = true;
	}
	
	
	// Designed for getting node type (Master = RMC-M / Slave=RMC-S/ CMC / Unknown)
	private String getNodeRole(String iPAddress) {
		
		String type = "Unknown";
		// The role comes straight from OR20Utility.RoleGet; callers compare it with Unknown,
		// RMC_M, RMC_S and CMC.
		type = OR20Utility.RoleGet(iPAddress);
		return type;
	}
	
	private Byte getNodePlace() {

		// Sends an IPMI request with NetFn 0x2E, command 0x30 and three data bytes (0x0A, 0x3C,
		// 0), and returns response byte 3. Any exception, including a reply too short to have that
		// byte, yields 0.
		byte Netfn = (byte) 0x2E;
		byte cmd = (byte) 0x30;
		byte[] RequestData;
		byte Type = 0;
		{	
			RequestData = new byte[3];
			RequestData[0] = 0x0A;
			RequestData[1] = 0x3C;
		}

		try {
			int port = SocketUtil.freePort.get();	// Get free port for run ipmi command
			GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(this.IPAddress, port, Define.UserDefine.username,
					Define.UserDefine.password, Netfn, cmd, RequestData);

			Type = GbtsendCommand.getResponseData().getAllResponseData()[3];
		} catch (Exception e) {
			Type = 0;
		}
		return Type;

	}
	private boolean isOpenRackNode()
	{
		// Uses the same IPMI path with NetFn 0x38, command 0x30 and three zero bytes. Only the
		// reply length is judged: 11 or more bytes counts as an open rack node, while 10 or fewer,
		// or any exception, does not.
		byte Netfn = (byte)0x38;
		byte cmd = (byte)0x30;
		byte[] RequestData;
		{
			RequestData = new byte[3];
		}
		
		try {
			int port = SocketUtil.freePort.get();	// Get free port for run ipmi command
			GbtIpmiSendCommand GbtsendCommand = new GbtIpmiSendCommand(this.IPAddress, port, Define.UserDefine.username,
					Define.UserDefine.password, Netfn, cmd, RequestData);

			byte[] b = GbtsendCommand.getResponseData().getAllResponseData();

			if (b.length <= 10) {
				return false;
			}

			return true;
		} catch (Exception e) {
			return false;
		}

	}
	
	/**
	 * Reports NM support when GetNodeManagerVersion gives 1 through 5. A version of 0 or of 6 and
	 * above, or any exception, gives false.
	 */
	private boolean isNMsupportedNode()
	{
		//Get Node Manager Version
		try {
			byte[] ReqData = new byte[3];
			ReqData[0] = 0x57;
			ReqData[1] = 0x01;
			
			int port = SocketUtil.freePort.get();	// Get free port for run ipmi command
			GetNodeManagerVersion getVersion = new GetNodeManagerVersion(this.IPAddress, port, Define.UserDefine.username, 
					Define.UserDefine.password, ReqData);
			getVersion.sendCommand();
			if(getVersion.GetNMVersion() > 0 && getVersion.GetNMVersion() < 6)
			{
				return true;
			}
			return false;
			
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean isCompleted()
	{
		return this.done;
	}
	
	/**
	 * True once any branch has typed the node; meaningful after isCompleted returns true.
	 */
	public boolean isGetType()
	{
		return this.getType;
	}
	
	public String getIPAddress()
	{
		return this.IPAddress;
	}
}
