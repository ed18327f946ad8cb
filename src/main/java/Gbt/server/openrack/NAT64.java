/*
 * Handles NAT64 addresses as strings: the constructor cuts a prefix from a sample IPv6 address,
 * and MixedNAT64Prefix appends an IPv4 address to that prefix. The static methods take the IPv4
 * address out of an IPv6 one, or compare the two by bitwise AND.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.todormcpping.validateIPAddress;

import java.math.BigInteger;
import java.net.UnknownHostException;

public class NAT64 {
	private String NAT64Prefix = "";
	public NAT64(String IPv6){		
		//Now input is IPv6 only
		int ColonIndex = 0;
		
		// Cuts off the last group, then everything after the next colon, e.g. "64:ff9b::c0a8:101"
		// becomes "64:ff9b::c0a8" and then "64:ff9b::"; an input with no colon throws
		// StringIndexOutOfBoundsException.
		ColonIndex = IPv6.lastIndexOf(":");
		IPv6 = IPv6.substring(0, ColonIndex);
		
		ColonIndex = IPv6.lastIndexOf(":");
		IPv6 = IPv6.substring(0, ColonIndex + 1);
		
		this.NAT64Prefix = IPv6;
	}
	
	public String MixedNAT64Prefix(String IPv4){
		if(validateIPAddress.isIPv4(IPv4)){
			byte[] bytes = convertor.ipv4ToBytes(IPv4);
			String IPv4Hex = convertor.bytesToIPv6Address(bytes);
			return this.NAT64Prefix + IPv4Hex;
		}
		System.out.println("Cannot mixed IP:" + IPv4 + " to NAT64.");
		// An invalid IPv4 string comes back unchanged, not as an IPv6 address.
		return IPv4;
	}
	
	public static String getNAT64IPv4(String IPv6){
		// The IPv4 address is taken from the last four bytes of the IPv6 address
		String IPv4 = "0.0.0.0";
		try {
			
			byte[] IPv6bytes = convertor.ipv6ToBytes(IPv6);
			byte[] IPv4bytes = new byte[4];
			
			for (int i = 0; i < IPv4bytes.length; i++){
				IPv4bytes[i] = IPv6bytes[i + 12];
			}
			
			IPv4 = convertor.bytesToIPv4Address(IPv4bytes);	
			return IPv4;
			
		} catch (UnknownHostException e) {
		}
		return IPv4;
				
	}
	
	public static boolean isNAT64IP(String IPv4, String IPv6){
		BigInteger i6 = Define.IPMonitor.ipToBigInteger(IPv6);
		BigInteger i4 = Define.IPMonitor.ipToBigInteger(IPv4);
		BigInteger result = i6.and(i4);
		
		
		// longValue keeps only the low 64 bits of the AND, which are compared with the long form
		// of the IPv4 string.
		long resultlong = result.longValue();
		
		long Ipv4Long = Define.IPMonitor.ipTolong(IPv4);
		
		if (resultlong == Ipv4Long){
			return true;
		}
		else{
			return false;
		}
	}
	
	
}
