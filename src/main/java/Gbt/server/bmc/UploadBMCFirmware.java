/*
 * Builds the HTML for the BMC firmware upload page. run lists the files under the configured
 * upload path with ListFileBean and, on success, appends the upload bar, two line breaks and the
 * uploaded-file table to result. Callers poll isComplete, then read isCritical and getResult.
 * reinitial clears all four values so the object can run again.
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.file.ListFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadBMCFirmware implements Runnable
{
    private String firmwareFilePath = "";
    private List<File> filelist;
    private String result = "";
    /**
     * Volatile so a thread polling isComplete sees the value written at the end of run.
     */
    private volatile boolean complete = false;
    private boolean critical = false;
    
    public UploadBMCFirmware ()
    {
        this.firmwareFilePath = Define.UserDefine.BMCFirmwareUploadPath;
        this.filelist = new ArrayList<File>();
        this.result = "";
        System.out.println("File Path: " + firmwareFilePath);
    }
    
    public boolean isComplete ()
    {
        return this.complete;
    }
    
    public boolean isCritical()
    {
        return this.critical;
    }
    
    public void reinitial ()
    {
        this.complete = false;
        this.critical = false;
        this.filelist = new ArrayList<File>();
        this.result = "";
    }
    
    public String getResult ()
    {
        return this.result;
    }
    
    /**
     * result is appended to, so running twice without reinitial repeats the page; on a listing
     * failure it is replaced by the error text and critical is set.
     */
    public void run ()
    {
        /* Get file list */
        ListFileBean listFile = new ListFileBean();
        listFile.setPath(firmwareFilePath);
        listFile.run();
        if (listFile.getStatus())
        {
            filelist = listFile.getFileList();
            result += CreateUploadBMCPageContent.getUploadBarAndButton(firmwareFilePath);
            result += "<br><br>";
            /* Get Table */
            result += CreateUploadBMCPageContent.getUploadedFileListTable(firmwareFilePath, filelist);
            
            critical = false;
        }
        else
        {
            result = "Get file list fail!<br>";
            critical = true;
        }
        complete = true;
    }
    
    public static void main (String[] s)
    {
        Define.UserDefine.loadProperties();

        UploadBMCFirmware ubf = new UploadBMCFirmware();
        ubf.run();
        System.out.println(ubf.getResult());
    }
}
