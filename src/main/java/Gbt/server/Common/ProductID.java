package Gbt.server.Common;

/**
 * Two-byte product IDs of the supported servers.
 */
public class ProductID {
	/* Grantley 2S 1U */
	public static final byte[] P_6UTSL = new byte[] { 0x00, 0x01 };
	
	/* Grantley 4S 4U */
	public static final byte[] P_7PTSV = new byte[] { 0x00, 0x02 };
	
	/* Grantley 4S 2U PCIE SUM 100G INFINIBAND */
	public static final byte[] P_7PPSH = new byte[] { 0x00, 0x03 };
		
	/* Grantley 4S 4U 8 PCIE SUM PSU */
	public static final byte[] P_7PTSH = new byte[] { 0x00, 0x04 };
	
	/* MMPOA */
	public static final byte[] MMPOA = new byte[] { 0x00, 0x05 };
	
	/* Monarch */
	public static final byte[] MD60_SC0 = new byte[] { 0x01, 0x01 };
	/**
	 * The first byte groups the family (0x00 Grantley and MMPOA, 0x01 Monarch, 0x02 Mega) and the
	 * second byte counts within it. Compare IDs with Arrays.equals, not ==.
	 */
	public static final byte[] MH70_HD0 = new byte[] { 0x01, 0x02 };
	public static final byte[] MD70_HB0 = new byte[] { 0x01, 0x03 };
	public static final byte[] MU70_SU0 = new byte[] { 0x01, 0x04 };
	public static final byte[] MG50_G20 = new byte[] { 0x01, 0x05 };
	public static final byte[] MT30_CR0 = new byte[] { 0x01, 0x06 };
	
	/* Mega */
	public static final byte[] GA_9SISL = new byte[] { 0x02, 0x01 };
}
