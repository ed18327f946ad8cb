/*
 * Copies one file through NIO channels, with the work done in the constructor and the outcome read
 * from isError.
 */
package Gbt.server.file;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CopyFile {
	/**
	 * Left false unless the copy throws an IOException.
	 */
	private boolean error;

	/**
	 * Copies in the constructor. An IOException is printed and isError() then gives true. An
	 * existing destination is truncated.
	 */
	public CopyFile(String srFile , String dtFile) {
        try{
        	System.out.println("[CopyFile] Copy file: " + srFile);
        	System.out.println("[CopyFile] to: " + dtFile);
            FileChannel in = new FileInputStream (srFile).getChannel ();
            FileChannel out = new FileOutputStream (dtFile).getChannel ();
            // Transfers from position 0 as many bytes as the source size reports at this moment.
            out.transferFrom (in, 0, in.size ());
            
            in.close();
            out.close();
        } catch(IOException e) {
            System.out.println("[CopyFile] "+e.getMessage());
            error = true;
        }
    }

	public boolean isError() {
		return error;
	}
    
	/**
	 * Manual run copying a fixed pair of paths.
	 */
	public static void main(String[] args) {
		new CopyFile( "/BMC/7PCSL_open_rack_V0.13.zip" , "/7PCSL_open_rack_V0.13.zip" );
	}
}
