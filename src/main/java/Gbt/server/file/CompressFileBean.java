/*
 * Collects the log files and zips them in one blocking run call. LogDump copies the catalina log
 * and upframe pages, its file and zip paths are stored, and CompressFile compresses the first into
 * the second. After run, isError is false only when compression finished.
 */
package Gbt.server.file;

import Gbt.server.zip.CompressFile;

public class CompressFileBean
{
    private boolean error      = false;
    private String filepath    ;
    private String zippath     ;
    private String zipname     ;
    private String upframebasepath = "";

    public boolean isError() {
        return this.error;
    }
    
    /**
     * filepath and zippath stay null until run assigns them, so these getters need run first;
     * backslashes come back as forward slashes.
     */
    public String getZipPath() {
        return this.zippath.replace("\\", "/");
    }
    
    public String getFilePath() {
        return this.filepath.replace("\\", "/");
    }
    
    public String getZipName() {
        return this.zipname;
    }
    
    /**
     * Only takes effect if set before run, which hands it to LogDump before copying upframe pages;
     * it defaults to empty.
     */
    public void setUpframeBasePath(String basePath) {
    	upframebasepath = basePath;
    }
    
    public void run() {
        // Stays true if the log copies throw before the compress.
        this.error = true;
        
        LogDump ld = new LogDump();
        System.out.println("create EventLog done, " + "copy catalina log...");
        ld.copyCatalinaLog();
        System.out.println("copy catalina log done.");
        System.out.println("copy upframe page...");
        ld.setUpframePath(upframebasepath);
        ld.copyUpframePage();

        this.filepath = ld.getFilePath ();
        this.zippath  = ld.getZipPath  ();
        this.zipname  = "GbtLog.zip";
        
        CompressFile compressedFileUtil = new CompressFile ();
        
        try{
            System.out.println("Start compress file from " + this.filepath + " to " + this.zippath);
            compressedFileUtil.compressedFile (this.filepath, this.zippath  );
            System.out.println("Compressd done.");
            this.error = false;
        } catch(Exception e){
            this.error  = true;
            System.out.println("[CompressFileBean] "+e.getMessage());
        }
    }
}
