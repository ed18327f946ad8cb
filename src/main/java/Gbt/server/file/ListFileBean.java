/*
 * Lists the files of a directory as a Runnable so that the scan can run on another thread. run
 * asks SortFilesTool for a sorted list of the files under path and then raises the volatile status
 * and complete flags that a waiting thread polls. setPath must be called before running, and
 * reinitial clears both flags so the bean can be reused. getFileList(String[]) filters the last
 * result by extension.
 */
package Gbt.server.file;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.ini4j.jdk14.edu.emory.mathcs.backport.java.util.Arrays;

public class ListFileBean implements Serializable, Runnable {

    private String path; // the file directory
    private String[] filenames; // the files in the path
    /**
     * On failure, run sets complete to true with status false, so pollers stop waiting and can
     * tell failure from success.
     */
    private volatile boolean status = false; // true: update sus ,false: update failed
    private volatile boolean complete = false; // true: update complete, false:not complete
    volatile ArrayList<File> file = new ArrayList<File>();

    // set file path
    public void setPath(String filePath) {
        path = filePath;
    }

    // get file path
    public String getPath() {
        return path;
    }

    public void reinitial() {
        status = false;
        complete = false;
    }

    public boolean getStatus() {
        return status;
    }

    public boolean isCompleted() {
        return complete;
    }

    public void setStatus() {
        status = true;
    }

    public void setComplete() {
        complete = true;
    }

    @Override
    public void run() {
        try {
            SortFilesTool sortfile = new SortFilesTool();
            file = sortfile.sort(3, this.path, true);
            status = true;
            complete = true;
        } catch (Exception e) {
            status = false;
            complete = true;
            e.printStackTrace();
        }
    }

    public String[] getFileNameList() {
        return (filenames);
    }

    public ArrayList<File> getFileList() {
        return (file);
    }
    
    /**
     * Extensions are given without the dot and compared against the lowercased file extension, so
     * the arguments must be lowercase: Report.PDF matches {"pdf"} but not {"PDF"} or {".pdf"}.
     */
    public ArrayList<File> getFileList(String[] validFileExtension){
        ArrayList<File> validFile = new ArrayList<File>();
        List<String> validFileExtensionList = Arrays.asList(validFileExtension);
        for(File f: file){
            String fileNameExtension = FilenameUtils.getExtension(f.getName());
            if(validFileExtensionList.contains(fileNameExtension.toLowerCase())){
                validFile.add(f);
            }
        }
        return validFile;
    }


}
