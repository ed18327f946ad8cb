/*
 * Holds one IP range with its flags, and tests whether an address lies inside it by turning the
 * start, end and candidate addresses into BigInteger values and comparing them.
 */
package Gbt.server.iprange;

import Gbt.server.Common.Define;

import java.math.BigInteger;

public class IPRangeInfo {

	public String IPStart = "";
	public String IPEnd = "";
	public boolean delete = false;
	public boolean enable = false;

	public boolean discoverStandard = false;
	public boolean discoverRacklutionEX = false;
	public boolean discoverRacklutionST = false;
	
	public IPRangeInfo(String IPStart, String IPEnd) {
		this.IPStart = IPStart;
		this.IPEnd = IPEnd;
	}

	// Check input IP is in range
	public boolean isInRange(String IP) {

		BigInteger IPs1 = Define.IPMonitor.ipToBigInteger(IPStart);
		BigInteger IPe1 = Define.IPMonitor.ipToBigInteger(IPEnd);
		BigInteger IPs2 = Define.IPMonitor.ipToBigInteger(IP);

		// IP is in range
		if (IPs2.compareTo(IPs1) >= 0 && IPs2.compareTo(IPe1) <= 0) {
			return true;
		}

		return false;
	}
}
