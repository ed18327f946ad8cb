/*
 * Finds the first "_MEM_" marker in a binary file and reads a short memory summary that starts
 * there. The constructor scans the fully buffered file for the marker offset. parser() reopens the
 * file at that offset and reads 16 bytes: an 8-byte signature, a 4-byte maximum size and a 4-byte
 * slot count. No per-slot data is read.
 */
package Gbt.utility.HDDInfo;

import Gbt.server.Common.convertor;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ParserMEMInfo {
    private String signature = "N/A";
    private int maxSize = 0;
    private int numberOfSlot = 0;
    private DataInputStream dis;
    private int signatureOffset = -1;
    private String binFilePath;

    public ParserMEMInfo(String binFilePath) throws IOException{
        this.binFilePath = binFilePath;
        this.dis = new DataInputStream(new FileInputStream(new File(this.binFilePath)));
        

        
        byte[] buf;
        try {
            int length = this.dis.available();
            buf = new byte[length];
            this.dis.readFully(buf);
        } finally {
            this.dis.close();
        }
        // locate the offset of the "_MEM_" block in the file
        for(int i=0; i<buf.length-4;i++){
            byte[] _sig = new byte[5];
            _sig[0] = buf[i];
            _sig[1] = buf[i+1];
            _sig[2] = buf[i+2];
            _sig[3] = buf[i+3];
            _sig[4] = buf[i+4];

            String sig = new String(_sig, "UTF-8");
            if(sig.equals("_MEM_")){
                this.signatureOffset = i;
                break;
            }
        }
    }
    
    public void parser() throws UnsupportedEncodingException, IOException {
        if(this.signatureOffset == -1){
            return;
        }
        this.dis = new DataInputStream(new FileInputStream(new File(this.binFilePath)));
        try {
            this.dis.skipBytes(this.signatureOffset);
            // The 8-byte signature begins with the 5-byte marker.
            byte[] _signature = new byte[8];
            this.dis.read(_signature, 0, _signature.length);
            this.signature = new String(_signature,"UTF-8");
            
            byte[] _maxSizes = new byte[4];
            this.dis.read(_maxSizes, 0, _maxSizes.length);
            // The 4 bytes are turned into an int by convertor.ByteArraytoInt.
            this.maxSize = convertor.ByteArraytoInt(_maxSizes);
            
            byte[] _numberOfSlot = new byte[4];
            this.dis.read(_numberOfSlot, 0, _numberOfSlot.length);
            this.numberOfSlot = convertor.ByteArraytoInt(_numberOfSlot);
        } finally {
            this.dis.close();
        }
    }
	public int getSignatureOffset()
	{
		return signatureOffset;
	}    
	public String getSignature()
	{
		return signature;
	}
	public int getMaxSize()
	{
		return maxSize;
	}
	public int getNumberOfSlot()
	{
		return numberOfSlot;
	}
	
    /**
     * Prints the decoded fields by reading them directly, or prints a stack trace on failure.
     */
    public static void main(String[] args) {
    	ParserMEMInfo pa;
		try {
			pa = new ParserMEMInfo("10.1.27.104_smbios_ex.bin");
	    	pa.parser();
	    	System.out.println("signature = " + pa.signature);        
	    	System.out.println("maxSize" + pa.maxSize);
	    	System.out.println("numberOfSlot" + pa.numberOfSlot);
	        System.out.println("parser done");
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}	
}
