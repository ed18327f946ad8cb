/*
 * Decides whether a node's MAC addresses all start with a prefix from a fixed list. The Get3NetMAC
 * overload checks the BMC address and, depending on the response length, up to four LAN addresses
 * through GbtMAC. The String[] overload compares text against GbtMACList.
 */
package Gbt.server.Common;

import Gbt.server.network.Get3NetMAC;

public class CheckMACAddress {
	private static String[] GbtMACList = { 
		"00:0D:61", "00:0F:EA", "00:13:F3",
		"00:14:85", "00:16:E6", "00:1A:4D",
		"00:1D:7D", "00:1F:D0", "00:20:ED",
		"00:24:1D", "1C:6F:65", "50:E5:49",
		"6C:F0:49", "74:D4:35", "90:2B:34", 
		"94:DE:80", "FC:AA:14" };

	public static boolean isGbtMAC(Get3NetMAC mac) {
		GbtMAC gbtMac = new GbtMAC(mac.getBMCMACAddress());
		// An all-zero address also counts as accepted. LAN1 and LAN2 are checked only when the
		// response length exceeds 10, and LAN3 and LAN4 only when it exceeds 22; a length of 16
		// checks BMC, LAN1 and LAN2. The first rejected address is printed and the method returns
		// false.
		if (gbtMac.isTrue() || (gbtMac.CheckMACNull(mac.getBMCMACAddress())))
		{	
			if (mac.getResponseLength() > 10) {
				
				gbtMac = new GbtMAC(mac.getLAN1MACAddress());
				if (gbtMac.isTrue() || (gbtMac.CheckMACNull(mac.getLAN1MACAddress())))
				{
					gbtMac = new GbtMAC(mac.getLAN2MACAddress());
					if (gbtMac.isTrue() || (gbtMac.CheckMACNull(mac.getLAN2MACAddress())))
					{
						if (mac.getResponseLength() > 22) {
										
							gbtMac = new GbtMAC(mac.getLAN3MACAddress());
							if (gbtMac.isTrue() || (gbtMac.CheckMACNull(mac.getLAN3MACAddress())))
							{
								gbtMac = new GbtMAC(mac.getLAN4MACAddress());
								if (!gbtMac.isTrue() && !(gbtMac.CheckMACNull(mac.getLAN4MACAddress()))){
									System.out.println(
										convertor.bytesToMacAddress(mac.getLAN4MACAddress()) + " is not Gbt MAC");
									return false;
								}
							}
							else {
								System.out.println(
										convertor.bytesToMacAddress(mac.getLAN3MACAddress()) + " is not Gbt MAC");
									return false;
							}
							
						}

					}
					else {
						System.out.println(
								convertor.bytesToMacAddress(mac.getLAN2MACAddress()) + " is not Gbt MAC");
							return false;
					}
						
				}
				else {
					System.out.println(
						convertor.bytesToMacAddress(mac.getLAN1MACAddress()) + " is not Gbt MAC");
					return false;
				}
					
			}
		}
		else {
			System.out.println(
				convertor.bytesToMacAddress(mac.getBMCMACAddress()) + " is not Gbt MAC");
			return false;
		}

		return true;
	}

	public static boolean isGbtMAC(String[] mac) {
		boolean gbtMAC = true;
		// Every entry must contain some listed prefix, matched after upper-casing and anywhere in
		// the string; an empty array returns true.
		for (int i = 0; i < mac.length; i++) {
			boolean temp = false;
			for (int j = 0; j < GbtMACList.length; j++) {
				if(mac[i].toUpperCase().contains(GbtMACList[j]))
					temp = true;
			}
			gbtMAC &= temp;

		}
		return gbtMAC;
	}
}
