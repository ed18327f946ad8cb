/*
 * Fetches one BMC's system event log summary over an IPMI 2.0 RMCP+ session. Callers must call
 * setSession, then run, before any getter, since the getters read the response that run stores;
 * closeSession releases the session afterwards. run also prints the log version, entry count and
 * the last add and erase timestamps to standard output.
 */
package Gbt.server.sel;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.sel.GetSelInfo;
import com.brireria.vxipmi.coding.commands.sel.GetSelInfoResponseData;
import com.brireria.vxipmi.coding.commands.sel.ReserveSel;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;
import java.text.SimpleDateFormat;

public class GetSELInfo {
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	/**
	 * Null until run succeeds, so each getter throws NullPointerException if called earlier.
	 */
	private GetSelInfoResponseData kid;
	private boolean hasSecondMessage = false;
	private String IPAddress;
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
	
	
	
	/**
	 * Only stores the address; no network traffic happens until setSession.
	 */
	public GetSELInfo(String NodeIP) throws Exception{
		IPAddress = NodeIP;
	}
	
	/**
	 * Same handshake as GetSEL.setSession: a port from SocketUtil.freePort, the fourth offered
	 * cipher suite (fewer than four throws) and administrator privilege. The reservation request
	 * is sent but its response is discarded.
	 */
	public void setSession() throws Exception{
		System.out.println("[GetSELInfo] Start getting "+IPAddress+ " SEL info...");
		
		int port = SocketUtil.freePort.get();
		
		connector = new IpmiConnector(port);
		
		this.handle = connector.createConnection(InetAddress.getByName(IPAddress));

		/* Get available cipher suites */
		cs = connector.getAvailableCipherSuites(handle).get(3);
		
		/* Discover BMC capabilities of cipher suites (for specified privilege level) used to select IPMI versions */
		connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
		
		/* Open session */
		connector.openSession(handle, username, password, null);
		System.out.println("[GetSELInfo] "+IPAddress + " Session open");
		
		hasSecondMessage = false;
		connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator), hasSecondMessage);
		ReserveSel rs = new ReserveSel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus);
		connector.sendMessage(handle, rs, hasSecondMessage);
	}
	
	/**
	 * Sends the privilege level again on the session setSession opened, then keeps the summary
	 * response for the getters; calling it before setSession fails because connector is still
	 * null.
	 */
	public void run() throws Exception{
		/* Set privilege level */
		connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator), hasSecondMessage);
		
		/* Get SEL information */
		GetSelInfo sl = new GetSelInfo(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus);
		kid = (GetSelInfoResponseData) connector.sendMessage(handle, sl, hasSecondMessage);
		System.out.print("[GetSELInfo] SelVersion: "+kid.getSelVersion());
		System.out.print(" Entries count: "+kid.getEntriesCount());
		System.out.print(" AdditionTimestamp: "+kid.getAdditionTimestamp());
		System.out.println(" EraseTimestamp: "+kid.getEraseTimestamp());
	
	}
	
	/**
	 * A failed closeSession is printed and teardown continues, so the connection is still closed
	 * and the connector torn down; nothing happens if setSession never created a connector.
	 */
	public void closeSession(){
		if(connector!=null){
			/* Close session */
			if(handle!=null){
				try {
					connector.closeSession(handle);
				} catch (Exception e) {
					e.printStackTrace();
				}
				connector.closeConnection(handle);
			}
			/* Tear down the connection */
			connector.tearDown();  
		}
	}
	
	public int getSelVersion(){
		return kid.getSelVersion();
	}
	
	public int getEntriesCount(){
		return kid.getEntriesCount();
	}
	/**
	 * Formatted in the JVM default time zone, unlike GetSEL.getTimeStamp which uses GMT, so the
	 * same instant can print differently.
	 */
	public String getAdditionTimestamp(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String dateString = sdf.format(kid.getAdditionTimestamp());
	    return dateString;
	}
	public String getEraseTimestamp(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String dateString = sdf.format(kid.getEraseTimestamp());
	    return dateString;
	}
}
