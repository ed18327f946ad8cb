/*
 * Builds the HTML for the BIOS upload page: the upload controls followed by a table of the files
 * already in the configured upload directory. run() lists that directory through ListFileBean and
 * sets complete when done, with critical marking a failed listing.
 */
package Gbt.server.bios;

import Gbt.server.Common.Define;
import Gbt.server.file.ListFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadBIOSFirmware implements Runnable{
    private String firmwareFilePath = "";
    private List<File> filelist;
    private String result = "";
    private boolean complete = false;
    private boolean critical = false;
    
    public UploadBIOSFirmware(){
        // Read when the object is built, so Define.UserDefine.loadProperties must have run first,
        // as main does.
        firmwareFilePath = Define.UserDefine.BIOSUploadPath;
        filelist = new ArrayList();
        result = "";
        
        System.out.println("File Path: " + firmwareFilePath);
    }
    
    public boolean isComplete(){
        return complete;
    }
    
    public boolean isCritical() {
        return critical;
    }
    
    /**
     * Needed before running again because run() appends to result.
     */
    public void reinitial() {
        complete = false;
        critical = false;
        filelist = new ArrayList();
        result = "";
    }
    
    public String getResult(){
        return result;
    }
    
    @Override
    public void run() {
        ListFileBean listFile = new ListFileBean();
        listFile.setPath(firmwareFilePath);
        listFile.run();
       
        if(listFile.getStatus()){
            filelist = listFile.getFileList();
            // Appended rather than assigned, so a second run without reinitial would repeat the
            // page content.
            result += CreateUploadBIOSPageContent.getUploadBarAndButton(firmwareFilePath);
            result += "<br><br>"; 
            result += CreateUploadBIOSPageContent.getUploadedFileListTable(firmwareFilePath, filelist);
            critical = false;
        }else{
           // On failure the text is replaced, dropping anything already built.
           result = "Get file list fail!<br>"; 
           critical = true;
        }
        
        complete = true;
    }
    
    
    public static void main(String[] args){             
        Define.UserDefine.loadProperties();        
        UploadBIOSFirmware ubf = new UploadBIOSFirmware();
        ubf.run();
        System.out.println(ubf.getResult());
    }
}
