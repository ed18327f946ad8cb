/*
 * Applies the platform event settings to one host in three steps. It sets the global alert enable
 * through SetGlobalAlertEnable, then the global action through a SetPEFConfiguration session, then
 * each selected filter's action over that same session. Filter requests start from PEFInfo
 * templates, with the filter number and action patched in. status turns true when run ends,
 * success or not, for the polling bean.
 */
package Gbt.server.PEF;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.exception.ErrorHandle;

import com.brireria.vxipmi.coding.payload.lan.IPMIException;

public class SetPlatformEventThread extends Thread {
	private boolean status;
	private int port, index;
	private String ipAddress, password, username;
	private byte[] reqDataFromAP, reqIndexFromAP;
	
	public SetPlatformEventThread(String ip, byte[] reqData, byte[] reqIndex, int i) {
		ipAddress=ip;
		username = Define.UserDefine.username;
		password = Define.UserDefine.password;
		reqDataFromAP=reqData;
		reqIndexFromAP=reqIndex;
		index=i;
		status=false;
	}
	
	@Override
	public void run() {
		SetPEFConfiguration sc=null;
		PEFInfo pi= new  PEFInfo();
		byte[] reqAction={0x02,0x0f};
		byte[] reqEnable={0x01,(byte)0x82,(byte)0x84};
		
		try {
			reqEnable[1]=(byte)reqDataFromAP[0];
			// Each connection takes its own local port from SocketUtil.freePort.
			port = SocketUtil.freePort.get();
			SetGlobalAlertEnable se = new SetGlobalAlertEnable(ipAddress,port, username, password, reqEnable);
			se.sendCommand();
			
			reqAction[1]=(byte)reqDataFromAP[1];
			port = SocketUtil.freePort.get();
			sc = new SetPEFConfiguration(ipAddress, port, username, password);
			sc.setSession();
			sc.sendCommand(reqAction);
			
			for(int i=0;i<Define.UserDefine.FilterSupportNumber;i++) {
				// Entry index*FilterSupportNumber+i is this host's filter number for slot i; -1
				// means that slot is skipped.
				if(reqIndexFromAP[index*Define.UserDefine.FilterSupportNumber+i]!=-1) {
					byte[] reqFilter=pi.getReqData(i);
					reqFilter[1]=(byte)reqIndexFromAP[index*Define.UserDefine.FilterSupportNumber+ i];
					// Action byte i+2 matches the layout that setFilterAction writes.
					reqFilter[3]=(byte)reqDataFromAP[i+2];
					sc.sendCommand(reqFilter);
				}
			}
		}catch(IPMIException ex) {
			System.out.println(new String("Set platform events to the end: "+ipAddress));
		}catch(Exception ex) {
			System.out.println("Set platform events exception");
			ErrorHandle.LogToFile(getClass().getName(), new String("[Exception] Set platform events fail... IP(" + ipAddress + ")"), 1);
		} finally {
			// Only the configuration session is closed here; the enable request used its own
			// object.
			if (sc != null)
					sc.closeSession();
		}
				
		status=true;
	}
	
	public boolean isCompleted() { 
		return status;
	}
}
