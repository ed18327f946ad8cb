package com.brireria.vxipmi.coding.commands.sdr;

import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.common.TypeConverter;

/**
 * Response Data fields for Get Sensor Thresholds Command
 */
public class GetSensorThresholdResponseData implements ResponseData
{
    /**
     * Every flag starts false and is only ever set to true. Nothing in this class clears one.
     */
    private boolean UNRReadable = false, UCReadable = false, UNCReadable = false, LNRReadable = false, LCReadable = false, LNCReadable = false;
    /**
     * The raw byte is kept exactly as received, next to the flags decoded from it.
     */
    private byte readableByte;
    /**
     * Threshold bytes are stored raw. They are not converted or checked against the readable
     * flags.
     */
    private byte upperNonRecoverableThreshold;
    private byte upperCriticalThreshold;
    private byte upperNonCriticalThreshold;
    private byte lowerNonRecoverableThreshold;
    private byte lowerCriticalThreshold;
    private byte lowerNonCriticalThreshold;
    
    /**
     * @return <code>true</code> if upper non-recoverable threshold is readable (flag set to 1)
     */
    public boolean upperNonRecoverableThresholdReadable()
    {
        return UNRReadable;
    }
    
    /**
     * @return <code>true</code> if upper critical threshold is readable (flag set to 1)
     */
    public boolean upperCriticalThresholdReadable()
    {
        return UCReadable;
    }
    
    /**
     * @return <code>true</code> if upper non-critical threshold is readable (flag set to 1)
     */
    public boolean upperNonCriticalThresholdReadable()
    {
        return UNCReadable;
    }
    
    /**
     * @return <code>true</code> if lower non-recoverable threshold is readable (flag set to 1)
     */
    public boolean lowerNonRecoverableThresholdReadable()
    {
        return LNRReadable;
    }
    
    /**
     * @return <code>true</code> if lower critical threshold is readable (flag set to 1)
     */
    public boolean lowerCriticalThresholdReadable()
    {
        return LCReadable;
    }
    
    /**
     * @return <code>true</code> if lower non-critical threshold is readable (flag set to 1)
     */
    public boolean lowerNonCriticalThresholdReadable()
    {
        return LNCReadable;
    }
    
    /**
     * @param b byte which defines which threshold values are readable
     */
    public void setReadableByte(byte b)
    {
        // Bit 0x20 marks the upper non-recoverable threshold, down to 0x01 for lower non-critical.
        // Bits 0x40 and 0x80 are ignored. Example: 0x1B (0001 1011) sets upper critical, upper
        // non-critical, lower critical and lower non-critical. A later call can only add flags, so
        // a bit cleared in the new byte leaves an earlier true flag in place.
        readableByte = b;
        if ((TypeConverter.byteToInt(readableByte) & 0x20) != 0) UNRReadable = true;
        if ((TypeConverter.byteToInt(readableByte) & 0x10) != 0) UCReadable = true;
        if ((TypeConverter.byteToInt(readableByte) & 0x08) != 0) UNCReadable = true;
        if ((TypeConverter.byteToInt(readableByte) & 0x04) != 0) LNRReadable = true;
        if ((TypeConverter.byteToInt(readableByte) & 0x02) != 0) LCReadable = true;
        if ((TypeConverter.byteToInt(readableByte) & 0x01) != 0) LNCReadable = true;
    }
    
    /**
     * @param b byte representing upper non-recoverable threshold
     */
    public void setUpperNonRecoverableThreshold(byte b)
    {
        upperNonRecoverableThreshold = b;
    }
    
    /**
     * @param b byte representing upper critical threshold
     */
    public void setUpperCriticalThreshold(byte b)
    {
        upperCriticalThreshold = b;
    }
    
    /**
     * @param b byte representing upper non-critical threshold
     */
    public void setUpperNonCriticalThreshold(byte b)
    {
        upperNonCriticalThreshold = b;
    }
    
    /**
     * @param b byte representing lower non-recoverable threshold
     */
    public void setLowerNonRecoverableThreshold(byte b)
    {
        lowerNonRecoverableThreshold = b;
    }
    
    /**
     * @param b byte representing lower critical threshold
     */
    public void setLowerCriticalThreshold(byte b)
    {
        lowerCriticalThreshold = b;
    }
    
    /**
     * @param b byte representing lower non-critical threshold
     */
    public void setLowerNonCriticalThreshold(byte b)
    {
        lowerNonCriticalThreshold = b;
    }
    
    /**
     * @return readableByte byte which defines which threshold values are readable
     */
    public byte getReadableByte()
    {
        return readableByte;
    }
    
    /**
     * @return byte which represents upper non-recoverable threshold
     */
    public byte getUpperNonRecoverableThreshold()
    {
        return upperNonRecoverableThreshold;
    }
    
    
    /**
     * @return byte which represents upper critical threshold
     */
    public byte getUpperCriticalThreshold()
    {
        return upperCriticalThreshold;
    }
    
    /**
     * @return byte which represents upper non-critical threshold
     */
    public byte getUpperNonCriticalThreshold()
    {
        return upperNonCriticalThreshold;
    }
    
    /**
     *  @return byte which represents lower non-recoverable threshold
     */
    public byte getLowerNonRecoverableThreshold()
    {
        return lowerNonRecoverableThreshold;
    }
    
    /**
     * @return byte which represents lower critical threshold
     */
    public byte getLowerCriticalThreshold()
    {
        return lowerCriticalThreshold;
    }
    
    /**
     * @return byte which represents lower non-critical threshold
     */
    public byte getLowerNonCriticalThreshold()
    {
        return lowerNonCriticalThreshold;
    }
}
