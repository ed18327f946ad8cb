/*
 * Reads two firmware revision bytes from a BMC, formats them as a version string and records it.
 * By default it writes a block to the node's SystemInfo file. Otherwise, in command-line mode, it
 * writes a per-IP log under the path set by setWritePath. Any exception gives N/A, and complete is
 * set either way.
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.deviceid.GbtGetDeviceCommand;
import Gbt.server.file.GbtFileWrite;

import java.util.ArrayList;

public class BMCVersion implements Runnable
{
	private String IPAddress;
	private String name;
	private String BMCVersion;
	private boolean writeFile;
	private String writeFilePath;
	private boolean complete;
	
	public BMCVersion(String IPAddress,String name)
	{
		writeFile=true;
		this.IPAddress=IPAddress;
		this.name=name;
		BMCVersion="";
		complete=false;
	}
	public void setWriteFile(boolean write)
	{
		writeFile=write;
	}
	
	public String getBMCVersion()
	{
		return BMCVersion;
	}
	
	public void setWritePath(String writePath)
	{
		writeFilePath=writePath;
	}
	
	public String getIP()
	{
		return IPAddress;
	}
	
	public boolean isComplete()
	{
		return complete;
	}
	
	public void run()
	{
		try
		{
			GbtGetDeviceCommand deviceID=new GbtGetDeviceCommand(IPAddress);
			byte[] FirmwareRevisionArray = new byte[] {deviceID.getFirmwareRevision1(),deviceID.getFirmwareRevision2()};
			// Masking with 0xff keeps bytes above 0x7F positive, so a byte of -1 becomes 255 and
			// prints as ff rather than ffffffff.
			int f1=(int)FirmwareRevisionArray[0]&0xff;
			int f2=(int)FirmwareRevisionArray[1]&0xff;
			// The major part is unpadded lowercase hex, so 0x0A gives a and 0x1A gives 1a.
			BMCVersion=Integer.toHexString(f1)+"."+convertor.bytesToHex(new byte[]{(byte) (f2 & 0xff)});
			// writeFile takes precedence; the log is written only when writeFile is off and
			// command-line mode is on.
			if(writeFile)
			{
				writeFile(BMCVersion);
			}
			else if(Define.UserDefine.commandLineMode)
			{
				writeLog();
			}
			complete=true;
		}
		catch(Exception e)
		{
			System.out.println("[BMCVersion] IP("+IPAddress+") exception: "+e);
			// On failure "N/A" is kept in memory and in the command-line log, but "--" is written to the SystemInfo file.
			BMCVersion="N/A";
			if(writeFile)
			{
				writeFile("--");
			}
			else if(Define.UserDefine.commandLineMode)
			{
				writeLog();
			}
			complete=true;
		}
	}
	
	private void writeLog()
	{
		ArrayList<String> records=new ArrayList<String>();
		records.add("BMC FW= "+BMCVersion);
		// If writeFilePath is unset, the file name starts with null, so setWritePath must be
		// called before run.
		new GbtFileWrite(writeFilePath+IPAddress+"_BMCVersion.log", records, false);
	}
	
	private void writeFile(String result)
	{
		ArrayList<String> records=new ArrayList<String>();
		records.add("=============BMC Info============\n");
		records.add("Version: "+result+"\n");
		// The file is named after name, not the IP; a write error is only printed.
		GbtFileWrite gw=new GbtFileWrite(Define.UserDefine.NodeInfoPath+name+"_SystemInfo", records, true);
		if(gw.isError())
		{
			System.out.println("Create file fail.."+gw.getExceptionMessage());
		}
		
		gw=null;
	}
	
	public static void main(String args[])
	{
		String ip="10.1.27.69";
		Define.UserDefine.loadProperties();
		BMCVersion b=new BMCVersion(ip,ip);
		b.setWriteFile(false);
		b.run();
	}
}
