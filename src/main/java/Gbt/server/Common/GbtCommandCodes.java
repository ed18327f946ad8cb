package Gbt.server.Common;

/**
 * Command codes of the Gbt OEM commands.
 */
public final class GbtCommandCodes {
	
	private GbtCommandCodes() {
		
	}
	
	public static final byte GetDeviceID = 0x01;
	
	/**
	 * Has the same value as GetDeviceID, so the byte alone does not tell the two commands apart.
	 */
	public static final byte SetLANConfigurationParameters = 0x01;
	
	public static final byte GetLANConfigurationParameters = 0x02;

	public static final byte ChassisIdentify = 0x04;
}
