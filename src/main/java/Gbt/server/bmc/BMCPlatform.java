/*
 * Queries a BMC for a two-byte product ID and a firmware version through GbtGetDeviceCommand, then
 * classifies the platform by comparing those bytes with fixed values. run must finish before the
 * predicates mean anything. It sets complete on success and on failure, and it sets error when the
 * query throws. While error is set, every predicate except isGreenPickCMC returns false.
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.deviceid.GbtGetDeviceCommand;

public class BMCPlatform implements Runnable
{
	private String IPAddress;
	private byte[] BMCPlatform;
	private String BMCVersion;
	private boolean error;
	private boolean complete;
	/**
	 * These are compared as bytes against the product ID; specific1 is tested against index 1 in
	 * isAPM and isCavium but against index 0 in isSpecific.
	 */
	private static byte old=0x0,grantley=0x0001,specific1=0x0002,specific2=0x0003;
	private static byte purleyHigh=0x01;
	private static byte MB10High=0x4;
	
	public BMCPlatform(String IPAddress)
	{
		// The array holds two zero bytes until run replaces it, so before run isAST2400,
		// isGrantley and isAPM all return false.
		BMCPlatform=new byte[2];
		BMCVersion="";
		error=false;
		complete=false;
		this.IPAddress=IPAddress;
		complete=false;
	}
	
	public boolean isError()
	{
		return error;
	}
	
	public boolean isComplete()
	{
		return complete;
	}
	
	public boolean isMB10()
	{
		if(error)
		{
			return false;
		}
		else if(BMCPlatform[1]==MB10High)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean isAST2500()
	{
		if(error)
		{
			return false;
		}
		else
		{
			// Keeps only the upper nibble of index 0, so 0x53 becomes 0x50, which matches the
			// third branch when index 1 equals purleyHigh.
			byte result = (byte) (BMCPlatform[0] & 0xF0);
			if (BMCPlatform[1] == (byte) 0x07 && BMCPlatform[0] == (byte) 0x5B)
			{
				return true;
			}
			else if (BMCPlatform[1] == (byte) 0x07 && BMCPlatform[0] == (byte) 0x5A)
			{
				return true;
			}
			else if (BMCPlatform[1] == purleyHigh && result == (byte) 0x50)
			{
				return true;
			}
			else if (BMCPlatform[1] == purleyHigh && result == (byte) 0x30)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	public boolean isAST2400()
	{
		if(error)
		{
			return false;
		}
		else
		{
			// True for any nonzero index 1, including IDs that isGrantley or isMB10 also
			// recognise.
			if(BMCPlatform[1]!=old)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	public boolean isGrantley()
	{
		if(error)
		{
			return false;
		}
		else
		{
			if(BMCPlatform[1]==grantley)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	public boolean isAPM()
	{
		if(error)
		{
			return false;
		}
		else
		{
			if(BMCPlatform[1]==specific1&&BMCPlatform[0]==(byte)0x02)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	public boolean isCavium()
	{
		if(error)
		{
			return false;
		}
		else
		{
			// Uses the same index 1 as isAPM, which wants index 0 of 0x02, so the two never both
			// match.
			if(BMCPlatform[1]==specific1&&(BMCPlatform[0]==(byte)0x05||BMCPlatform[0]==(byte)0x06||BMCPlatform[0]==(byte)0x07))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	public boolean isSpecific()
	{
		if(error)
		{
			return false;
		}
		else
		{
			// Unlike isAPM and isCavium, this tests specific1 and specific2 against index 0 only.
			if(BMCPlatform[0]==specific1||BMCPlatform[0]==specific2)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	public boolean isG450CMC()
	{
		if(error)
		{
			return false;
		}
		else
		{
			if(BMCPlatform[1]==(byte)0xFF&&BMCPlatform[0]==(byte)0x20)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	public boolean isGreenPickCMC()
	{
		// Does not consult error, so after a failed run it tests whatever array is held, possibly
		// the initial zeros.
		if(BMCPlatform[1]==(byte)0xFF&&BMCPlatform[0]==(byte)0x23)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public byte[] getProductID()
	{
		// Returns the held array itself, so writing into it changes what every predicate reports.
		return BMCPlatform;
	}
	
	public String getBMCVersion()
	{
		return BMCVersion;
	}
	
	public String getIP()
	{
		return IPAddress;
	}
	
	public void run()
	{
		try 
		{
			GbtGetDeviceCommand gd=new GbtGetDeviceCommand(IPAddress);
			// An array shorter than two bytes makes the print below throw, and the catch then sets
			// error.
			BMCPlatform=gd.getProductID();
			BMCVersion=gd.getBMCVersion();
			System.out.println(String.format("0x%02X 0x%02X", BMCPlatform[0],BMCPlatform[1]));
			gd=null;
			error = false;
		} 
		catch (Exception e) 
		{
			error = true;
			System.out.println("[BMCType] Get device ID fail!");
		}
		// Reached on both paths, so a caller polling isComplete must still check isError.
		complete = true;
	}
	
	public static void main(String[] args)
	{
		Define.UserDefine.loadProperties();
		String ip="10.1.27.39";
		BMCPlatform bt=new BMCPlatform(ip);
		
		bt.run();
		
		System.out.println(ip+" platform is AST2400: "+bt.isAST2400());
		System.out.println(ip+" platform is grantley: "+bt.isGrantley());
		System.out.println(ip+" platform is Cavium: "+bt.isCavium());
		System.out.println(ip+" platform is APM: "+bt.isAPM());
		System.out.println(ip+" platform is Specific: "+bt.isSpecific());
		System.out.println(ip+" platform is G450: "+bt.isG450CMC());
		System.out.println(ip+" platform is MB10: "+bt.isMB10());
		System.out.println(ip+" platform is error: "+bt.isError());
	}
}
