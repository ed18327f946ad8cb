/*
 * Writes a list of lines to a file on a separate FileWriteThread while keeping the call
 * synchronous. The constructor gives the worker the file name, the records and the append mode,
 * starts it, and polls once a second until it finishes. It then copies the worker's error status
 * and exception details for the getters.
 */
package Gbt.server.file;

import java.util.ArrayList;

public class GbtFileWrite {
    /*
     * Self-define Write Thread.
     */
    
    private boolean error = false;
    private String exception = "";
    private String exceptionMessage = "";

    public GbtFileWrite(String fileName, ArrayList<String> records, boolean append) {
        // For a file named exactly Failed.log the first record is echoed to the console, which
        // throws if records is empty.
        if(fileName.equals("Failed.log")){
            System.out.println(records.get(0));
        }
        
        FileWriteThread FileThread = new FileWriteThread();
        FileThread.setFileName(fileName);
        FileThread.setCompleted(false);
        FileThread.setErrmsg();
        FileThread.setRecords(records);
        FileThread.setAppend(append);
        (new Thread(FileThread)).start();  

        while(!FileThread.isCompleted() || (FileThread.getErrmsg()==null)){
            try{
                Thread.sleep(1000);
            }catch(Exception e){
                System.out.println("Sleep excpetion");
            }
        } 
        
        this.error = FileThread.isError();
        this.exception = FileThread.getException();
        this.exceptionMessage = FileThread.getExceptionMessage();
    }
    
    public boolean isError(){
        return this.error;
    }
    
    public String getException(){
        return this.exception;
    }
    
    public String getExceptionMessage(){
        return this.exceptionMessage;
    }
}
