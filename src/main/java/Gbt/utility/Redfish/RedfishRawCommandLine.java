/*
 * Sends a user-defined Redfish request (path, method and optional JSON body file) to each address
 * from CommonFunction.getIPList and saves each reply. checkArgc fills path, method and postBody
 * from the arguments before run reads them. run parses the body file if one was given, runs a
 * RedfishFunctionBean on its own thread and polls it until done. Each successful reply is written
 * by writeRawResultToLog to a per-address file, and errors are printed.
 */
package Gbt.utility.Redfish;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.redfish.RedfishThread;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.io.FileReader;
import java.util.ArrayList;

import javax.ws.rs.core.GenericType;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RedfishRawCommandLine implements GbtUtilityInterface {
    private String [] argc = null;
    private String path = "";
    private String method = "";
    private String postBody = "";
    private JSONObject postObject = null;
    private String username = Define.UserDefine.username;
    private String password = Define.UserDefine.password;
    
    public RedfishRawCommandLine(){
        
    }
    
    @Override
    public void setParameter(String[] argc) {
        this.argc = argc;
    }
    
    @Override
    public void run() throws Exception{
        // checkArgc both validates and sets path, method and postBody, so it must run before those
        // fields are used.
        if( !checkArgc(argc) ){ throw new ArgumentNotCorrectException(); }
        String address [] = CommonFunction.getIPList();
        
        try{
            // postBody holds a file name, not JSON text; when it is empty postObject stays null
            // and the request carries no body.
            if( !this.postBody.equals("") ){
                JSONParser parser = new JSONParser();
                // The cast requires the file's top-level value to be a JSON object; an array or a
                // parse error ends in the catch below.
                Object obj =  parser.parse(new FileReader(postBody));
                this.postObject = (JSONObject) obj;
                System.out.println("======= Sending object =======");
                System.out.println(this.postObject);
                System.out.println("==============================");
            }
            
            GenericType<String> returnType = new GenericType<String>(){};
            RedfishFunctionBean<String> redfish = new RedfishFunctionBean<String>(address, path, method, postObject, returnType );
            redfish.setUsername(username);
            redfish.setPasword(password);
            // Clients get "./" and "RAW" as their write path and identifier.
            redfish.setWritePath( "./", "RAW" );
            new Thread(redfish).start();
            
            while (!redfish.isComplete()){
                System.out.println("["+RedfishRawCommandLine.class.getSimpleName()+"] " + redfish.getMessage() );
                Thread.sleep( 1000 );
            }
            
            for( RedfishThread client : redfish.getClientList() ){
                if( client.isError() ){
                    System.out.printf( "[%s] %s\n", getClass().getSimpleName(), client.getErrorString() );
                }else{
                    String IP = client.getIP();
                    // The result is cast to String to match the GenericType<String> used for the
                    // request.
                    String result = (String)client.getResultString();
                    writeRawResultToLog( IP, result );
                }
                Thread.sleep(100);
            }
        }catch( Exception e ){
            e.printStackTrace();
            System.out.println("["+RedfishRawCommandLine.class.getSimpleName()+"] Get JSON data fail!! ["+e.getMessage()+"]");
        }
    }
    
    @Override
    public void printHelpMessage() {
        System.out.println("<path>  : resource path");
        System.out.println("<method> : request method in <GET|POST|PATCH>");
        System.out.println("<body> : requst body whcih in JSON format file\n");
        
        System.out.println("\nExample:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar redfish raw /Systems/1 GET");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 redfish raw /Systems/1 POST body.json");
        System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard redfish raw /Systems/1 PATCH body.json");
    }
    
    @Override
    public String getCommandUsage() {
        return "java -jar GbtUtility.jar [options] redfish raw <path> <method> <body>";
    }
    
    private boolean checkArgc( String [] argc ){
        // For "Systems/1 patch body.json" the path becomes "/Systems/1", the method "PATCH" and
        // postBody "body.json"; a lone first argument defaults the method to GET.
        if( argc.length > 0 ){
            // "help" makes the check fail, so run throws ArgumentNotCorrectException.
            if( argc[0].equalsIgnoreCase("help") ) return false;
            this.path = argc[0].startsWith("/") ? argc[0] : "/"+argc[0];
            this.method = "GET";
            if( argc.length > 1 ){ this.method = argc[1].toUpperCase(); }
            if( argc.length > 2 ){ this.postBody = argc[2]; }
        }else{
            // With no arguments, a GET is sent to the empty path.
            this.path = "";
            this.method = "GET";
        }
        return true;
    }
    
    private void writeRawResultToLog(String IP, String result) {
        ArrayList<String> record = new ArrayList<>();
        record.add(result);
        // Colons in the address are replaced so an address like "fe80::1" gives the file name
        // "fe80__1_RAW.json" under LogPath.
        new GbtFileWrite(Define.UserDefine.LogPath + IP.replaceAll(":", "_") + "_RAW.json", record, false);
        // The reply is echoed to the console only when GbtUtility.singleIP is set.
        if( GbtUtility.singleIP ){
            for( String row : record ) System.out.println(row);
        }
    }
    
    public static void main( String [] s ) throws Exception{
        Define.UserDefine.loadProperties();
        Define.UserDefine.username = "admin";
        Define.UserDefine.password = "<password>";
        // The empty first argument becomes path "/" because "" does not start with a slash.
        String [] para = {"","GET"};
        RedfishRawCommandLine red = new RedfishRawCommandLine();
        red.setParameter(para);
        red.run();
    }
}
