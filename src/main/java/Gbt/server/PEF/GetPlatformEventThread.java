/*
 * Reads one host's platform event settings. A one-shot GetGlobalAlertEnable request supplies byte
 * 0 of the result. A GetPEFConfiguration session then supplies byte 1 and scans the filters. Each
 * reply whose byte 2 is 0x80 is compared, at bytes 5 and 8, against the templates from
 * PEFInfo.getReqData. A match records the filter's index and action byte at that template's
 * position. Positions never matched keep 0xff in the index array, which GetPlatformEventBean
 * treats as unsupported.
 */
package Gbt.server.PEF;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.exception.ErrorHandle;

import com.brireria.vxipmi.coding.payload.lan.IPMIException;

public class GetPlatformEventThread extends Thread {
	private int port;
	private String ipAddress;
	private String username;
	private String password;
	private boolean status;
	private byte[] rspDataArray;
	private byte[] rspFilterIndex;
	
	public GetPlatformEventThread(String ip)
	{
		this.ipAddress = ip;
		this.username = Define.UserDefine.username;
		this.password = Define.UserDefine.password;
		this.rspDataArray = new byte[Define.UserDefine.FilterReqSize];
		this.rspFilterIndex = new byte[Define.UserDefine.FilterSupportNumber];
		this.status = false;
	}
	
	public void run()
	{
		GetGlobalAlertEnable ge;
		GetPEFConfiguration gc = null;
		PEFInfo pi = new PEFInfo();
		byte[] AllData = null;
		byte[] reqFilter = {0x06, 0x01, 0x00};
		byte[] reqAction = {0x02, 0x00, 0x00};
		byte[] reqEnable = {0x01, (byte)0x80};
		int length = 0;
		
		for(int i=0; i<this.rspDataArray.length; i++)
		{
			this.rspDataArray[i] = (byte) 0x00;
		}
		
		for(int i=0; i<this.rspFilterIndex.length; i++)
		{
			// 0xff marks a position not yet matched.
			this.rspFilterIndex[i] = (byte) 0xff;
		}
		//Get Platform Events
		try
		{
			// Each of the two sessions takes its own port from SocketUtil.freePort.
			port = SocketUtil.freePort.get();
			
			ge = new GetGlobalAlertEnable(this.ipAddress, port, this.username, this.password, reqEnable);
			ge.sendCommand();
			AllData = ge.GetRspData();
			
			this.rspDataArray[0] = AllData[0];
			
			port = SocketUtil.freePort.get();
			gc = new GetPEFConfiguration(this.ipAddress, port, this.username, this.password);
			gc.setSession();
			
			gc.sendCommand(reqAction);
			AllData = gc.GetRspData();
			
			this.rspDataArray[1] = AllData[1];
			
			for(int i=0; i<Define.UserDefine.FilterTotalNumber; i++)
        	{
        		// Filter numbers sent start at 1, so i = 0 asks for filter 1.
        		reqFilter[1] = (byte) (i+1);
        		gc.sendCommand(reqFilter);
        		AllData = gc.GetRspData();
        		
        		if(AllData[2] == (byte)0x80)
        		{
        			for(int j=0; j<Define.UserDefine.FilterSupportNumber; j++)
                	{
                		byte[] data = pi.getReqData(j);
                		
                		if(AllData[5] == data[5] && AllData[8] == data[8])
                		{
                			this.rspFilterIndex[j] = AllData[1];//record the Filter index
                			this.rspDataArray[j+2] = AllData[3];
                			break;
                		}
                	}
        			
        			// Counts every reply whose byte 2 is 0x80, matched or not. The scan stops
        			// early once the count reaches FilterSupportNumber.
        			length++;
        		}
        		
        		if(length == Define.UserDefine.FilterSupportNumber)
        			break;
        	}
		}
		catch(IPMIException ex)
        {
			// An IPMIException is taken as the end of the filter list and is not logged. Data
			// gathered so far is kept.
			System.out.println("Get platform events to the end: " + this.ipAddress);
        }
		catch(Exception ex)
		{
			System.out.println("Get platform events exception");
			ErrorHandle.LogToFile(getClass().getName(), "[Exception] Get platform events fail... IP(" + this.ipAddress + ")", 1);
		}
		finally
		{
			// Only the configuration session is closed here, because GetGlobalAlertEnable closes
			// its own session inside sendCommand.
			if(gc != null)
				gc.closeSession();
		}
		
		// Set after cleanup on every path, so the bean's polling loop also counts failed hosts as
		// finished.
		this.status = true;
	}
	
	public boolean isCompleted()
	{
		return this.status;
	}
	
	public byte[] getRspData()
	{
		return this.rspDataArray;
	}
	
	public byte[] getRspIndex()
	{
		return this.rspFilterIndex;
	}
}
