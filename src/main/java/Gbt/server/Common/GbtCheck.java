/*
 * Runs a BMCPlatform probe against the given address and returns whether it reports AST2400,
 * printing a message when it does not.
 */
package Gbt.server.Common;

import Gbt.server.bmc.BMCPlatform;

public class GbtCheck {
	public static boolean checkBMCisAST2400Platform(String ipAddress) {
		BMCPlatform bt = new BMCPlatform(ipAddress);
		bt.run();
		if(!bt.isAST2400())
		{
			System.out.println("[GetFileFromBMC] BMC "+ipAddress+" is not AST2400!");
			return false;
		}
		return true;
	}
}
