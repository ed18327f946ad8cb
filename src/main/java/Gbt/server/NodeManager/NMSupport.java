/*
 * Reports whether a node answers GetNodeManagerVersion with a version above zero, using fixed
 * request bytes, the shared credentials in Define.UserDefine and a port from SocketUtil.freePort.
 */
package Gbt.server.NodeManager;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;

public class NMSupport {
    public boolean AskNodeisNMSupport(String ipAddress){
        try{
           byte[] data={(byte)0x57,(byte)0x01,(byte)0x00};
           byte[] ReqData=data;
           int port = SocketUtil.freePort.get();
           GetNodeManagerVersion  getVersion=new GetNodeManagerVersion(ipAddress, port,Define.UserDefine.username, Define.UserDefine.password, ReqData);
           getVersion.sendCommand();
           if(getVersion.GetNMVersion()<=0)
               return false;
           else
               return true;
        }catch(Exception e)
        {
            // Any failure while connecting, authenticating or sending counts as unsupported.
            return false;
        }
    }
}
