/*
 * Sends a Redfish ForceRestart reset action to the manager of each address that
 * CommonFunction.getIPList returns, and reports the result per address. run rejects any extra
 * arguments, builds the fixed JSON body and hands addresses, path, method and body to a
 * RedfishFunctionBean on its own thread. It then polls the bean's message once a second until the
 * bean reports completion. Finally it walks the bean's client list and prints either the client's
 * error or a success line for each address.
 */
package Gbt.utility.Redfish.BMCReset;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.redfish.RedfishThread;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Redfish.RedfishFunctionBean;
import Gbt.utility.Redfish.RedfishVariable;
import Gbt.utility.menu.GbtUtilityInterface;

import javax.ws.rs.core.GenericType;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RedfishBMCResetCommandLine implements GbtUtilityInterface {
    private String [] argc = null;
    private String method = "POST";
    private JSONObject postObject = null;
    /**
     * Credentials are copied from Define.UserDefine when the object is built, so any override of
     * those statics must happen before construction, as main does.
     */
    private String username = Define.UserDefine.username;
    private String password = Define.UserDefine.password;
    /**
     * Holds the manager reset action path from RedfishVariable, not a boot option path.
     */
    private String bootOptionPath = RedfishVariable.bmcResetPath;
    public RedfishBMCResetCommandLine(){
        
    }
    
    @Override
    public void setParameter(String[] argc) {
        this.argc = argc;
    }
    
    @Override
    public void run() throws Exception{
        // checkArgc accepts only a null or empty array, so "redfish reset" followed by any word
        // throws ArgumentNotCorrectException before any request is sent.
        if( !checkArgc(argc) ){ throw new ArgumentNotCorrectException(); }
        String address [] = CommonFunction.getIPList();

        JSONParser parser = new JSONParser();
        // The body is parsed from a literal so postObject is a JSONObject of the form
        // RedfishFunctionBean expects, with ResetType set to ForceRestart.
        postObject = (JSONObject) parser.parse("{\"ResetType\":\"ForceRestart\"}");      
        try{    
            GenericType<String> returnType = new GenericType<String>(){};
            RedfishFunctionBean<String> redfish = new RedfishFunctionBean<String>(address, bootOptionPath, method, postObject, returnType );
            redfish.setUsername(username);
            redfish.setPasword(password);
            new Thread(redfish).start();
            
            // isComplete turns true only after every client thread has finished, so this loop
            // prints a progress line such as "Process complete... (1/3)" about every second until
            // then.
            while (!redfish.isComplete()){
                System.out.println("["+RedfishBMCResetCommandLine.class.getSimpleName()+"] " + redfish.getMessage() );
                Thread.sleep( 1000 );
            }
            
            // getClientList is read only after completion, when the bean has filled the list with
            // one client per address.
            for( RedfishThread client : redfish.getClientList() ){
                if( client.isError() ){
                    System.out.printf( "[%s] %s\n", getClass().getSimpleName(), client.getErrorString() );
                }else{
                    System.out.printf( "[%s] %s\n", getClass().getSimpleName(), "(" + client.getIP() + ") send BMC reset success!" );
                }
                Thread.sleep(100);
            }
            System.out.println("["+RedfishBMCResetCommandLine.class.getSimpleName()+"] All process done!");
        }catch( Exception e ){
            e.printStackTrace();
            System.out.println("["+RedfishBMCResetCommandLine.class.getSimpleName()+"] Sending BMC reset command fail!! ["+e.getMessage()+"]");
        }
    }

    @Override
    public void printHelpMessage() {
        System.out.println("\nExample:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar redfish reset");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 redfish reset");
        System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard redfish reset");
    }

    @Override
    public String getCommandUsage() {
        return "java -jar GbtUtility.jar [options] redfish reset";
    }

    private boolean checkArgc(String[] argc) {
        // Any argument at all, even "help", makes the check fail.
        if( argc != null && argc.length > 0 ) return false;
        
        return true;
    }
    
    /**
     * Loads properties and sets the shared credentials before construction so the new instance
     * copies them, then runs with argc left null, which the check accepts.
     */
    public static void main( String [] s ) throws Exception{
        Define.UserDefine.loadProperties();
        Define.UserDefine.username = "admin";
        Define.UserDefine.password = "<password>";
        RedfishBMCResetCommandLine red = new RedfishBMCResetCommandLine();
        red.run();
    }
}
