/*
 * Queries statistics from a server's management controller, doing all of its work inside the
 * constructor. It builds the request from a fixed header and the caller's bytes, opens and
 * authenticates an IPMI v2.0 session, raises the privilege, sends the command and stores the reply
 * in kid, and then closes everything. Because any failure makes the constructor throw, every
 * instance a caller holds has already finished its exchange. The Get methods only slice kid.
 * Failures are printed to standard output with the target address and then rethrown.
 */
package Gbt.server.NodeManager;

import Gbt.server.keyinipmicommand.KeyInIpmiCommand;
import Gbt.server.keyinipmicommand.KeyInIpmiCommandResponseData;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.payload.lan.IPMIException;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

public class GetNodeManagerStatistics {
	 private KeyInIpmiCommandResponseData kid;
	 private boolean hasSecondMessage;
	 private byte NetFn   = 0x06;
	 private byte CmdCode = 0x34;
	 private byte[] RequestData;
	 /**
	  * connector and handle are package-private and keep pointing at the torn-down connection
	  * after the constructor returns.
	  */
	 IpmiConnector connector;
	 ConnectionHandle handle;
	    
	 public GetNodeManagerStatistics( String IPAddress, int port,
			                          String username, String password,
			                          byte[] reqData) throws Exception {
		 // The address, port and credentials are used only inside this constructor and are not
		 // kept in fields.
		 CheckSum css = new CheckSum();

		 // Only the last byte of this header differs from the sibling query classes. GetCheckSum
		 // merges the header with reqData.
		 byte[] Data = { (byte) 0x46 , (byte) 0x2C , (byte) 0xB8 , (byte) 0x1C ,
                     (byte) 0x20 , (byte) 0x00 , (byte) 0xC8 };
		 this.RequestData = css.GetCheckSum(Data, reqData);
	        
		 try {
			 connector = new IpmiConnector(port);
			 handle = connector.createConnection(InetAddress.getByName(IPAddress));

	         // The cipher suite at index 3 is kept in a local variable, since nothing after the
	         // constructor needs it.
	         CipherSuite cs = connector.getAvailableCipherSuites(handle).get(3);
	         connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);

	         connector.openSession(handle, username, password , null);
	         
	        hasSecondMessage = false;
	        
	        connector.sendMessage(handle, new SetSessionPrivilegeLevel(
                      IpmiVersion.V20, cs, AuthenticationType.RMCPPlus,
                      PrivilegeLevel.Administrator
                      ), hasSecondMessage);

		    // The flag switches to true only for the keyed-in command; the privilege change above
		    // went out with false.
		    hasSecondMessage = true;
		    KeyInIpmiCommand keyinipmiCommand = new KeyInIpmiCommand(IpmiVersion.V20, cs, 
		  		          AuthenticationType.RMCPPlus, NetFn, CmdCode, RequestData);
	        kid = (KeyInIpmiCommandResponseData) connector.sendMessage(handle, keyinipmiCommand, 
      		              hasSecondMessage);
		  }
		  catch (IPMIException ipmie) {
			  // IPMI protocol errors are caught first, so they are logged with their message only
			  // and skip the stack trace printed by the generic branch.
			  System.out.println("[GetNodeManagerStatistic] IP("+IPAddress+") ipmiexception: "+ipmie);
			  throw ipmie;
		  }
		  catch (Exception e) {
			  System.out.println("[GetNodeManagerStatistic] IP("+IPAddress+") exception: "+e);
			  e.printStackTrace();
			  throw e;
		  }
		  finally {
			  // tearDown runs whenever the connector exists, including when createConnection
			  // failed and handle is null.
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
		  
		// Get the respense data
		 public byte[] GetManufacturerID() {
			 byte[] ManufacturerID = new byte[3];
			 for ( int i = 0; i < 3; ++i) {
				 ManufacturerID[i]= kid.getResponseData(0+i);
			 }
			 return (ManufacturerID);
		 }
			 
		 /**
		  * The reply layout is 3-4 for this value, then 5-6, 7-8 and 9-10 for the other values.
		  * After those come four bytes at 11-14, four at 15-18 and a single byte at 19.
		  */
		 public byte[] GetCurrentValue() {
			 byte[] CurrentValue = new byte[2];
			 for ( int i = 0; i < 2; ++i) {
				 CurrentValue[i] = kid.getResponseData(0+3+i);
			 }
			 return (CurrentValue);
		 }
		   
		 public byte[] GetMinimumValue() {
			 byte[] MinimumValue = new byte[2];
			 for ( int i = 0; i < 2; ++i) {
				 MinimumValue[i] = kid.getResponseData(0+5+i);
			 }
			 return (MinimumValue);
		 }
		   
		 public byte[] GetMaximumValue() {
			 byte[] MaximumValue = new byte[2];
			 for ( int i = 0; i < 2; ++i) {
				 MaximumValue[i] = kid.getResponseData(0+7+i);
			 }
			 return (MaximumValue);
		 }
		   
		 public byte[] GetAverageValue() {
			 byte[] AverageValue = new byte[2];
			 for ( int i = 0; i < 2; ++i) {
				 AverageValue[i] = kid.getResponseData(0+9+i);
			 }
			 return (AverageValue);
		 }
		   
		 /**
		  * Returns indices 11 to 14 in reply order, with no conversion to a number or a time.
		  */
		 public byte[] GetTimestamp() {
			 byte[] Timestamp = new byte[4];
			 for ( int i = 0; i < 4; ++i) {
				 Timestamp[i] = kid.getResponseData(0+11+i);
			 }
			 return (Timestamp);
		 }
		   
		 public byte[] GetStatisticsReport() {
			 byte[] StatisticsReport = new byte[4];
			 for ( int i = 0; i < 4; ++i) {
				 StatisticsReport[i] = kid.getResponseData(0+15+i);
			 }
			 return (StatisticsReport);
		 }
		   
		 public byte GetDomainIDPolicyState() {
			 byte DomainIDPolicyState = kid.getResponseData(0+19);
			 return (DomainIDPolicyState);
		 }
}
