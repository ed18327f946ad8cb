package Gbt.server.NodeManager;

import Gbt.server.keyinipmicommand.KeyInIpmiCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

/**
 * Sends one request built from a fixed seven-byte prefix plus the caller's reqData. After
 * sendCommand the getters read the reply by offset and throw NullPointerException if it never
 * succeeded.
 */
public class GetRdPkgConfig{
    private IpmiConnector connector;
    private ConnectionHandle handle;
    private CipherSuite cs;
    private KeyInIpmiCommandResponseData kid;
    private boolean hasSecondMessage;
    private String IPAddress;
    private int port;
    private String username;
    private String password;
    private byte NetFn=0X06;
    private byte CmdCode=(byte)0x34;
    private byte[] RequestData;

    public GetRdPkgConfig(String address,int port,String username,String password,byte[] reqData){
        CheckSum css=new CheckSum();
        this.IPAddress=address;
        this.port=port;
        this.username=username;
        this.password=password;
        // The same prefix appears in the policy, control and statistics classes; only the last
        // byte differs, 0x40 here. The bytes actually sent are what CheckSum.GetCheckSum returns
        // for prefix and reqData.
        byte[] Data={(byte)0x46,(byte)0x2C,(byte)0xB8,(byte)0x1C,
                      (byte)0x20,
                     (byte)0x00,
                     (byte)0x40};
        RequestData=css.GetCheckSum(Data,reqData);
    }
    public void sendCommand() throws Exception{
        try {
            // connect the node
            connector = new IpmiConnector(port);
            handle = connector.createConnection(InetAddress.getByName(IPAddress));       //get connection handles
            // Needs at least four cipher suites, or IndexOutOfBoundsException is thrown before a
            // session opens.
            cs = connector.getAvailableCipherSuites(handle).get(3);
            //connect the session
            connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
            connector.openSession(handle, username, password, null);
            //set the session privilege level
            hasSecondMessage = false;
            connector.sendMessage(handle, new SetSessionPrivilegeLevel(
                    IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
                    PrivilegeLevel.Administrator), hasSecondMessage);
            // The privilege step goes out with the flag false, but this command goes out with it
            // true.
            hasSecondMessage = true ;
            KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(
                    IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
                    NetFn, CmdCode,RequestData);
            kid=(KeyInIpmiCommandResponseData)connector.sendMessage(handle, keyinipmiCommand, hasSecondMessage);   //get response message
        } catch (Exception e) {
            throw e; 
        } finally {
            // The session and connection are closed only when a handle exists; tearDown runs
            // whenever the connector was created.
            if (connector != null) {
                if (handle != null) {
                    try {
                    	connector.closeSession(handle);
                    } catch (Exception closeEx) {
                    	// Thrown only when the BMC does not answer Close Session; the connection is still closed below.
                    }
                    connector.closeConnection(handle);
                }
                connector.tearDown();
            }
        }
    }
        //Offset:0:2
       //Format:hex(3bytes)
    public byte[] GetManufacturerID(){
        byte[]  ManufacturerID=new byte[3];
        for(int i=0;i<3;i++){
            // Bytes 0 to 2 are copied in the order received.
            ManufacturerID[i]=kid.getResponseData(i);
        }
        return ManufacturerID;
    }
    //Offset:3
        //Format:hex(one byte)
	/*Completion code
     00 - Operation success
         82 - NM Policy Alert Destination handle index is out of range
         83 - NM Policy Domain ID is not present
         84 - NM Policy ID (within Domain) is N ot present
         85 - NM Policy Trigger is not supported
         86 - NM Policy Target Limit is not supported
         87 - NM Policy Correction Time is not supported
         88 - NM Policy Statistics Reporting Period is not supported
         89 - NM Policy not available
     */
    public byte GetCompletionCode(){
        // Check for 0 here before trusting the other fields, since the getters read their offsets
        // regardless of this code.
        byte code=kid.getResponseData(3);
        return code;
    }
    //Offset:6
    //Format:hex(one byte)
    /*
     TCC_OFFSET_DELTA - Thermal Control Circuit Tjmax Offset Delta.
    This field communicates the operating conditions of the processor
    in two ways. First, it reports, in absolute values, a temperature
    at which the TCC activates as recorded in the IA32_TEMPERATURE_TARGET
    MSR 1A2h. The absolute TT is determined by subtracting the value of
    the TT field from the Tjmax field. Second, it reports, in absolute values,
    the temperature at which the TCC activates as specified in the
    IA32_TEMPERATURE_TARGET MSR 1A2h plus the TCC_OFFSET_DELTA.

     */
    public byte GetTjmax(){
        // Offset 6 is read without looking at the completion code.
        byte Tjmax=kid.getResponseData(6);
        return Tjmax;
    }
}
