/*
 * Gathers server logs into a GbtLog folder. The constructor derives the container log,
 * server-all.log, the GbtLog folder and a Temp folder from the working directory, then creates
 * GbtLog. copyCatalinaLog and copyUpframePage then copy files into it, and setUpframePath must be
 * called before copyUpframePage.
 */
package Gbt.server.file;

import Gbt.server.Common.Define;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class LogDump {

    private String CatalinaPath;
    private String Log4jPath;
    private String GbtPath;
    private String GbtTempPath;
    private String platform;
    private String upframepath = "";
    
    public LogDump(){   
        String path = System.getProperty("user.dir");

        if(Define.OS.isWindows()){
            platform = "Windows";
            this.CatalinaPath = SearchCatalina.getFilePath(path + "\\logs",platform);
            this.Log4jPath = path + "\\logs\\server-all.log";
            this.GbtPath = path + "\\GbtLog\\";
            this.GbtTempPath = path + "\\Temp\\";
        }
        else if(Define.OS.isUnix()){
            platform = "Linux";
            this.CatalinaPath = SearchCatalina.getFilePath(path.substring(0, path.lastIndexOf("/")) + "/logs",platform);
            this.Log4jPath = path + "/logs/server-all.log";
            this.GbtPath = path.substring(0, path.lastIndexOf("/")) + "/GbtLog/";
            this.GbtTempPath = path.substring(0, path.lastIndexOf("/")) + "/Temp/";
        }
        // On an OS that is neither Windows nor Unix, every path stays null, and new File(null)
        // throws NullPointerException inside createFolder.
        createLogFolder clf = new createLogFolder();
        clf.createFolder(this.GbtPath);
    }
    
    public String getFilePath(){
        return this.GbtPath;
    }
    public String getZipPath(){
        return this.GbtTempPath;
    }
    
    public void setUpframePath(String path){
        this.upframepath = path + "/Util/Upframe.jsp";
    }
    
    public void copyCatalinaLog(){    
        // Both copies share one try block, so a failure copying the container log skips the
        // server-all.log copy.
        try{
            if(this.platform.equals("Windows")){
                FileUtils.copyFile(new File(this.CatalinaPath), new File(this.GbtPath + "Catalina.log"));
            }
            else if(this.platform.equals("Linux")){
                FileUtils.copyFile(new File(this.CatalinaPath), new File(this.GbtPath + "Catalina.out"));
            }
            
            FileUtils.copyFile(new File(this.Log4jPath), new File(this.GbtPath + "server-all.log"));
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    
    public void copyUpframePage(){
        new CopyFile(this.upframepath, this.GbtPath + "upframe.jsp");
    }
}
