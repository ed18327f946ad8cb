/*
 * Parses the load-default command's single argument into one of three modes (bmc, bios or cancel).
 * It hands the mode and the target addresses to a LoadDefaultFunctionBean running on its own
 * thread. It then redraws that bean's progress on one console line every 100 ms until the bean
 * completes.
 */
package Gbt.utility.LoadDefault;

import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class LoadDefaultCommandLine implements GbtUtilityInterface {

	private String[] argc;
	private boolean loadBMC;
	private boolean loadBIOS;
	private boolean cancel;
	
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		if(checkArgc(argc) == false)
			throw new ArgumentNotCorrectException();
	
		String [] addresses = CommonFunction.getIPList();

		try
		{
			LoadDefaultFunctionBean ldf = new LoadDefaultFunctionBean();
			ldf.setLoadType(loadBMC, loadBIOS, cancel);
			ldf.setAddress(addresses);
			new Thread(ldf).start();

			do
			{
				String msg = ldf.getProgress();
				System.out.print("\r"+msg);
				Thread.sleep(100);
			}
			while (!ldf.isCompleted());

			// Ends the in-place progress line so later output starts on a new line.
			System.out.println();
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	private boolean checkArgc(String [] argc)
	{		
		// Exactly one argument is accepted and it is matched case-insensitively, so on success
		// exactly one of the three flags is set.
		if( argc.length != 1 )
		{
			System.out.println("Invalid argument length.");
			return false;
		}
		
		if(argc[0].equalsIgnoreCase("bmc"))
			loadBMC = true;
		else if(argc[0].equalsIgnoreCase("bios"))
			loadBIOS = true;
		else if(argc[0].equalsIgnoreCase("cancel"))
			cancel = true;
		else
		{
			System.out.println("load default only could be <bmc|bios|cancel>");
			return false;
		}
		
		return true;
	}

	@Override
	public void printHelpMessage() {
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar loaddf bmc");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 loaddf bios");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard loaddf cancel");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] loaddf <bmc|bios|cancel>";
	}

}
