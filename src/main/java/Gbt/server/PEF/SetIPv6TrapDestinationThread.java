/*
 * Writes the IPv6 trap destinations held in a shared buffer to one host, then sets each
 * destination's enable byte. run opens two sessions to the same host: one through
 * SetIPv6TrapDestination for the address blocks and one through SetPEFConfiguration for the enable
 * command. For each destination selector it sends all address blocks first and then the enable
 * request. isCompleted turns true once run ends, whether or not the sends succeeded, which is what
 * the polling bean waits for.
 */
package Gbt.server.PEF;

import Gbt.server.Common.Define;
import Gbt.server.exception.ErrorHandle;

public class SetIPv6TrapDestinationThread extends Thread {
	private boolean status;
	/**
	 * Never assigned in this class, so both sessions are built with port 0.
	 */
	private int port;
	private String ipAddress, password, username;
	private byte[] reqDataFromAP;
	
	public SetIPv6TrapDestinationThread(String ip, byte[] reqData) {
		ipAddress=ip;
		username = Define.UserDefine.username;
		password = Define.UserDefine.password;
		reqDataFromAP=reqData;
		status=false;
	}
				
	@Override
	public void run() {
		byte[] reqDataBuf= new byte[] {0x5e, 0x2b, 0x00, 0x0c, 0x09, 0x01, 0x03, 0x01, 0x00, 0x00, 0x2a, 0x00, 0x00, 0x00};
		// reqData is the header array itself, so bytes 7 and 8 written below carry over between
		// iterations; each block rewrites both before it is sent.
		byte[] reqData= reqDataBuf;
		byte[] reqEnableBuf = new byte[] {0x09, 0x01, 0x18, 0x11, 0x00};
		byte[] reqEnable = reqEnableBuf;
		byte[] reqDestination= null;
		SetIPv6TrapDestination st=null;
		SetPEFConfiguration sc=null;
		
		try {	
			st = new SetIPv6TrapDestination(ipAddress, port, username,password);
			st.setSession();
			
			sc = new SetPEFConfiguration(ipAddress, port, username,password);
			sc.setSession();
			
			for(int i=0;i<Define.UserDefine.DestinationSelector;i++) {
				// Selectors are 1-based in the request while i indexes the buffer from 0.
				reqData[7]=(byte)(i+1);
				try {
					for(int j=0;j<Define.UserDefine.BlockSelector;j++) {
						reqData[8]=(byte)j;
						// Block 0 copies the whole 14-byte header, then buffer bytes from the slot
						// start: at k=14 the source index is i*IPv6DestinationSize.
						if(j==0) {
							reqDestination= new byte[Define.UserDefine.Block0ReqSize];
							for(int k=0;k<reqDestination.length;k++) {
								if(k<reqData.length)
									reqDestination[k]=(byte)reqData[k];
								else
									reqDestination[k]=(byte)reqDataFromAP[i*Define.UserDefine.IPv6DestinationSize-reqData.length+k];
							}
						}else if(j==1) {
							// Blocks 1 and 2 keep only the first 9 header bytes; for block 1, at
							// k=9 the source index is i*IPv6DestinationSize+11.
							reqDestination = new byte[Define.UserDefine.Block1ReqSize];
							for(int k=0;k<reqDestination.length;k++) {
								if(k<reqData.length-5)
									reqDestination[k]=(byte)reqData[k];
								else
									reqDestination[k]=(byte)reqDataFromAP[i*Define.UserDefine.IPv6DestinationSize+2+k];
							}
						}else {
							// For block 2, at k=9 the source index is i*IPv6DestinationSize+27.
							reqDestination= new byte[Define.UserDefine.Block2ReqSize];
							for(int k=0;k<reqDestination.length;k++) {
								if(k<reqData.length-5)
									reqDestination[k]=(byte)reqData[k];
								else
									reqDestination[k]=(byte)reqDataFromAP[i*Define.UserDefine.IPv6DestinationSize+18+k];
							}
						}
					
						st.sendCommand(reqDestination);
					}
					
					reqEnable[1]=(byte)(i+5);
					// The enable byte is read from index 156+i, where the bean's setProcessIPNode
					// stored it.
					reqEnable[2]=(byte)reqDataFromAP[i+156];
					reqEnable[3]=(byte)(i+0x15);
					sc.sendCommand(reqEnable);
				}catch(Exception ex) {
					System.out.println("Set IPv6 Trap IP exception");
					ErrorHandle.LogToFile(getClass().getName(), new String("[Exception] Set IPv6 trap IP/enable destination fail... IP(" + ipAddress + ")"), 1);
				}
			}
		}catch(Exception e) {
			System.out.println("[SetIPv6TrapDestination] Set IPv6 Trap IP set session exception");
			ErrorHandle.LogToFile(getClass().getName(), new String("[Exception] Set IPv6 trap IP/enable destination set session fail... IP(" + ipAddress + ")"), 1);
		} finally {
			if (st != null)
				st.closeSession();
			
			if (sc != null)
					sc.closeSession();
		}
				
		status=true;
	}
	
	public boolean isCompleted() {
		return status;
	}
}
