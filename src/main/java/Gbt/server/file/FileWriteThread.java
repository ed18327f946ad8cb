package Gbt.server.file;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes records to FileName, overwriting by default, or appending when setAppend(true).
 */
public class FileWriteThread implements Runnable {
	private String FileName = null;
	private String Errmsg   = null;
	
	private BufferedWriter bw  = null;
	private FileWriter      src = null;
	
	private boolean status = false;
	private boolean error  = false;
	private boolean append = false;
	private String exception        = "";
	private String exceptionMessage = "";
	
	private List<String> records = new ArrayList<String>();
	
	/**
	 * Set FileName
	 */
	public void setFileName(String TempName) {
		this.FileName = TempName; 
	}
	
	/**
	 * Clear error message
	 */
	public void setErrmsg() {
		this.Errmsg = null;
	}
	
	/**
	 * Set append , default is false (overwrite). When select true , it will add end of file.
	 * @param TempAppend true or false
	 */
	public void setAppend(boolean TempAppend) {
		this.append = TempAppend;
	}
	
	/**
	 * Return errmsg
	 */
	public String getErrmsg() {
		return this.Errmsg;
	}
	
	/**
	 * Return BufferedWriter
	 */
	public BufferedWriter getBufferWrite() {
		return this.bw;
	}
	
	/**
	 * @return status
	 */
	public synchronized boolean isCompleted() {
		return this.status;
	}
	
	/**
	 * Set status
	 */
	public void setCompleted(boolean sts) {
		this.status = sts;
	}
	
	/**
	 * Set Records , if you want to write string to file , you must setRecords!
	 */
	public void setRecords(ArrayList<String> WriteRecords) {
		this.records = WriteRecords;
	}
	
	/**
	 * @return whether writing failed
	 */
	public boolean isError() {
        return this.error;
    }
	
	/**
	 * return exception type
	 * @return exption type
	 */
	public String getException() {
        return this.exception;
    }
    
	/**
	 * return exception message
	 * @return message
	 */
    public String getExceptionMessage() {
        return this.exceptionMessage;
    }

	@Override
	public void run() {
		// Holds this monitor for the whole write, so isCompleted() waits until it ends.
		synchronized ( this ) {
			try {
				this.src = new FileWriter(this.FileName , this.append);
				this.bw = new BufferedWriter(this.src);
				
				// Strings are written as given. Callers add "\n" themselves, or lines run
				// together.
				for(String d : records) {
					this.bw.write(d);
				}
				
				this.bw.close();
				// status is true after both success and failure; check isError().
				this.status = true;
				this.Errmsg = "ok";
				
			} 
			catch (FileNotFoundException e) 
			{	
				System.out.println("No file write in Thread");
				this.status  = true;
				this.error   = true;
				this.bw      = null;
				this.records = null;
			
				this.exception        = "FileNotFoundException";
				this.exceptionMessage = e.getMessage();
			
				this.Errmsg = "No File";
			}
			catch (IOException e) 
			{
				System.out.println("IO exception in Thread");
				this.status  = true;
				this.error   = true;
				this.bw      = null;
				this.records = null;

				this.exception        = "IOException";
				this.exceptionMessage = e.getMessage();
			
				this.Errmsg = "IOException";
			}
		}
	}
}
