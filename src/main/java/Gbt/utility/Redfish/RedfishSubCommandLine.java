/*
 * Groups the Redfish subcommands under the "redfish" command by filling the inherited CommandMap
 * with one handler per keyword. run calls rebuildArguments, then fills the map, then runs the
 * inherited run. Help and usage come from gbt when it is set, otherwise from the fixed text here.
 */
package Gbt.utility.Redfish;

import Gbt.utility.Redfish.BMCReset.RedfishBMCResetCommandLine;
import Gbt.utility.Redfish.BMCVersion.RedfishBMCVerCommandLine;
import Gbt.utility.Redfish.BootPriority.RedfishBootPriorityCommandLine;
import Gbt.utility.Redfish.Chassis.RedfishChassisCommandLine;
import Gbt.utility.Redfish.FRU.RedfishFRUCommandLine;
import Gbt.utility.Redfish.SDR.RedfishSDRCommandLine;
import Gbt.utility.Redfish.SEL.RedfishSELCommandLine;
import Gbt.utility.Redfish.UserAccount.RedfishUserAccountCommandLine;
import Gbt.utility.menu.GbtUtilityInterface;
import Gbt.utility.menu.SubCommandLine;

public class RedfishSubCommandLine extends SubCommandLine implements GbtUtilityInterface{
    
    @Override
    public void setParameter(String[] argc) {
        super.setParameter(argc);
    }
    
    @Override
    public void run() throws Exception {
        // The order matters: arguments are rebuilt and CommandMap is filled before super.run, so
        // the entries exist when the inherited run executes.
        rebuildArguments();
        initCommandMap();
        super.run();
    }
    
    private void initCommandMap(){
        // Each key is the word typed after "redfish"; the "reset" entry maps to
        // RedfishBMCResetCommandLine and "userapp" to RedfishUserAccountCommandLine.
        CommandMap.put("raw", new RedfishRawCommandLine());
        CommandMap.put("sel", new RedfishSELCommandLine());
        CommandMap.put("sdr", new RedfishSDRCommandLine() );
        CommandMap.put("bmcver", new RedfishBMCVerCommandLine() );
        CommandMap.put("chassis", new RedfishChassisCommandLine() );
        CommandMap.put("reset", new RedfishBMCResetCommandLine() );
        CommandMap.put("boot", new RedfishBootPriorityCommandLine() );
        CommandMap.put("userapp", new RedfishUserAccountCommandLine() );
        CommandMap.put("fru", new RedfishFRUCommandLine() );
    }
    
    @Override
    public void printHelpMessage() {
        // When gbt is set, its help replaces the list of Redfish commands.
        if( gbt != null ){
            gbt.printHelpMessage();
        }else{
            System.out.println("\nredfish Commands:");
            System.out.println("    raw                 Send raw request by URI.");
            System.out.println("    sel                 Get SEL by redfish");
            System.out.println("    sdr                 Get SDR by redfish");
            System.out.println("    chassis             Control chassis by redfish");
            System.out.println("    bmcver              Get BMC version by redfish");
            System.out.println("    reset               Reset BMC by redfish");
            System.out.println("    boot                Change boot option by redfish");
            System.out.println("    userapp             Modify user account by redfish");
            // The list names the same nine keywords that initCommandMap registers.
            System.out.println("    fru                 Get FRU by redfish");
        }
    }
    
    @Override
    public String getCommandUsage() {
        // Same rule as the help text: gbt's usage wins when it is set.
        if( gbt != null ) return gbt.getCommandUsage();
        return "java -jar GbtUtility.jar [options] redfish <raw|sel|sdr..> [parameters]";
    }
}
