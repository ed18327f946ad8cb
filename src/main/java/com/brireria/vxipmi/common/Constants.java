/*
 * Shared numeric settings: a timeout value and the port 623 used for IPMI traffic.
 */
package com.brireria.vxipmi.common;

public final class Constants
{
    public static final int timeout = 500;
    public static final int ipmiPort = 623;
    
    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private Constants()
    {
        
    }
}
