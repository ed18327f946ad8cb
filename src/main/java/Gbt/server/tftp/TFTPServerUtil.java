/*
 * Runnable wrapper that builds a TFTPServer for get and put on tftpPath and reports through
 * isListen whether it started. run must have created the server before shutDown stops it through
 * ts.
 */
package Gbt.server.tftp;

import java.io.File;
import java.io.IOException;

public class TFTPServerUtil implements Runnable{
    //TFTP server
    private String tftpPath = ""; // tftp directory
    
    private boolean listen = false;
    private TFTPServer ts = null;
    private int socketTimeout = 2000;

    
    public boolean isListen() {
        return listen;
    }
    
    @Override
    public void run(){
        try 
        {
           ts = new TFTPServer(new File(tftpPath), new File(tftpPath), TFTPServer.ServerMode.GET_AND_PUT);
           ts.setSocketTimeout(socketTimeout);
           System.out.println("[TFTPServerUtil] TFTP Server is running....");
           // listen turns true only after the server and its timeout are set, so a caller polling
           // isListen sees a usable server.
           listen = true;
        }
        catch (IOException e) 
        {
            System.out.println("[TFTPServerUtil] TFTP Server occured problem.");
            if (ts != null) {
                ts.shutdown();
            }
            e.printStackTrace( );
            listen = false;
        }
    }
    
    public void shutDown(){
        ts.shutdown();
        System.out.println("[TFTPServerUtil] TFTP Server shut down.");
        listen = false;
    }
}
