/*
 * Reads a file's lines on a separate worker thread but makes the call synchronous. The constructor
 * starts a FileReadThread and blocks by polling it. It then copies the worker's line list and
 * error details into fields that the getters return. Callers therefore have a finished result as
 * soon as construction returns, and a read failure is reported through isError, getException and
 * getExceptionMessage rather than thrown.
 */
package Gbt.server.file;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

public class GbtFileRead{   
    /*
     * Self-define Read Thread.
     */
    private String FileName = null;
    private BufferedReader br = null;
    private boolean error = false;
    private String exception = "";
    private String exceptionMessage = "";
    private List<String> records = new ArrayList<String>();

    
    public GbtFileRead(String fileName){     
        FileReadThread FileThread = new FileReadThread();      
        FileThread.setFileName(fileName);
        FileThread.setCompleted(false);
        FileThread.setErrmsg();
        (new Thread(FileThread)).start();  
        // Polls every 200 ms and exits only when the worker reports completion and its error
        // message is non-null; an interrupted sleep is printed and polling continues.
        while(!FileThread.isCompleted() || (FileThread.getErrmsg()==null)){
            try{
                Thread.sleep(200);
            }catch(Exception e){
                System.out.println("Sleep excpetion");
            }
        } 
        this.records = FileThread.getReadList();
        if(records != null){
            for(String s : records){
            }
        }
        this.error = FileThread.isError();
        this.exception = FileThread.getException();
        this.exceptionMessage = FileThread.getExceptionMessage();
    }
    
    public BufferedReader getBufferRead(){
        return this.br;
    }
    
    public synchronized List<String> getReadList(){
        return this.records;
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
