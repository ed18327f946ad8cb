/*
 * Shares one TFTP server, held in Define.UserDefine.globalTFTP, among the tasks tracked in
 * Define.UserDefine.updateTaskList. openIfNotExist starts the server on port 69, serving TFTPPath
 * for both reads and writes. closeIfNoOneNeed shuts it down when one task remains. Both methods
 * are synchronized on the class, so an open and a close never interleave.
 */
package Gbt.server.tftp;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;

import java.io.File;
import java.util.ArrayList;

public class GlobalTFTP {

    //TFTP server
    
    public static synchronized boolean openIfNotExist() {      
        // A non-null, non-empty task list returns true without starting anything. A null or empty
        // list is replaced with a fresh one before the server is opened.
        if (!((Define.UserDefine.updateTaskList != null && Define.UserDefine.updateTaskList.size() == 0) || (Define.UserDefine.updateTaskList == null))) {
            return true;
        }
        else {
            Define.UserDefine.updateTaskList = new ArrayList<>();

            try {
                // Checking the port first turns a port clash into a logged false rather than a
                // construction exception.
                if (SocketUtil.isPortAvailable(69)) {
                    Define.UserDefine.globalTFTP = new TFTPServer(new File(Define.UserDefine.TFTPPath), new File(Define.UserDefine.TFTPPath), TFTPServer.ServerMode.GET_AND_PUT);
                    Define.UserDefine.globalTFTP.setSocketTimeout(1000);
                    System.out.println("[GlobalTFTP] TFTP server is running : " + Define.UserDefine.TFTPPath);
                    return true;
                }
                else {
                    System.out.println("[GlobalTFTP] TFTP server port 69 is not available! ");
                    return false;
                }
            } catch (Exception e) {
                System.out.println("[GlobalTFTP] Open TFTP server fail!! [" + e.getMessage() + "]");
                return false;
            }
        }
        
    }
    
    public static synchronized boolean closeIfNoOneNeed() {
        // Exactly one entry is taken to mean the caller is the last task. The list itself is not
        // changed here, and the method returns true whether or not it closed anything.
        if (Define.UserDefine.updateTaskList != null && Define.UserDefine.updateTaskList.size() == 1 && Define.UserDefine.globalTFTP != null) {
            Define.UserDefine.globalTFTP.shutdown();
            Define.UserDefine.globalTFTP = null;
            System.out.println("[UpdateMainClass] No update process exist, close TFTP server!");
        }
        
        return true;
    }
}
