/*
 * Starts an iKVM session against one management address: run takes the first entry of the shared
 * IP list, builds a LaunchiKVM for it and points it at the JNLP directory before launching.
 */
package Gbt.utility.IKVM;

import Gbt.server.bmc.LaunchiKVM;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class LaunchiKVMCommandLine implements GbtUtilityInterface {
	private String jnlpPath = "./";
	private String[] argc;
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}
	@Override
	public void run() throws Exception{
		String[] addresses = CommonFunction.getIPList();
    	try{
    		// Only the first address is used even when the list holds several, and an empty list
    		// makes this index throw, which reaches the caller.
    		String IP = addresses[0];
    		LaunchiKVM kvm = new LaunchiKVM(IP);
    		kvm.setPath(jnlpPath);
    		kvm.run();
    	}catch(Exception e){
    		throw e;
    	}
	}
	@Override
	public void printHelpMessage() {
		System.out.println("Firmware only support zip or tgz file");
		System.out.println("\nExample:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar ikvm");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 ikvm");
	}
	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar ikvm";
	}
}
