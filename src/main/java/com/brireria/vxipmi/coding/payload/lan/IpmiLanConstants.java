/*
 * Holds two fixed byte addresses, named for the BMC and the remote console, for use by the IPMI
 * LAN payload code.
 */
package com.brireria.vxipmi.coding.payload.lan;

public final class IpmiLanConstants
{
    /**
     * The private constructor, together with the final class, keeps this constants holder from
     * being instantiated or subclassed.
     */
    private IpmiLanConstants()
    {
        
    }
    
    public static final byte BMCAddress = 0x20;
    /**
     * 0x81 is 129, which is outside Java's signed byte range, so the cast is required; the stored
     * value reads as -127 but keeps the bit pattern 0x81.
     */
    public static final byte RemoteConsoleAddress = (byte)0x81;
}
