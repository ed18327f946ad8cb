/*
 * Runs the rack layout command. It rejects any argument and, when a usable first scanned address
 * exists, registers a full OR25 rack under that address in Define.IPMonitor.rackMap. It then
 * starts RackInfoLayoutFunctionBean on a worker thread with the current rack map and the log path,
 * and redraws its progress until it reports completion. The registration has to come before
 * CommonFunction.getCurrentRackMap() is read so the bean sees the new rack.
 */
package Gbt.utility.Openrack25.Layout;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStruct;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class RackInfoLayoutCommandLine implements GbtUtilityInterface{
	private String[] argc;

	@Override
	public void setParameter(String[] argc) {		
		this.argc = argc;
	}

	@Override
	public void run()
		throws Exception
	{
		if(!checkArgc(argc)) 
			throw new ArgumentNotCorrectException();		
				
		String[] addresses = CommonFunction.getIPList();
		if(addresses.length != 0 && !"0.0.0.0".equals(addresses[0])) {
			rackStruct r = new rackStruct();
			r.rackVersion = RackType.OR25;
			r.rackType = "full";
			r.init();
			r.RMC_AM_IP = addresses[0];
			r.RMC_BS_IP = addresses[0];
			Define.IPMonitor.rackMap.put(addresses[0], r);
		}
	
		try	{		
			RackInfoLayoutFunctionBean dump = new RackInfoLayoutFunctionBean();
			dump.setRackMap(CommonFunction.getCurrentRackMap());
			dump.setWriteFilePath(Define.UserDefine.LogPath);
			new Thread(dump).start();
					
			// The leading carriage return redraws the progress on one console line every 100 ms.
			// The loop ends only when the bean reports completion, so this call blocks for the
			// whole collection.
			while(true) {
				String msg = dump.getProgress();
				System.out.print("\r" + msg);
				Thread.sleep(100);
				
				if(dump.isCompleted())
					break;
			}    
			
			System.out.println();
		} catch(Exception e) {
			throw e;
		}
	}

	@Override
	public void printHelpMessage() {

	}

	@Override
	public String getCommandUsage() {
		return null;
	}
	
	private boolean checkArgc(String[] argc)
	{
		// The layout command takes no parameters of its own, so any argument fails here and run()
		// throws ArgumentNotCorrectException.
		if(argc.length != 0) {
			System.out.println("Invalid argument length.\n");
			return false;
		}
		
		return true;
	}

}
