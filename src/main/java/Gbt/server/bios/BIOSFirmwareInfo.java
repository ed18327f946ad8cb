/*
 * Holds one firmware record (subject, list of board names, firmware name and checksum), set once
 * in the constructor and read back through getters. The board list is kept and returned as the
 * same reference the caller passed in.
 */
package Gbt.server.bios;

import java.util.List;

public class BIOSFirmwareInfo 
{
	//Variable
	private String subject;
	private List<String> boardList;
	private String firmwarenamName;
	private long checksum;
	
	//Constructor
	public BIOSFirmwareInfo(
				String subject, 
				List<String> boardList, 
				String firmwarenamName, 
				long checksum
			) 
	{
		this.subject = subject;
		this.boardList = boardList;
		this.firmwarenamName = firmwarenamName;
		this.checksum = checksum;
	}

	//Method
	public String getSubject() {
		return subject;
	}

	public List<String> getBoardList() {
		return boardList;
	}

	public String getFirmwarenamName() {
		return firmwarenamName;
	}

	public long getChecksum() {
		return checksum;
	}
}
