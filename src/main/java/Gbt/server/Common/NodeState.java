package Gbt.server.Common;

import java.util.ArrayList;

public class NodeState {
    private ArrayList<String> temperatureSet = new ArrayList<String>();
    private ArrayList<String> fanSet = new ArrayList<String>();
    private ArrayList<String> voltageSet = new ArrayList<String>();

    private boolean GbtProduct = false;
    private boolean NMError = false;
    private boolean NMSupproted = false;
    private boolean presence = false;
    private boolean powerStatus = true; // true = on, false = off
    private boolean bmcLock = false;
    private boolean Grantley = false;
    /**
     * Changed only by nextStep and preStep, one at a time and with no bounds, so it can go below
     * zero.
     */
    private int step = 0;
    /**
     * Starts as two zero bytes; setProductID replaces the reference with the caller's array
     * instead of copying it.
     */
    private byte[] productID = new byte[2];

    private String IPAddress;
    private String mac = "00:00:00:00:00:00";

    private String master_AM_IP = "0.0.0.0";
    private String master_BS_IP = "0.0.0.0";
    private String master_AM_IPv6 = "::";
    private String master_BS_IPv6 = "::";
    /**
     * Stays null until setType is called.
     */
    private String nodeType;

    /**
     * Public counters left to callers; nothing in this class reads or updates them.
     */
    public int presenceCount = 0;
    public int GbtProductCount = 0;

    /**
     * Only the address is set here; every other field keeps its default.
     */
    public NodeState(String IP) {
        IPAddress = IP;
    }

    public void setGbtProduct(boolean gbtProduct) {
        GbtProduct = gbtProduct;
    }

    public void setNMError(boolean error) {
        NMError = error;
    }

    public void setPresence(boolean p) {
        presence = p;
    }

    public void setNMSupported(boolean NM) {
        NMSupproted = NM;
    }

    public void setGrantley(boolean grantley) {
        Grantley = grantley;
    }

    public void setPowerStatus(boolean state) {
        powerStatus = state;
    }

    public void nextStep() {
        step++;
    }

    public void preStep() {
        step--;
    }

    public void setProductID(byte[] id) {
        productID = id;
    }

    public void setMAC(String m) {
        mac = m;
    }

    public void setMasterAMIP(String ip) {
        master_AM_IP = ip;
    }

    public void setMasterBSIP(String ip) {
        master_BS_IP = ip;
    }

    public void setMasterAMIPv6(String ip) {
        master_AM_IPv6 = ip;
    }

    public void setMasterBSIPv6(String ip) {
        master_BS_IPv6 = ip;
    }

    public void setType(String type) {
        nodeType = type;
    }

    /**
     * Appends only values not already present, compared with equals; adding "CPU0" twice keeps one
     * entry.
     */
    public void setTemperatureSet(String data) {
        if (!temperatureSet.contains(data))
            temperatureSet.add(data);
    }

    public void setFanSet(String data) {
        if (!fanSet.contains(data))
            fanSet.add(data);
    }

    public void setVoltageSet(String data) {
        if (!voltageSet.contains(data))
            voltageSet.add(data);
    }

    public void setBMCLock(boolean lock) {
        bmcLock = lock;
    }

    public boolean isGbtProduct() {
        return GbtProduct;
    }

    public boolean isNMError() {
        return NMError;
    }

    public boolean isPresence() {
        return presence;
    }

    public boolean isNMSupported() {
        return NMSupproted;
    }

    public boolean isBMCLocked() {
        return bmcLock;
    }

    public boolean isGrantley() {
        return Grantley;
    }

    public boolean getPowerStatus() {
        return powerStatus;
    }

    public int getStep() {
        return step;
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up here.
     */
    public byte[] getProductID() {
        return productID;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public String getMAC() {
        return mac;
    }

    public String getMasterAMIP() {
        return master_AM_IP;
    }

    public String getMasterBSIP() {
        return master_BS_IP;
    }

    public String getMasterAMIPv6() {
        return master_AM_IPv6;
    }

    public String getMasterBSIPv6() {
        return master_BS_IPv6;
    }

    public String getType() {
        return nodeType;
    }

    /**
     * Returns the live list; callers who add to it directly bypass the duplicate check in
     * setTemperatureSet.
     */
    public ArrayList<String> getTemperatureSet() {
        return temperatureSet;
    }

    public ArrayList<String> getFanSet() {
        return fanSet;
    }

    public ArrayList<String> getVoltageSet() {
        return voltageSet;
    }

}
