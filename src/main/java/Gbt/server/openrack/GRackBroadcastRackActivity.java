/*
 * Runs one rack-wide firmware-update phase by talking to a rack management controller over IPMI
 * raw commands, then polls until every node reaches the state that phase waits for.
 * broadcastActivity sends a start command built from the platform's section of config.ini. It then
 * loops: every 15 s it reads the host's report byte and the node list from GRackMgrGetNodeData,
 * and counts matching nodes. It resends the start command where the phase allows, and throws
 * firmwareUpdateFailedException as soon as updateFailedMap gets an entry. CheckFWVersion polls the
 * same node list to compare reported firmware versions, and both loops publish a one-line per-node
 * summary through combineWholeStatus.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.Common.convertor;
import Gbt.server.Common.updateState;
import Gbt.server.exception.firmwareUpdateFailedException;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;
import Gbt.server.todormcpping.validateIPAddress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.ini4j.Wini;

public class GRackBroadcastRackActivity {
	/**
	 * All requests go to net function 0x2E, with command 0x3E to set an activity and 0x3F to
	 * report it. The three payload prefixes differ only in their last byte.
	 */
	private final byte   CMD_RACK_ACT_NETFN       = 0x2E;
	private final byte   CMD_SET_RACK_ACT_CMD     = (byte)0x3E;
	private final byte   CMD_REPORT_RACK_ACT_CMD  = (byte)0x3F;
	private final byte[] CMD_SET_RACK_ACT_START   =  {0x0A, 0x3C, 0x00, 0x00};
	private final byte[] CMD_SET_RACK_ACT_DONE    =  {0x0A, 0x3C, 0x00, 0x01};
	private final byte[] CMD_REPORT_RACK_ACT      =  {0x0A, 0x3C, 0x00, 0x03};
	/**
	 * Node status bit flags; a node can carry several at once, and getStatus(long) reduces them to
	 * one label by a fixed priority.
	 */
	private final long NODE_STS_FWUPS_NA              = 0x0000;
	private final long NODE_STS_FWUPD_IN_DOWNLOAD     = 0x0001;
	private final long NODE_STS_FWUPD_IN_PROGRESS     = 0x0002;
	private final long NODE_STS_FWUPD_COMPLETE        = 0x0004;
	private final long NODE_STS_FWUPD_FAILED          = 0x0008;
	private final long NODE_STS_FWUPD_IMAGE_READY     = 0x0010;
	private final long NODE_STS_FWUPD_IMAGE_NOT_READY = 0x0020;
	private final long NODE_STS_FWUPD_IN_PROGRESS_70  = 0x0040;
	
	private updateState status;
	/**
	 * Replaced with a new map on every poll, so after an exception it holds only the reasons found
	 * in the last poll; key 9 is used for controller-level failures rather than a node id.
	 */
	private HashMap<Short, String> updateFailedMap = new HashMap<Short, String>();
	private String id;
	private String platform;
	/**
	 * Expected number of participants including the host, which is why the node scan stops at
	 * NRPlatform - 1 and the match count starts at 1.
	 */
	private int NRPlatform;
	private short hostId;
	private String RMCIP;
	private String directoryPathName;

	
	public GRackBroadcastRackActivity(String rackID, updateState s, String target, int NR, String RMCIP, short BSid, String dpName){
		this.directoryPathName = dpName;
		this.NRPlatform = NR;
		this.hostId = BSid;
		this.id = rackID;
		this.platform = target;
		this.status = s;
		this.RMCIP = RMCIP;
	}
	
	public void broadcastActivity(byte phase) throws Exception {
		int  retryCount              = 0;
		int  currentCount            = 0;
		long currentStatus           = 0x0000;
		boolean NodeinNA             = false;
		byte hostStatus;
		
		String state = new String();
		
		// Phase 0 waits for IMAGE_READY with a 40-poll limit, and phase 10 waits for IN_PROGRESS
		// with a 5 limit. Phase 12 waits for COMPLETE and has no limit, since its branch below
		// never checks retryCount. Any other phase leaves currentStatus at 0, so every counted
		// node matches.
		switch(phase) {
		case 0:
			state = "[" + id + "] File Transfer:";
			currentStatus = NODE_STS_FWUPD_IMAGE_READY;
			retryCount = 40;
			break;
		case 10:
			state = "[" + id + "] FWU Init:";
			currentStatus = NODE_STS_FWUPD_IN_PROGRESS;
			retryCount = 5;
			break;
		case 12:
			state = "[" + id + "] Check FWU Status:";
			currentStatus = NODE_STS_FWUPD_COMPLETE;
			break;
		default:
		}
		
		// Exceptions from building the payload, such as a missing config.ini key, propagate from
		// here; send failures inside Rack_Act_Start are only printed.
		Rack_Act_Start(this.platform, phase, this.RMCIP);
		
		int NRMatched = 0;
		int NRFindedNode = 0;
		
		do {
			NodeinNA = false;
			NRFindedNode =0;
			HashMap<Short, String> statusMap  = new HashMap<Short, String>();
			updateFailedMap = new HashMap<Short, String>();
			Thread.sleep(15000);
			// Starts at 1 so the host counts as matched without checking hostStatus, which is used
			// only for the status line.
			NRMatched = 1;
			
			hostStatus = Report_Rack_Act(this.RMCIP);	
			statusMap.put(this.hostId, getStatus(hostStatus));
			GRackMgrGetNodeData getNodeData = new GRackMgrGetNodeData(this.RMCIP, this.id + "NodeInfo.vol", "RackNodeInfo.vol");
			getNodeData.run();
			if(!getNodeData.isSuccess()){
				this.status.setStatusImmediately("[" + this.id + "] Get node data failed.");
				// Key 9 is the slot combineWholeStatus shows as "S:", so the message is attached
				// to that entry rather than to a node.
				this.updateFailedMap.put((short) 9, "/" + "Get node data failed, there may someone else useing the rack.");
				throw new firmwareUpdateFailedException("");
			}
			ArrayList<GRackNodeStruct> GRackResult = getNodeData.getDataList();
			for (GRackNodeStruct nodeStruct : GRackResult) {
				if (platform.equals("RMC")) {
					if (nodeStruct.getType()==1 || nodeStruct.getType()==2 || nodeStruct.getType()==3) {
						// skip nodes that have neither an IPv4 nor an IPv6 address
						if (!nodeStruct.getIpaddr().equals("0.0.0.0") || !nodeStruct.getIpv6addr().equals("::")) {
							// Failure is recorded when either or both of the two bits are set.
							// For 0x28 both reasons are recorded.
							long nodestatus = nodeStruct.getStatus()&(NODE_STS_FWUPD_IMAGE_NOT_READY|NODE_STS_FWUPD_FAILED);
							if (nodestatus != 0) {
								this.status.setStatusImmediately(nodeStruct.getId() + ((nodestatus & NODE_STS_FWUPD_IMAGE_NOT_READY) != 0 ? "/" + "image not ready" : "") + ((nodestatus & NODE_STS_FWUPD_FAILED) != 0 ? "/" + "update failed" : ""));
								this.updateFailedMap.put(nodeStruct.getId(), ((nodestatus & NODE_STS_FWUPD_IMAGE_NOT_READY) != 0 ? "/" + "image not ready" : "") + ((nodestatus & NODE_STS_FWUPD_FAILED) != 0 ? "/" + "update failed" : ""));
							}
							// All bits of currentStatus must be set; for example, in phase 10 a
							// node at 0x0006 matches because 0x0006 & 0x0002 == 0x0002.
							if((nodeStruct.getStatus() & currentStatus) == currentStatus) {
								NRMatched ++;
							}
							if(phase == 0) {
								// Once one node reports exactly 0x0000 the flag stays true for the
								// rest of this scan, which lets phase 0 resend the start command.
								if(!NodeinNA)NodeinNA = ((nodeStruct.getStatus() == NODE_STS_FWUPS_NA));
								
							}
							
							NRFindedNode++;
							statusMap.put(nodeStruct.getId(), getStatus(nodeStruct.getStatus()));
						}
					}
				}
				// Stops scanning once NRPlatform - 1 nodes have been counted. This count excludes the
				// host.
				if(NRFindedNode == this.NRPlatform - 1)break;
			}
			// Thrown only after the whole scan, so one poll can record several failing nodes
			// before stopping.
			if (!this.updateFailedMap.isEmpty())throw new firmwareUpdateFailedException(""); 
			
			// start command  retry 
		    if(phase == 12) {
		    	if(NRMatched != this.NRPlatform) {
			    	Rack_Act_Start(this.platform, phase, this.RMCIP);	    	
		    	}
		    	else {
		    	}
		    }

			else if(phase == 10) {
				// Checked before incrementing, so polls run with currentCount 0 through 5 and the
				// sixth poll throws even if that poll matched every node.
				if(retryCount == currentCount) {
					this.status.setStatusImmediately("[" + this.id + "] start update failed...try again...");
					this.updateFailedMap.put((short) 9, "/" + "Send update command failed.");
					throw new firmwareUpdateFailedException("");
				}
				currentCount++;
			}
			
			else if(phase == 0) {
				if(NRMatched != this.NRPlatform) {
					if(NodeinNA) {
						// Resends on polls where currentCount is 0, 5, 10 and so on, but only when
						// some node still reports no status at all.
						if(currentCount % 5 == 0) {
							Rack_Act_Start(this.platform, phase, this.RMCIP);
							currentCount++;
						}
						else {
							currentCount++;
						}
					}
					else {
						currentCount++;
					}
				}
				else {
					currentCount++;
				}
				// Checked after incrementing, so the 40th poll, about 600 s in at 15 s each,
				// throws.
				if(retryCount == currentCount) {
					this.status.setStatusImmediately("[" + this.id + "] send Image download command failed.");
					this.updateFailedMap.put((short) 9, "/" + "send Image download command failed.");
					throw new firmwareUpdateFailedException("");
				}
			}
			this.status.setStatus(state);
			this.combineWholeStatus(statusMap);
		} while(NRMatched != this.NRPlatform);
	}
	
	/**
	 * Sends the "done" payload and discards any exception, so a failed send is silent to the
	 * caller.
	 */
	public void SetRackActDone(String RMCIP) throws Exception {
		int port = SocketUtil.freePort.get();
		try {
			new GbtIpmiSendCommand(RMCIP, port, Define.UserDefine.username, Define.UserDefine.password, CMD_RACK_ACT_NETFN, CMD_SET_RACK_ACT_CMD, CMD_SET_RACK_ACT_DONE);
		} catch (Exception e) {
		}
	}
	/**
	 * Payload is the 4-byte start prefix followed by the bytes from MkRackActRawData, concatenated
	 * in that order.
	 */
	private void Rack_Act_Start(String platform,byte phase, String RMCIP) throws Exception {
		ArrayList<byte[]> byteArrayList = new ArrayList<byte[]>();
		byteArrayList.add(this.CMD_SET_RACK_ACT_START);
		byteArrayList.add(this.MkRackActRawData(platform, phase, RMCIP));
		byte[] rawdata = this.getRawData(byteArrayList);
		
		int port = SocketUtil.freePort.get();
		try {
			new GbtIpmiSendCommand(RMCIP, port, Define.UserDefine.username, Define.UserDefine.password, CMD_RACK_ACT_NETFN, CMD_SET_RACK_ACT_CMD, rawdata);
		} catch (Exception e) {
			System.out.println("Rack_Act_Start exceptin: " + e);
		}
	}
	/**
	 * Returns the last byte of the response; on any exception it returns 0, which getStatus(byte)
	 * shows as "Progressing 0%".
	 */
	public byte Report_Rack_Act(String RMCIP) throws Exception {
		int port = SocketUtil.freePort.get();
		ArrayList<byte[]> byteArrayList = new ArrayList<byte[]>();
		byteArrayList.add(this.CMD_REPORT_RACK_ACT);
		byte[] rawdata = this.getRawData(byteArrayList);
		byte u8Result = 0; 
		
		try {
			GbtIpmiSendCommand getHoststatus = new GbtIpmiSendCommand(RMCIP, port, Define.UserDefine.username, Define.UserDefine.password, CMD_RACK_ACT_NETFN, CMD_REPORT_RACK_ACT_CMD, rawdata);
			KeyInIpmiCommandResponseData result = getHoststatus.getResponseData();
			u8Result = result.getResponseData(result.getResponseDatalength()-1);
		} catch (Exception e) {
			System.out.println("Report_Rack_Act exception: " + e);
		} 
		return u8Result;
	}
	/**
	 * Field order is: ID 0x01, the phase byte, ProductID, Version, a 16-byte filename, 4 zero size
	 * bytes, and 4 zero checksum bytes. An address type byte comes last, followed by the address.
	 */
	private byte[] MkRackActRawData(String platform, byte phase, String RMCIP) throws Exception{
		String[] pid;
		byte[] PID;
		String[] version;
		byte[] Version;
		String Filename;
		byte[] bytesData;
		byte[] bytesFilename;
		byte[] FileSize;
		byte[] Checksum;
		byte[] IPType;
		byte[] addr;
		byte[] bytes;
		byte[] bytesTemp;
		String IP;
		Wini ini = new Wini(new File(directoryPathName + "config.ini"));
		ArrayList<byte[]> rawdataList = new ArrayList<byte[]>();
		
		byte[] ID = {0x01};
		rawdataList.add(ID);
		byte[] Method = {phase};
		rawdataList.add(Method);
		pid = ini.get(platform,"ProductID").split(" ");
		PID = new byte[pid.length];
		// Space-separated hex tokens are stored in reverse order; for example, "12 34" becomes
		// {0x34, 0x12}.
		for(int i=0;i<pid.length;i++){
			PID[pid.length-i-1] = (byte)(Integer.parseInt(pid[i], 16));
		}
		rawdataList.add(PID);
		version = ini.get(platform,"Version").split("\\.");
		Version = new byte[version.length];
		// Each dot-separated part is parsed as hex, so "1.10" becomes {0x01, 0x10}, not {1, 10}.
		for(int i = 0;i<version.length;i++){
			Version[i] = (byte) Integer.parseInt(version[i], 16);
		}
		rawdataList.add(Version);
		Filename = ini.get(platform,"Filename");
		bytesData = new byte[16];
		bytesFilename = Filename.getBytes();
		// Copies at most 16 bytes; shorter names are zero-padded and longer ones truncated, using
		// the platform default charset of getBytes().
		for(int i=0;i<(bytesFilename.length <= bytesData.length ? bytesFilename.length:bytesData.length);i++){
			bytesData[i] = bytesFilename[i];
		}
		rawdataList.add(bytesData);
		FileSize = new byte[4];// sent as zeros
		rawdataList.add(FileSize);
		Checksum = new byte[4];// sent as zeros
		rawdataList.add(Checksum);
		
		// IPv6 controllers are looked up in Define.IPMonitor.rackMap by this same address string
		// to choose between sending the IPv6 address (type 0x01) and an IPv4 address (type 0x00).
		if (validateIPAddress.isIPv6(RMCIP)) {
			rackStruct rack = Define.IPMonitor.rackMap.get(RMCIP);
			if (!rack.NAT64Method) {
				IPType = new byte[]{0x01};
				rawdataList.add(IPType);
				bytesTemp = Define.IPMonitor.ipv6ToBytes(RMCIP);
				// Drops the first byte of the array returned by ipv6ToBytes and sends the rest.
				bytes = new byte[bytesTemp.length - 1];
				for(int i = 0; i < bytes.length; i++)
					bytes[i] = bytesTemp[i + 1];
				rawdataList.add(bytes);
			}
			else {
				IPType = new byte[1];
				rawdataList.add(IPType);
				// In NAT64 mode the IPv4 address is derived from the rack's RMC_BS_IP, not from
				// RMCIP.
				IP = NAT64.getNAT64IPv4(rack.RMC_BS_IP);
				addr = convertor.ipv4ToBytes(IP);
				rawdataList.add(addr);
			}
		}
		else {
			IPType = new byte[1];
			rawdataList.add(IPType);
			addr = convertor.ipv4ToBytes(RMCIP);
			rawdataList.add(addr);
		}
		return getRawData(rawdataList);
	}	
	/**
	 * Flattens the arrays in list order into one array whose length is the sum of their lengths;
	 * an empty list gives an empty array.
	 */
	private byte[] getRawData(ArrayList<byte[]> rawdataList) {
		byte[] rawdata;
		int length = 0;
		ArrayList<Byte> byteArrayList = new ArrayList<Byte>();
		for(byte[] B:rawdataList){
			length += B.length;
			for(byte b:B)byteArrayList.add(b);
		}
		rawdata = new byte[length];
		for(int i=0;i<rawdata.length;i++)rawdata[i] = byteArrayList.get(i);
		
		return rawdata;
	}
	/**
	 * Checks bits from highest priority down, so 0x000C (complete plus failed) yields "Failed",
	 * and 0x0000 yields "N/A".
	 */
	private String getStatus(long status) {
		if ((status&NODE_STS_FWUPD_IMAGE_NOT_READY) == NODE_STS_FWUPD_IMAGE_NOT_READY) {
			return "Image Not Ready";
		}
		else if ((status&NODE_STS_FWUPD_FAILED) == NODE_STS_FWUPD_FAILED) {
			return "Failed";
		}
		else if ((status&NODE_STS_FWUPD_COMPLETE) == NODE_STS_FWUPD_COMPLETE) {
			return "Completed";
		}
		else if ((status&NODE_STS_FWUPD_IN_PROGRESS_70) == NODE_STS_FWUPD_IN_PROGRESS_70) {
			return "Progressing 70%";
		}
		else if ((status&NODE_STS_FWUPD_IN_PROGRESS) == NODE_STS_FWUPD_IN_PROGRESS) {
			return "Progressing 30%";
		}
		else if ((status&NODE_STS_FWUPD_IMAGE_READY) == NODE_STS_FWUPD_IMAGE_READY) {
			return "Img Ready";
		}
		else if ((status&NODE_STS_FWUPD_IN_DOWNLOAD) == NODE_STS_FWUPD_IN_DOWNLOAD) {
			return "Downloading";
		}
		else {
			return "N/A";
		}
	}	
	/**
	 * Interprets the host's single report byte as coded states, with 100 as completion.
	 */
	public String getStatus(byte status) {
		switch (status) {
		case (byte)0x01:
			return "Downloading";
		case (byte)0x02:
			return "Image Ready";
		case (byte)0x03:
		case (byte)0x04:
		case (byte)0x05:
			return "Img Not Ready";
		case (byte)0x06:
			return "Progressing 30%";
		case (byte)100:
			return "Completed";
		case (byte)0x07:
			return "Failed";
		default:
			// Any other value is shown as a percentage, so 50 gives "Progressing 50%".
			return "Progressing " + status + "%";
		}
	}
	public updateState getStatus(){
		return this.status;
	}
	public HashMap<Short, String> getUpdateFailedMap() {
		return this.updateFailedMap;
	}
	
	/**
	 * The version loop repeats every second until NRPlatform participants have reported a version
	 * other than "N/A". It then returns the nodes from the last poll whose version differs from
	 * expectVersions, keyed by id with their IPv4 address as value.
	 */
	public HashMap<Short, String> CheckFWVersion(String expectVersions) {
		int NRVersion = 0;
		HashMap<Short, String> updatedFailedMap = new HashMap<Short, String>();
		do {
			NRVersion = 1;
			GRackMgrGetNodeData getNodeData = new GRackMgrGetNodeData(this.RMCIP, this.id + "NodeInfo.vol", "RackNodeInfo.vol");
			getNodeData.run();
			if(!getNodeData.isSuccess()){
				this.status.setStatus("[" + this.id + "] Get node data failed.");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {}
				// In a do-while this jumps to the loop test with NRVersion still 1, so a failed
				// fetch retries after 2 s unless NRPlatform is 1.
				continue;
			}	
			
			ArrayList<GRackNodeStruct> GRackResult = getNodeData.getDataList();
			updatedFailedMap = new HashMap<Short, String>(); 
			HashMap<Short, String> statusMap  = new HashMap<Short, String>();
			// The host row shows the expected version itself; the host's actual version is not
			// read here.
			statusMap.put(this.hostId, expectVersions);
			for (GRackNodeStruct nodeStruct : GRackResult) {
				if (platform.equals("RMC")) {
					if (nodeStruct.getType()==1 || nodeStruct.getType()==2 || nodeStruct.getType()==3) {
						String updatedVersion = nodeStruct.getFwversString();
						// Nodes still reporting "N/A" are neither counted nor flagged, so the loop
						// keeps waiting for them.
						if (!updatedVersion.equals("N/A")) {
							if(!updatedVersion.equals(expectVersions))
								updatedFailedMap.put(nodeStruct.getId(), nodeStruct.getIpaddr());
							NRVersion++;
						}
						statusMap.put(nodeStruct.getId(), updatedVersion);
					}
				} 
				else if(!platform.equals("RMC")) {
					if (nodeStruct.getType()==1) {
					}
				}
				if(NRVersion == this.NRPlatform)break;
			}
			this.status.setStatus("[" + this.id + "] " + "Check FWU result:");
			combineWholeStatus(statusMap);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		} while(NRVersion != this.NRPlatform);

		
		return updatedFailedMap;
	}
	/**
	 * Builds one line in the fixed order ids 8, 9, 0 to 5. For example, with only {9: "Completed"}
	 * the line starts "M:N/A\tS:Completed\tCB0:N/A", and the result is appended to the current
	 * status.
	 */
	private void combineWholeStatus(HashMap<Short, String> statusMap){
		short[] idArray = new short[]{8, 9, 0, 1, 2, 3, 4, 5};
		String combineString = "";
		String[] stringArray = new String[]{"M:", "\tS:", "\tCB0:", "\tCB1:", "\tCB2:", "\tCB3:", "\tCB4:", "\tCB5:"};
		for(int i=0; i < idArray.length; i++) {
			combineString += stringArray[i] + (statusMap.containsKey(idArray[i]) ? statusMap.get(idArray[i]) : "N/A");
		}
		this.status.appendStatus(combineString);
	}	
}
