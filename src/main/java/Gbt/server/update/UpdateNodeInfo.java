/*
 * Holds what is known about one BMC node: identity that run reads from the BMC, plus firmware info
 * and an update result that other code sets. run asks askProjectName for the board and product
 * names, then runs a BMCPlatform probe for the product ID, the BMC version and whether the node is
 * a CMC. UpdateNodeProcess reads the product ID, the CMC flag, the platform and the firmware info.
 * UpdateMainClass.getFailNodes reads the complete and success flags.
 */
package Gbt.server.update;

import Gbt.server.bmc.BMCPlatform;
import Gbt.server.bmc.function.askProjectName;

public class UpdateNodeInfo implements Runnable
{
	private String BMCIP = "";
	private String BMCVer = "";
	private String boardProduct = "";
	private String productName = "";
	/**
	 * Null until run has finished; for CMC nodes UpdateNodeProcess puts it in the update request.
	 */
	private byte[] productID;
	private String updateResult = "";
	private FirmwareInfoNew firmwareInfo = null;
	private BMCPlatform bmcPlatform;
	private boolean isCMC = false;
	private boolean complete = false;
	/**
	 * Changed only through setUpdateSuccessFlag; run never sets it.
	 */
	private boolean success = false;

	public UpdateNodeInfo(String IP)
	{ 
		this.BMCIP = IP;
	}
	
	public String getBMCIP()
	{
		return BMCIP;
	}
	
	public String getBMCVersion()
	{
		return BMCVer;
	}
	
	public String getBoardProduct()
	{
		return boardProduct;
	}
	
	public String getProductName()
	{
		return productName;
	}
	
	public byte[] getProductID() 
	{
		return productID;
	}
	
	public String getUpdateResult()
	{
		return updateResult;
	}
	
	public FirmwareInfoNew getFirmwareInfo()
	{
		return firmwareInfo;
	}
	
	public BMCPlatform getBMCPlatform()
	{
		return bmcPlatform;
	}
	
	public boolean isCMC()
	{
		return isCMC;
	}
	
	public void setFirmwareInfo(FirmwareInfoNew info)
	{
		this.firmwareInfo = info;
	}
	
	public void setUpdateResult(String result)
	{
		this.updateResult = result;
	}
	
	public void setUpdateSuccessFlag(boolean result)
	{
		this.success = result;
	}
	
	public boolean isComplete()
	{
		return complete;
	}
	
	public boolean isSuccess()
	{
		return success;
	}
	
	@Override
	public void run()
	{
		// Reset first, so a repeated run reads as unfinished until every field is refreshed; if a
		// query throws, complete stays false.
		complete = false;
		askProjectName apn = new askProjectName(BMCIP);
		boardProduct = apn.getBoardProduct();
		productName = apn.getProductName();

		bmcPlatform = new BMCPlatform(BMCIP);
		bmcPlatform.run();
		productID = bmcPlatform.getProductID();
		BMCVer = bmcPlatform.getBMCVersion();
		// Either CMC platform check makes the node a CMC.
		isCMC = bmcPlatform.isG450CMC() || bmcPlatform.isGreenPickCMC();
		
		complete = true;
	}
}
