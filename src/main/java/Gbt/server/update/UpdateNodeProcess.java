/*
 * Updates one node's firmware through its BMC. run chooses the image by update type: for BMC and
 * BIOS it searches a directory named after the firmware file and keeps the first image whose
 * checksum matches; for the other types it takes the firmware file itself. It then copies the
 * image into the TFTP directory under the serial ID. updateUsingIPMI drives the BMC through
 * download, start, progress polling and a terminal command. run then deletes the copy and writes
 * updateLog to a file. Callers read the outcome from the complete and critical flags, so setters
 * must run before run.
 */
package Gbt.server.update;

import Gbt.server.bmc.BMCPlatform;
import Gbt.server.bmc.GbtBMCUpdateControlCommand;
import Gbt.server.bmc.GbtBMCUpdateStateCommand;
import Gbt.server.checksum.GIGABYTEChecksum;
import Gbt.server.checksum.RBUChecksum;
import Gbt.server.file.CopyFile;
import Gbt.server.file.FileSearch;
import Gbt.server.file.GbtFileWrite;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class UpdateNodeProcess implements Runnable
{	
	private UpdateNodeInfo nodeInfo;
	private String localIP;
	/**
	 * Used as a plain prefix for the log file name, with no separator added: "logs/" gives
	 * "logs/<BMC IP>_updateLog".
	 */
	private String searchFirmwarePath;
	private String imageName;
	private String tftpPath;
	/**
	 * Messages collect here and are written to file only at the end of run.
	 */
	private ArrayList<String> updateLog = new ArrayList<String>();
	private String serialID = "";
	private byte updateType;
	private String updateTypeString = "";
	private boolean examChecksum = true;
	/**
	 * Set by whichever scan method runs; it becomes the extension of the copied file.
	 */
	private String firmwareExtension = "";
	private boolean preserveSetting = false;
	/**
	 * True marks a failed update; only a successful final status sets it back to false.
	 */
	private boolean critical = false;
	private boolean complete = false;

	public static final String Success = "Success";
	public static final String Fail = "Fail";
	/**
	 * The chosen value is both compared in run and sent as the single update-type byte of the
	 * control command.
	 */
	public static byte UPDATE_BMC = 0x0;
    public static byte UPDATE_BIOS = 0x02;
	public static byte UPDATE_PSU = 0x06;
	public static byte UPDATE_CPLD_bpb = 0x4;
	public static byte UPDATE_CPLD_MB = 0x5;



	public UpdateNodeProcess(UpdateNodeInfo nodeInfo, String localIP, String searchFirmwarePath, String tftpPath, byte updateType)
	{
		this.nodeInfo = nodeInfo;
		this.localIP = localIP;
		this.searchFirmwarePath = searchFirmwarePath;
		this.updateType = updateType;
		File f = new File(tftpPath);
		// Made absolute with a trailing separator so file names can be appended directly: "tftp"
		// becomes "<working dir>/tftp/".
		this.tftpPath = f.getAbsolutePath() + File.separator;
	}
	
	public void setSerialID(String serialID)
	{
		this.serialID = serialID;
	}

	public void setExamChecksum(boolean flag)
	{
		this.examChecksum = flag;
	}
	
	public void setPreserveFlag(boolean flag)
	{
		this.preserveSetting = flag;
	}
	
	public boolean isComplete()
	{
		return complete;
	}
	
	public boolean isCritical()
	{
		return critical;
	}
	@Override
	public void run()
	{
		
		// Strips only the extension, so "fw/rom.zip" gives the directory "fw/rom" to search.
		String dirPath=FilenameUtils.removeExtension(this.nodeInfo.getFirmwareInfo().getFirmwarePath());
		if(updateType==UPDATE_BMC){
			imageName = autoScantImgName(dirPath,"img");
		}else if(updateType==UPDATE_BIOS){
			imageName = autoScantImgName(dirPath,"rbu");
		}
		else if(updateType==UPDATE_PSU){
			// PSU and CPLD images are the firmware file itself, with no search or checksum.
			String dirPath_PSU_CPLD=nodeInfo.getFirmwareInfo().getFirmwareName();
			imageName = autoScant_PSU_CPLD_ImgName("./",nodeInfo.getFirmwareInfo().getFirmwareName(),"hex");
		}
		else if(updateType==UPDATE_CPLD_MB){
			String dirPath_PSU_CPLD=nodeInfo.getFirmwareInfo().getFirmwareName();
			imageName = autoScant_PSU_CPLD_ImgName("./",nodeInfo.getFirmwareInfo().getFirmwareName(),"jbc");
		}		
		else if(updateType==UPDATE_CPLD_bpb){
			String dirPath_PSU_CPLD=nodeInfo.getFirmwareInfo().getFirmwareName();
			imageName = autoScant_PSU_CPLD_ImgName("./",nodeInfo.getFirmwareInfo().getFirmwareName(),"vme");
		}						

		
		// An empty name means no image was found or none passed the checksum; nothing is copied
		// and no log file is written.
		if (imageName.equals(""))
		{
			updateLog.add("Cannot get image name, end process!");
			complete = true;
			critical = true;
			return;	
		}
		
		//Copy image to tftp path with serial ID name.
		String copiedImageName = serialID + "." + firmwareExtension;
		// The source is the image path that the scan method stored, so the scan must run before
		// the copy.
		new CopyFile(nodeInfo.getFirmwareInfo().getImgPath(), tftpPath + copiedImageName);
		updateUsingIPMI(copiedImageName,updateType);
		System.out.println("[UpdateNodeProcess] Update process end, delete:" + tftpPath + copiedImageName);
		File f = new File(tftpPath + copiedImageName);
		// The copy is removed whatever the result, and the outcome of delete is ignored.
		f.delete();
		new GbtFileWrite(searchFirmwarePath + nodeInfo.getBMCIP() + "_updateLog", updateLog, false);
		complete = true;
	}
	
	private void updateUsingIPMI(String copiedImageName,byte updateType)
	{
		String processingMsg = "";
		String targetBMCIP = nodeInfo.getBMCIP();
		byte[] productIDinReqData;

		// CMC nodes send their own product ID; all other nodes send a fixed two-byte value.
		if (nodeInfo.isCMC())
			productIDinReqData = nodeInfo.getProductID();
		else
			productIDinReqData = new byte[]{0x04, 0x00};
		
		processingMsg = "Order BMC start to download image file.";
		System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") " + processingMsg);
		updateLog.add(processingMsg + "\n");
			
		try
		{
			// One command object serves every phase: each set call picks the request, and the next
			// run sends it.
			GbtBMCUpdateControlCommand bcc = new GbtBMCUpdateControlCommand(localIP, targetBMCIP, copiedImageName, productIDinReqData, new byte[]{updateType});
			bcc.setTransfer();
			bcc.run();
			Thread.sleep(2 * 1000);

			GbtBMCUpdateStateCommand bus = new GbtBMCUpdateStateCommand(targetBMCIP);
			int retry = 0;
			
			// Download wait: at most 40 polls 2 s apart, about 80 s; a fail status ends the whole
			// update at once.
			while (!bus.isReady() && retry < 40)
			{
				bus.run();
				processingMsg = bus.getStatus();
				System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") " + processingMsg);
				updateLog.add(processingMsg + "\n");
				retry++;
				processingMsg = bus.getStatus();
				Thread.sleep(2 * 1000);
				if (bus.isFail())
				{
					processingMsg =  bus.getStatus();
					updateLog.add(bus.getStatus() + "\n");
					critical = true;
					complete = true;
					return;
				}
					
			}
			
			// After 40 polls without ready the update is marked critical; complete is set later by
			// run.
			if (!bus.isReady()) // download image time out
			{
				critical = true;
				processingMsg = "Download image timeout!";
				System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") " + processingMsg);
				updateLog.add(processingMsg + "\n");
				
				processingMsg = "Can't download image.";
				return;
			}
			else // image file ready
			{
				Thread.sleep(10 * 1000);
				
				processingMsg = "Image file ready, start update!";
				System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") " + processingMsg);
				updateLog.add(processingMsg + "\n");

				bcc.settUpdate();
				bcc.run();

				Thread.sleep(5 * 1000);
				// Starting at 1 means the start command is re-sent at retries 5, 10 and 15, within
				// at most 19 polls of about 2 s each.
				retry = 1;
				bus.run();
				
				while (!bus.isProgress() && retry < 20)
				{		
					if (retry % 5 == 0) // resend start flag every fifth retry
					{
						processingMsg = "Send start update again.";
						System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") " + processingMsg);
						updateLog.add(processingMsg + "\n");
						
						bcc.settUpdate();
						bcc.run();
					}
		
					Thread.sleep(2 * 1000);
					bus.run();
					
					processingMsg = bus.getStatus();
					System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") " + processingMsg);
					updateLog.add(processingMsg + "\n");
					
					retry++;
					
					processingMsg = bus.getStatus();
				}

				if (bus.isProgress()) // start update
				{
					System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") Update in progress...");
					
					bcc.setCheckStatus(); // send check status
					bcc.run();
					Thread.sleep(2 * 1000);
					bus.run();
					
					// At most 450 polls of about 4 s (30 minutes); a BMC that stops answering leaves
					// complete and fail unset, and the update then counts as failed.
					retry = 0;
					while (!bus.isComplete() && !bus.isFail() && retry < 450)
					{
						System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") Send report status.");
						bcc.setCheckStatus(); // send check status
						bcc.run();
						Thread.sleep(2 * 1000);
						bus.run();
						
						processingMsg = bus.getStatus();
						System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") " + processingMsg);
						updateLog.add(processingMsg + "\n");
						
						Thread.sleep(2 * 1000);
						
						processingMsg = bus.getStatus();
						retry++;
					}
					
		
					// Success needs complete without fail; the terminal command then carries the
					// preserve-settings flag.
					if (bus.isComplete() && !bus.isFail()) // update success
					{
						critical = false;
						processingMsg = "Update success!";
						System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") " + processingMsg);
						updateLog.add(processingMsg + "\n");
						bcc.setTerminalCmd(preserveSetting);
						bcc.run();

						// The 60 s wait blocks this thread, so run marks the node complete only
						// after the BMC restart wait.
						if (updateType == UPDATE_BMC)
						{
							processingMsg = "Restart BMC....Waitting for 60 seconds.";
							System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") " + processingMsg);
							updateLog.add(processingMsg + "\n");
							Thread.sleep(60 * 1000);
						}
		
					}					
					else
					{
						critical = true;
						processingMsg = "Update fail!";
						System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") " + processingMsg);
						updateLog.add(processingMsg + "\n");

						
						processingMsg = "Update fail!";
					}
				}
				else // BMC time out
				{
					critical = true;
					processingMsg = "Wait BMC timeout, update fail!";
					System.out.println("[UpdateNodeProcess] (" + targetBMCIP + ") " + processingMsg);
					updateLog.add(processingMsg + "\n");
					processingMsg = "BMC is timeout.";
				}
			}
			
			
		}
		catch(Exception e)
		{
			critical = true;
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Lists files matching ".extension" under the directory and tries them in result order. It
	 * returns the first name whose checksum passes and stores that file's path as the image path.
	 * It returns "" if nothing is found or nothing matches.
	 */
	private String autoScantImgName(String firmwareImgPath, String extension)
	{
		firmwareExtension = extension;
		System.out.println("[UpdateNodeProcess] Find firmware img in : " + firmwareImgPath);
		FileSearch fileSearch = new FileSearch();
		fileSearch.setContain(true);
		fileSearch.searchDirectory(new File(firmwareImgPath), "." + extension);
		int count = fileSearch.getResultPath().size();

		if (count != 0)
		{
	    	// The name list and the path list share indexes.
	    	for (int i = 0; i < fileSearch.getResultName().size(); i++)
	    	{
	    		String tempImgName = (String) fileSearch.getResultName().get(i);
	    		String tempImgPath = (String) fileSearch.getResultPath().get(i);
				System.out.println("[UpdateNodeProcess] Auto detect img name : " + tempImgName);
				System.out.println("[UpdateNodeProcess] Check is img correct : " + tempImgPath);
				firmwareImgPath = tempImgPath;
				if ( examChecksum(nodeInfo.getFirmwareInfo().getChecksum(), firmwareImgPath, nodeInfo.getBMCPlatform()))
				{
					nodeInfo.getFirmwareInfo().setImgPath(firmwareImgPath);
					return tempImgName;
				}
	    		
	    	} return "";
			
		} 
		else 
		{
			System.out.println("[UpdateNodeProcess] No image file found!");
			return "";
		}	
	}
	
	/**
	 * The image is the firmware file itself, wherever it was given; the file is not checked for
	 * existence.
	 */
	private String autoScant_PSU_CPLD_ImgName(String firmwareImgPath, String firmwareImgName, String extension)
	{
		firmwareExtension = extension;
		System.out.println("[UpdateNodeProcess] Find firmware img in : " + firmwareImgPath);
		System.out.println("firmwareImgName : " +firmwareImgName);	
		System.out.println("firmwareImgPath : " +firmwareImgPath);	
		
		
		String tempImgName = firmwareImgName;
		// The stored image path is the full firmware path; the directory argument is only printed.
		String tempImgPath = nodeInfo.getFirmwareInfo().getFirmwarePath();
		
		firmwareImgPath=tempImgPath;
		nodeInfo.getFirmwareInfo().setImgPath(firmwareImgPath);
		return tempImgName;
	}

	
	/**
	 * BMC images use the GIGABYTE checksum and BIOS images the RBU checksum, and the result is
	 * compared with the checksum from the release note. Any other type leaves fileCheck at 0 and
	 * fails. A zero computed value or a zero note value both count as failure.
	 */
	private boolean examChecksum(long checksum, String targetImgPath, BMCPlatform platform)
	{
		int fileCheck = 0;

		if (updateType == UPDATE_BMC)
		{
			GIGABYTEChecksum cs = new GIGABYTEChecksum(targetImgPath);
			fileCheck = cs.getValue();
		}
			
		else if (updateType == UPDATE_BIOS)
		{
			RBUChecksum rc = new RBUChecksum(targetImgPath, false);
			fileCheck = rc.getValue();
		}
		if (updateType == UPDATE_PSU)
		{
			return true;
		}		
		
		if (fileCheck == 0)
		{
			String msg = "Caculate img checksum fail!";
			System.out.println("[UpdateNodeProcess]" + msg );
			updateLog.add(msg + "\n");
			return false;
		}

		// "%4X" pads to at least four uppercase hex digits, so 0xAB prints as "  AB".
		String msg = "Caculate checksum of img file: " + String.format("%4X",fileCheck);
		updateLog.add(msg + "\n");
		System.out.println("[UpdateNodeProcess] " + msg );
		
		if (checksum == 0)
		{
			msg = "Can't find checksum in release note!";
			System.out.println("[UpdateNodeProcess]" + msg);
			updateLog.add(msg + "\n");
			return false;
		}
		
		msg = "Read checksum from note: " + String.format("%4X", checksum);
		updateLog.add(msg + "\n");
		System.out.println("[UpdateNodeProcess] " + msg );
		
		// The int is widened to long, so both must hold the same number; 0x1234 matches a note
		// value of 4660.
		if (fileCheck != checksum)
		{
			msg = "Checksum is not equal!!";
			System.out.println("[UpdateNodeProcess] " + msg);
			updateLog.add(msg + "\n");
			return false;
		}

		return true;
	}
	
}
