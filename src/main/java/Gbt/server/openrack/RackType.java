/*
 * Holds string constants naming Open Rack versions and rack kinds; the fields are static but not
 * final.
 */
package Gbt.server.openrack;

public class RackType {
	public static String OR10 = "1.0";
	public static String OR20 = "2.0";
	public static String OR25 = "2.5";
	
	public static String OCP = "OCP";
	public static String StandardwithCMC = "Standard with CMC";
	public static String Standard = "Standard";
}
