/*
 * Holds one discovery address range: start and end address strings, four discovery-type flags and
 * an enable flag, all fixed at construction. Nothing checks the addresses or their order.
 */
package Gbt.server.Common;

public class IPRange {
    private String IPStart;
    private String IPEnd;
    private boolean discoverStandard;
    private boolean discoverOR20;
    private boolean discoverOR10;
    private boolean discoverCMC;
    private boolean enable;
    /**
     * No setter exists, so geScanPeriod always returns 12.
     */
    private int scanPeriod = 12;
    private String rangeName;

    /**
     * Stores the values exactly as given; scanPeriod and rangeName are not touched here.
     */
    public IPRange(String IPStart, String IPEnd, boolean discoverStandard, boolean discoverOR20,
                   boolean discoverOR10, boolean discoverCMC, boolean enable) {
        this.IPStart = IPStart;
        this.IPEnd = IPEnd;
        this.discoverStandard = discoverStandard;
        this.discoverOR20 = discoverOR20;
        this.discoverOR10 = discoverOR10;
        this.discoverCMC = discoverCMC;
        this.enable = enable;
    }

    public String getIPStart() {
        return IPStart;
    }

    public String getIPEnd() {
        return IPEnd;
    }

    public boolean getDiscoverStandard() {
        return discoverStandard;
    }


    public boolean getDiscoverOR20() {
        return discoverOR20;
    }

    public boolean getDiscoverOR10() {
        return discoverOR10;
    }

    public boolean getDiscoverCMC() {
        return discoverCMC;
    }

    public boolean getEnable() {
        return enable;
    }

    public int geScanPeriod() {
        return scanPeriod;
    }


}
