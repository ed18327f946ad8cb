/*
 * Runs one Redfish request against many addresses in parallel and tracks their progress. run
 * creates one RedfishThread per address with the shared path, method, body, credentials, return
 * type and write path, starts each on its own thread, and then loops until all report completion.
 * Callers start the bean on a thread, poll isComplete and getMessage, and read getClientList only
 * after completion.
 */
package Gbt.utility.Redfish;

import Gbt.server.Common.Define;
import Gbt.server.redfish.RedfishThread;

import java.util.ArrayList;

import javax.ws.rs.core.GenericType;

import org.json.simple.JSONObject;

public class RedfishFunctionBean <T> implements Runnable{
    
    private String address [] = null;
    private String path = "";
    private String method = "";
    private String writePath = "";
    private String identifier = "";
    private JSONObject postObject = null;
    private GenericType<T> returnType = null;
    private String username = Define.UserDefine.username;
    private String password = Define.UserDefine.password;
    private String message = "Initial...";
    private ArrayList<RedfishThread> clientList = null;
    /**
     * Volatile so a caller polling from another thread sees the flag set at the end of run.
     */
    private volatile boolean complete = false;
    
    public RedfishFunctionBean( String [] adds, String p, String m, JSONObject o, GenericType<T> type ){
        this.address = adds;
        this.path = p;
        this.method = m;
        this.postObject = o;
        this.returnType = type;
    }
    
    public void setUsername( String name ){
        this.username = name;
    }
    
    public void setPasword( String password ){
        this.password = password;
    }
    
    public void setWritePath( String p, String id ){
        this.writePath = p;
        this.identifier = id;
    }
    
    public void setReturnType( GenericType<T> type ){
        this.returnType = type;
    }
    
    public boolean isComplete(){
        return this.complete;
    }
    
    public String getMessage(){
        return this.message;
    }
    
    public ArrayList<RedfishThread> getClientList(){
        return this.clientList;
    }
    
    @Override
    public void run() {
        message = "Starting requst...";
        complete = false;
        // The list is created here, so getClientList returns null until run has started.
        clientList = new ArrayList<RedfishThread>();
        for( String ip : address ){
            RedfishThread<T> client = new RedfishThread<T>(ip, path, method, postObject, username, password, returnType );
            // Every client receives the same write path and identifier, which stay empty strings
            // unless setWritePath was called.
            client.setWritePath(writePath, identifier);
            new Thread(client).start();
            clientList.add(client);

            try {
                // Starts are staggered by 200 ms, so with 10 addresses launching alone takes about
                // 2 seconds; an interrupt only skips the rest of that pause.
                Thread.sleep(200);
            } catch (InterruptedException ex) {

            }
        }
        
        // Poll until every client thread has finished, updating the progress message
        boolean allComplete = false;
        while( !allComplete ){
            // Assumed true each pass and cleared by any unfinished client, so the loop ends only
            // on a pass where all clients are complete.
            allComplete = true;
            int count = 0;
            for( int index=0; index<clientList.size(); index++ ){
                RedfishThread client = clientList.get(index);
                if( !client.isComplete() ){
                    allComplete = false;
                }else{
                    count++;
                }
            }
            // With 3 clients of which 2 are done, the message reads "Process complete... (2/3)".
            message = "Process complete... (" + count + "/" + clientList.size() + ")";
        }
        complete = true;
    }  
}
