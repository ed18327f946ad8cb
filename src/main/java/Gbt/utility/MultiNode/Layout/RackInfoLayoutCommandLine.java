/*
 * Runs the layout subcommand, which accepts no arguments. When the first listed address is a real
 * one, it registers one rack entry for that address. It then starts a RackInfoLayoutFunctionBean
 * on its own thread over the current rack map and redraws the bean's progress on one console line
 * every 100 ms until the bean reports completion.
 */
package Gbt.utility.MultiNode.Layout;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.openrack.RackType;
import Gbt.server.openrack.rackStruct;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class RackInfoLayoutCommandLine implements GbtUtilityInterface {

	private String[] argc;
	
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		
		if(!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}
		
		String[] addresses = CommonFunction.getIPList(); 
		
		if(addresses.length != 0 && !"0.0.0.0".equals(addresses[0])) {
			// single IP
			rackStruct r = new rackStruct();
	        r.rackVersion = RackType.StandardwithCMC;
	        r.rackType = "full";
	        r.RackMaximumNode = 84;
	        // init() runs after the version, type and node limit are set and before the two RMC
	        // addresses are assigned.
	        r.init();
	        r.RMC_AM_IP = addresses[0];
	        r.RMC_BS_IP = addresses[0];
	        
	        Define.IPMonitor.rackMap.put(addresses[0], r);
		}

		try {
			RackInfoLayoutFunctionBean dump = new RackInfoLayoutFunctionBean();
			dump.setRackMap(CommonFunction.getCurrentRackMap());
			dump.setWriteFilePath(Define.UserDefine.LogPath);
			(new Thread(dump)).start();
			
			String msg = "";
			// The do-while prints progress at least once, even when the bean is already done. The
			// leading "\r" overwrites the previous message, and the println after the loop ends
			// that line.
			do{
				msg = dump.getProgress();
				System.out.print("\r" + msg);
				Thread.sleep(100);
			}while(!dump.isCompleted());
			System.out.println();
		} catch (Exception e){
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
	
	/**
	 * Any argument at all makes run throw ArgumentNotCorrectException after this message is
	 * printed.
	 */
	private boolean checkArgc(String[] argc){
		if(argc.length != 0){
			System.out.println("Invalid argument length.\n");
			return false;
		} else {
			return true;
		}
	}
}
