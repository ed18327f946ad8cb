/*
 * Runnable that reads a text file line by line into a list. A caller sets the file name, runs it
 * on a thread, then polls isCompleted before reading getReadList. run holds this object's lock for
 * the whole read, and the synchronized isCompleted and getReadList share that lock, so they block
 * until the read ends. On any failure status still becomes true but records is set to null, so
 * isError must be checked before using the list.
 */
package Gbt.server.file;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileReadThread implements Runnable {
	private String FileName = null;
	private String Errmsg   = null;
	
	private BufferedReader br  = null;
	private FileReader      src = null;
	
	private boolean status = false;
	private boolean error  = false;
	private String exception        = "";
	private String exceptionMessage = ""; 
	
	public static String NoFile_ErrMsg     = "No File";
	public static String IOException_ErrMsg = "IOException";
	
	private List<String> records = new ArrayList<String>();
	
	public void setFileName(String TempName) {
		this.FileName = TempName; 
	}
	
	public void setErrmsg() {
		this.Errmsg = null;
	}
	
	public String getErrmsg() {
		return this.Errmsg;
	}
	
	public BufferedReader getBufferRead() {
		return this.br;
	}
	
	public synchronized List<String> getReadList() {
		return this.records;
	}
	
	public synchronized boolean isCompleted() {
		return this.status;
	}
	
	public void setCompleted(boolean sts) {
		this.status = sts;
	}
	
	public boolean isError() {
        return this.error;
    }
	
	public String getException() {
        return this.exception;
    }
    
    public String getExceptionMessage() {
        return this.exceptionMessage;
    }

	@Override
	public void run() {
		synchronized ( this ) {
			try {
				String tempStr = null;
				this.src = new FileReader(this.FileName);
				this.br = new BufferedReader(this.src);
				
				// readLine drops line terminators, so each entry is one line without its ending.
				while( (tempStr = br.readLine()) != null ){
					this.records.add(tempStr);
				}
				
				this.br.close();
				this.status = true;
				this.Errmsg = "ok";
				
			} 
			catch (FileNotFoundException e) 
			{
				// FileNotFoundException is caught before IOException because it is a subclass; the
				// reverse order would not compile.
				this.status  = true;
				this.br      = null;
				this.records = null;
			
				this.error   = true;
			    this.exception        = "FileNotFoundException";
				this.exceptionMessage = e.getMessage();
			
				this.Errmsg = NoFile_ErrMsg;
			}
			catch (IOException e) 
			{
				System.out.println("IO exception in Thread");
				this.status  = true;
				this.br      = null;
				this.records = null;

				this.error   = true;
			    this.exception        = "IOException";
				this.exceptionMessage = e.getMessage();
			
				this.Errmsg = IOException_ErrMsg;
			}
		}
	}
}
