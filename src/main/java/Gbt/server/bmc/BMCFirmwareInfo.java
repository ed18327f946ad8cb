/*
 * Holds one firmware record, a list of project names, a firmware name, an integer checksum and a
 * version string, each set once by the constructor and returned by its getter.
 */
package Gbt.server.bmc;

import java.util.List;

public class BMCFirmwareInfo 
{
	private List<String> projectName;
	private String firmwarenamName;
	private String version;
	private int checksum;
	
	/**
	 * The argument order puts checksum before version.
	 */
	public BMCFirmwareInfo(List<String> projectName,String firmwarenamName,int checksum,String version)
	{
		this.projectName=projectName;
		this.firmwarenamName=firmwarenamName;
		this.checksum=checksum;
		this.version = version;
	}
	
	public List<String> getProjectName()
	{
		return projectName;
	}
	
	public String getFirmwarenamName()
	{
		return firmwarenamName;
	}
	
	public int getChecksum()
	{
		return checksum;
	}
	
	public String getVersion()
	{
		return version;
	}
}
