/*
 * Reads the threshold settings of one sensor from a remote IPMI controller on a background thread.
 * run opens an IPMI v2.0 RMCP+ session at administrator privilege and sends a single Get Sensor
 * Threshold request for the given sensor number. It stores the reply, then closes the session in a
 * finally block before setting the complete flag. Callers poll isComplete and then isError before
 * reading the threshold getters, which all delegate to the stored reply.
 */
package Gbt.server.sdr;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.sdr.GetSensorThreshold;
import com.brireria.vxipmi.coding.commands.sdr.GetSensorThresholdResponseData;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

public class getSensorThresholds extends Thread
{
	private String IP;
	private byte sensorNumber;
	/**
	 * Both flags are written only by run: complete turns true after success and after failure
	 * alike, so error must be checked once complete is seen.
	 */
	private boolean error = false;
	private boolean complete = false;
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private GetSensorThresholdResponseData responseData;

	public getSensorThresholds(String IP,byte sensorNumber)
	{
		this.IP = IP;
		this.sensorNumber = sensorNumber;
	}
	/**
	 * Each threshold getter reads from responseData, which stays null if the request failed, so
	 * calling one after an error throws NullPointerException.
	 */
	public byte getReadableByte()
	{
		return responseData.getReadableByte();
	}
	public byte getUpperNonRecoverableThreshold()
	{
		return responseData.getUpperNonRecoverableThreshold();
	}
	public byte getUpperCriticalThreshold()
	{
		return responseData.getUpperCriticalThreshold();
	}
	public byte getUpperNonCriticalThreshold()
	{
		return responseData.getUpperNonCriticalThreshold();
	}
	public byte getLowerNonRecoverableThreshold()
	{
		return responseData.getLowerNonRecoverableThreshold();
	}
	public byte getLowerCriticalThreshold()
	{
		return responseData.getLowerCriticalThreshold();
	}
	public byte getLowerNonCriticalThreshold()
	{
		return responseData.getLowerNonCriticalThreshold();
	}
	public byte getSensorNumber()
	{
		return this.sensorNumber;
	}
	public boolean isComplete()
	{
		return this.complete;
	}
	public boolean isError()
	{
		return error;
	}

	public void run()
	{
		try
		{
			// Any failure in any session step lands in the catch below, and the finally still
			// tears down whatever was opened.
			createSession();
		}
		catch (Exception e)
		{
			System.out.println("[getSensorThresholds] ("+IP+") get threshold have exception: "+e.getMessage());
			error = true;
		}
		finally
		{
			closeSession();
			complete = true;
		}
	}
	private void createSession() throws Exception
	{
		// Every run takes its own port from SocketUtil.freePort for a new connector, so several of
		// these threads can run side by side.
		int port = SocketUtil.freePort.get();
		connector = new IpmiConnector(port);
		handle = connector.createConnection(InetAddress.getByName(IP));
		// Picks the fourth cipher suite the controller reports; if fewer than four are offered,
		// get throws and run records an error.
		cs = connector.getAvailableCipherSuites(handle).get(3);
		// Capabilities are queried with the chosen suite before openSession, which relies on that
		// exchange on the same handle.
		connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
		connector.openSession(handle, Define.UserDefine.username, Define.UserDefine.password, null);
		System.out.println("[getSensorThresholds] Session open with "+IP+" to get threshold");
		// The cast assumes the reply to a GetSensorThreshold request is
		// GetSensorThresholdResponseData; the false argument is passed unchanged to sendMessage.
		responseData = (GetSensorThresholdResponseData) connector.sendMessage(handle, new GetSensorThreshold(IpmiVersion.V20, handle.getCipherSuite(), AuthenticationType.RMCPPlus, sensorNumber),false);
		// Pauses 300 ms after the reply arrives and before the session is closed in run's finally.
		Thread.sleep(300);
		System.out.println("[getSensorThresholds] Get "+IP+" threshold complete.");
	}
	private void closeSession()
	{
		try
		{
			// connector or handle is still null when createSession failed before creating it, so
			// only the parts that exist are closed.
			if(connector != null)
			{
				if(handle != null)
				{
					connector.closeSession(handle);
					connector.closeConnection(handle);
				}
				// tearDown runs even when no handle was made, releasing the connector itself.
				connector.tearDown();
			}
		}
		catch(Exception e)
		{
			System.out.println("[getSensorThresholds] "+IP+" Close session fail.");
			e.printStackTrace();
		}
	}
	
	/**
	 * main calls run directly rather than start, so the request completes on the calling thread
	 * and the getters can be read right away.
	 */
	public static void main(String [] s)
	{
		Define.UserDefine.loadProperties();
		String ip = "10.1.27.104";
		byte id = (byte)0x24;
		getSensorThresholds gs = new getSensorThresholds(ip, id);
		gs.run();
		System.out.printf("%02X ",gs.getUpperNonCriticalThreshold());
		System.out.printf("%02X ",gs.getLowerCriticalThreshold());
	}
}
