/*
 * Holds the Redfish resource paths used by the subcommands as string constants. Each begins with a
 * slash, the same form RedfishRawCommandLine gives its path argument.
 */
package Gbt.utility.Redfish;

public class RedfishVariable {
    /**
     * The trailing slash is kept as written.
     */
    public static final String selGetPath = "/Systems/1/LogServices/SystemEventLog/Entries/";
    public static final String selClearPath = "/Systems/1/LogServices/SystemEventLog/Actions/LogService.ClearLog";
    public static final String sdrPowerPath = "/Chassis/1/Power";
    public static final String sdrThermalPath = "/Chassis/1/Thermal";
    public static final String chassisControlPath = "/Systems/1/Actions/ComputerSystem.Reset";
    public static final String bmcVerPath = "/Managers/1";
    /**
     * Unlike the other system paths, which use "/Systems/1", this one uses the System.Embedded.1
     * identifier.
     */
    public static final String fruPath = "/Systems/System.Embedded.1";
    public static final String bootOptionPath = "/Systems/1";
    public static final String bmcResetPath = "/Managers/1/Actions/Manager.Reset";
    public static final String userAccountPath = "/AccountService/Accounts";
}
