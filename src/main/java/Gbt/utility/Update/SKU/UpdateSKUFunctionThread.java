/*
 * Updates the SKU image on one node through its BMC, on a thread of its own. run opens a local
 * TFTP server on the skutftp/ folder and copies the package into it. It then drives one command
 * object through transfer, update, status checks and, on completion, a terminal command, polling a
 * state command between steps. In the finally block the log is written, the folder deleted and the
 * server shut down before isCompleted turns true. The package, product ID and local host setters
 * must be called before start.
 */
package Gbt.utility.Update.SKU;

import Gbt.server.bmc.GbtBMCUpdateControlCommand;
import Gbt.server.bmc.GbtBMCUpdateStateCommand;
import Gbt.server.file.CopyFile;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.file.createLogFolder;
import Gbt.server.tftp.TFTPServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class UpdateSKUFunctionThread extends Thread
{
	private String ipAddress;
	private ArrayList<String> records = new ArrayList<String>();
	/**
	 * writeFile is fixed by the constructor: only the two-argument form writes a log file.
	 */
	private boolean status, writeFile;
	private String writeFilePath;
    private String SKUPackage = "";
    /**
     * Served by the TFTP server and deleted with its contents when run ends.
     */
    private String tftpPath = "skutftp/";
	private String localHostIP;
    private TFTPServer ts;
    private byte[] productID = {0x04, 0x00};
	
	public UpdateSKUFunctionThread(String IP)
	{
		ipAddress = IP;
		status = false;
        writeFile = false;
	}
	
	public UpdateSKUFunctionThread(String IP, String writeFilePath)
	{
		ipAddress = IP;
		status = false;
        writeFile = true;
        this.writeFilePath = writeFilePath;
	}
    
    public ArrayList<String> getRecords()
    {
        return records;
    }
    
    public String getIPAddress()
    {
        return ipAddress;
    }

	public boolean isCompleted()
	{
		return status;
	}
	
	@Override
	public void run() 
	{
        createLogFolder clf = new createLogFolder();
        clf.createFolder(tftpPath);
        
        if (SKUPackage.contains(".BIN") || SKUPackage.contains(".bin"))
        {
            
        }

        print("Open tftp server.");
        try
        {
            // If the server can't open, the log is written and the thread is marked completed
            // without contacting the node.
            ts = new TFTPServer(new File(tftpPath), new File(tftpPath), TFTPServer.ServerMode.GET_AND_PUT);
            ts.setSocketTimeout(1000);
        }
        catch (IOException e)
        {
            print("Open tftp server failed: " + e.getMessage());
            writeFile();
            status = true;
            return;
        }
        
        // The package keeps its name inside the folder: SKU.BIN becomes skutftp/SKU.BIN.
        new CopyFile(SKUPackage, tftpPath + SKUPackage);
        print("Move " + SKUPackage + " into tftp folder: " + tftpPath);
		
        try
        {
            print("Node download SKU.BIN");
            // Each set method on this object chooses which command its next run sends.
            GbtBMCUpdateControlCommand skuCmd = new GbtBMCUpdateControlCommand(localHostIP, ipAddress, SKUPackage, productID, new byte[] {0x03});
            skuCmd.setTransfer();
            skuCmd.run();
            sleep(1000);

            GbtBMCUpdateStateCommand bus = new GbtBMCUpdateStateCommand(ipAddress);
            int retry = 0;
            // Up to 50 polls, about 100 ms apart plus command time, for the node to report ready.
            while(!bus.isReady() && retry < 50)
            {
                bus.run();
                retry++;
                print("Status: " + bus.getStatus());
                sleep(100);
            }

            if(bus.isReady())
            {
                print("Start update.");              
                skuCmd.settUpdate();
                skuCmd.run();
          
                sleep(500);
                
                retry = 1;
                // At most 3000 polls. retry starts at 1, so the update command is re-sent on polls
                // 100, 200 and so on.
                while(!bus.isProgress() && retry <= 3000)
                {
                    if (retry % 100 == 0)
                    {
                        print("Re-Start update.");
                        skuCmd.settUpdate();
                        skuCmd.run();
                        sleep(100);
                    }
                    
                    sleep(100);
                    bus.run();
                    print("Status: " + bus.getStatus());
                    retry++;
                }
                
                // Returning here still runs the finally block, so the log, folder and server are
                // handled.
                if (!bus.isProgress())
                {
                    print("Node did not start update.");
                    return;
                }
                
                print("Check status.");
                skuCmd.setCheckStatus();
                skuCmd.run();
                sleep(1000);
                
                // Runs until complete or fail, at most 6000 polls. It re-sends check-status about every
                // 100 ms plus command time.
                retry = 0;
                // 6000 rounds of at least 100 ms each allow at least 10 minutes before the timeout
                // message.
                while(!bus.isComplete() && !bus.isFail() && retry < 6000)
                {
                	skuCmd.setCheckStatus();
                	skuCmd.run();
                	sleep(100);
                	bus.run();
                	print("Status: " + bus.getStatus());
                	retry++;
                }
                
                if(!bus.isComplete() && !bus.isFail())
                    print("Update status timeout.");

                // A fail, or a timeout, ends without the terminal command.
                if(bus.isComplete())
                {
                    skuCmd.setTerminalCmd();
                    skuCmd.run();
                    print("Update complete, restart bmc.");
                    sleep(1000);
                }
                
            }
            else
                print("Node is not ready.");
        }
        finally
        {
            // The log is written first, so the delete messages below reach the console and records
            // but not the file.
            writeFile();
            try
            {
            	FileUtils.deleteDirectory(new File(tftpPath));
				print("Delete folder: " + tftpPath);
            }
            catch(IOException e)
			{
				print("Delete folder: " + tftpPath + " fail.");
			}

            // ts is set whenever this runs, because a failed open returns before the try.
            ts.shutdown();
            status = true;
        }
	}
	
	public void setUpdatePackage(String SKUPackage)
	{
		this.SKUPackage = SKUPackage;
	}
	
	public void writeFile()
    {
        if (writeFile)
           new GbtFileWrite(writeFilePath + ipAddress + "_updateSKU.log", records, false);
    }
	
	public void setLocalHost(String localHostIP)
    {
        this.localHostIP = localHostIP;
    }
    
    public void print(String str)
    {
        records.add(str + "\n");
        System.out.println("[" + ipAddress + "] " + str);
    }
    
    public void sleep(int miniSecond)
    {
        try
        {
            Thread.sleep(miniSecond);
        }
        catch (InterruptedException e)
        {
            // An interrupt is swallowed, so the pause just ends early and the update carries on.
            ;
        }
    }
    
    public void setProductID(byte[] productID)
    {
        this.productID = productID;
    }
}
