/*
 * Parses either "get" or "set <id>", then hands the action, the target addresses and the policy id
 * to a GPUFanPolicyFunctionBean running on its own thread. While the bean works, its status
 * message is printed once per second. For get, a table of each address with its policy id and
 * label follows. checkArgc writes action and policyID as a side effect, so it must run before
 * those fields are passed to the bean.
 */
package Gbt.utility.GPUFanPolicy;

import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtilityInterface;

public class GPUFanPolicyCommandLine implements GbtUtilityInterface {

	private String[] argc;
	/**
	 * Both defaults are replaced only by checkArgc when it accepts "set <id>".
	 */
	private String action = "get"; // "get" or "set"
	private int policyID  = 0;
	
	@Override
	public void run() throws Exception {
		// Check argc
		// ----------------------------------------------------------------------------
		if (!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}
		
		// Get IP list
		// ----------------------------------------------------------------------------
		String[] addresses = CommonFunction.getIPList();

		// Start main function
		// ----------------------------------------------------------------------------
		GPUFanPolicyFunctionBean gpuFan = new GPUFanPolicyFunctionBean();
		gpuFan.setAction(action);
		gpuFan.setAddress(addresses);
		gpuFan.setPolicyID(policyID);
		new Thread(gpuFan).start();
		
		// The loop prints the bean's status each second. Once the bean is complete, it prints the
		// final "Process success" message one last time and exits.
		while (true) {
			if (gpuFan.isComplete()) {
				System.out.println("[GPUFanPolicyCommandLine] "+gpuFan.getMessage());
				break;
			}
			System.out.println("[GPUFanPolicyCommandLine] "+gpuFan.getMessage());
			Thread.sleep(1000);
		}
		
		// Show message
		// ----------------------------------------------------------------------------
		if (action.equals("get")) {
			// Each column is padded to 20 characters. The leading newline separates the table from
			// the status lines above it.
			String title = String.format("\n%-20s | %-20s", "IP", "GPU Fan Policy");
			System.out.println(title);
			for (GPUFanPolicyGetting node:gpuFan.getGettingNodelist()) {
				System.out.println(
						String.format("%-20s | %-20s", node.getIP(),
								node.getPolicyID()+"("+node.getPolicyIDString()+")"));
			}
		}
		
	}

	
	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void printHelpMessage() {
		System.out.println("Example:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar gpufan get");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 gpufan get");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard gpufan set 1");
	}

	@Override
	public String getCommandUsage() {
		String usage = "";
		usage += "java -jar GbtUtility.jar [options] gpufan <get|set> <policy ID>\n";
		usage += "get                      Get GPU fan policy ID\n";
		usage += "set                      Set GPU fan policy ID\n";
		usage += "policy ID                GPU fan policy ID (doen't need when getting policy ID)\n";
		usage += "0 : Depend on SKU data\n";
		usage += "1 : Nvidia GTX1080 Titan\n";
		usage += "2 : Nvidia GTX980\n";
		usage += "3 : Nvidia M2000 x 8\n";
		usage += "4 : Nvidia M2000 x 12\n";
		usage += "5 : RX480\n";
		usage += "6 : K2200\n";
		return usage;
	}

	
	/**
	 * Exactly two forms are accepted, case ignored: ["get"], or ["set", n] where n is parsed as an
	 * int. For example, ["SET","3"] gives action set with policyID 3. ["get","1"], ["set"] alone,
	 * an empty array and three or more words all return false. A non-numeric n makes parseInt
	 * throw, and the catch prints the stack trace and returns false.
	 */
	private boolean checkArgc(String[] argc) {
		boolean result = true;
		try {
			if (argc.length == 0) {
				result = false;
			} else if (argc.length == 1) {
				if ( argc[0].equalsIgnoreCase("get")) {
					this.action = "get";
				} else {
					result = false;
				}
			} else if (argc.length == 2 ){
				if ( argc[0].equalsIgnoreCase("get")) {
					result = false;
				} else if ( argc[0].equalsIgnoreCase("set")) {
					this.action     = "set";
					this.policyID   = Integer.parseInt(argc[1]);
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} catch ( Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	

}
