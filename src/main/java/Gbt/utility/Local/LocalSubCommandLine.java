/*
 * Handles the local subcommand by rebuilding its arguments, registering the savedf handler in the
 * inherited CommandMap and then handing control to the base class run. Help and usage text come
 * from the inherited gbt object when it is non-null, and otherwise fall back to the local text
 * below.
 */
package Gbt.utility.Local;

import Gbt.utility.LoadDefault.SaveDefaultSettingUtility;
import Gbt.utility.menu.GbtUtilityInterface;
import Gbt.utility.menu.SubCommandLine;

public class LocalSubCommandLine extends SubCommandLine implements GbtUtilityInterface {

    @Override
    public void setParameter(String[] argc) {
        super.setParameter(argc);
    }

  @Override
  public void run() throws Exception {
    // initial Command Map
    rebuildArguments();
    // The map is filled only after rebuildArguments and before super.run, so savedf is registered
    // by the time the base class runs.
    initCommandMap();
    super.run();

  }
  
    private void initCommandMap() {
        CommandMap.put("savedf",new SaveDefaultSettingUtility());
    }

    @Override
    public void printHelpMessage() {
        if(gbt != null){
            gbt.printHelpMessage();
        }else{
            System.out.println("\nlocal Commands:");
            System.out.println("    savedf               Save local machine bios as default setting.");
        }
    }

    @Override
    public String getCommandUsage() {
        String usage = "";
        if(gbt != null){
            usage = gbt.getCommandUsage();
        }else{
            usage = "java -jar GbtUtility.jar [options] local <savedf>";
        }
        return usage;
    }

}
