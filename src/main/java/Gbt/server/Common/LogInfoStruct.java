/*
 * Immutable record of one logged event: timestamp, BMC address, event level and description, all
 * kept as strings exactly as passed to the constructor.
 */
package Gbt.server.Common;

public class LogInfoStruct {
    private String Timestamp;
    private String BMCIP;
    private String EventLevel;
    private String Description;

    public LogInfoStruct(String time, String IP, String level, String descript) {
        Timestamp = time;
        BMCIP = IP;
        EventLevel = level;
        Description = descript;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public String getBMCIP() {
        return BMCIP;
    }

    public String getEventLevel() {
        return EventLevel;
    }

    public String getDescription() {
        return Description;
    }

}
