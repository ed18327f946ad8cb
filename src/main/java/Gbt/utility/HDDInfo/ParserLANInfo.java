/*
 * Finds the first "_LAN_" marker in a binary file and decodes the network device block that starts
 * there. The constructor buffers the file only to record the marker offset. parser() reopens the
 * file, skips to the offset, reads a 32-byte header and then numberOfLan records of 128 bytes each
 * into lanList. parser() returns early if no marker was found. The indexed getters read fields of
 * one LANInfo record.
 */
package Gbt.utility.HDDInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ParserLANInfo {
    private String signature = "N/A";
    private byte[] checkSum;
    private byte version;
    private byte numberOfLan;
    private DataInputStream dis;
    private ArrayList<LANInfo> lanList = new ArrayList<LANInfo>();
    /**
     * Stays -1 unless the scan below finds the marker.
     */
    private int signatureOffset = -1;
    private String binFilePath;
	
	public ParserLANInfo(String binFilePath) throws IOException{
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
        // locate the offset of the "_LAN_" block in the file
        for(int i=0; i<buf.length-5;i++){
            // Slides a 5-byte window over the buffer and stops at the first position whose UTF-8
            // text equals the marker.
            byte[] _sig = new byte[5];
            _sig[0] = buf[i];
            _sig[1] = buf[i+1];
            _sig[2] = buf[i+2];
            _sig[3] = buf[i+3];
            _sig[4] = buf[i+4];

            String sig = new String(_sig, "UTF-8");
            if(sig.equals("_LAN_")){
                this.signatureOffset = i;
                break;
            }
        }   
	}
    
    /**
     * The header is 8 bytes of signature, 2 of checksum, 1 of version, 1 of count and 20 reserved,
     * which totals 32 bytes.
     */
    public void parser() throws UnsupportedEncodingException, IOException {
        if(this.signatureOffset == -1){
            return;
        }
        this.dis = new DataInputStream(new FileInputStream(new File(this.binFilePath)));
        try {
            this.dis.skipBytes(this.signatureOffset);
        
            // The 8-byte signature holds the 5-byte marker plus the three bytes that follow it.
            byte[] _signature = new byte[8];
            this.dis.read(_signature, 0, _signature.length);
            this.signature = new String(_signature,"UTF-8");
        
            // The checksum is kept as raw bytes and not checked here.
            this.checkSum = new byte[2];
            this.dis.read(this.checkSum, 0, this.checkSum.length);
        
            this.version = this.dis.readByte();
            this.numberOfLan = this.dis.readByte();
        
            int reservedLength = 20;
        
            byte[] _reserved = new byte[reservedLength];
            this.dis.read(_reserved, 0, _reserved.length);          
        
            // numberOfLan is a signed byte, so a stored value of 0x80 or higher gives no
            // iterations.
            for(int i=0; i < this.numberOfLan; i++){
                LANInfo lanInfo = new LANInfo();
            
                byte[] _deviceName = new byte[32];
                this.dis.read(_deviceName, 0, _deviceName.length);
                lanInfo.deviceName = new String(_deviceName,"UTF-8");
            
                lanInfo.deviceId = this.dis.readShort();
                lanInfo.busNo = this.dis.readByte();
                lanInfo.devNo = this.dis.readByte();
                lanInfo.funNo = this.dis.readByte();
                // readBoolean yields true for any nonzero byte.
                lanInfo.onBoardLan = this.dis.readBoolean();
            
                // The record adds up to 32 name + 2 id + 1 + 1 + 1 + 1 + 6 MAC + 84 reserved = 128
                // bytes.
                byte[] _macAddress = new byte[6];
                this.dis.read(_macAddress, 0, _macAddress.length);
                lanInfo.macAddress = _macAddress;
            
                // skip the reserved tail of the LAN record
                int deviceReservedLength = 84;
                byte[] _deviceReserved = new byte[deviceReservedLength];
                this.dis.read(_deviceReserved, 0, _deviceReserved.length);            

                this.lanList.add(lanInfo);
            }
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
	public ArrayList<LANInfo> getLANList()
	{
		return lanList;
	}
	public byte[] getCheckSum()
	{
		return checkSum;
	}
	public byte getVersion()
	{
		return version;
	}
	public byte getNumberOfLan()
	{
		return numberOfLan;
	}
	public short getDeviceId(int idx)
	{
		return lanList.get(idx).deviceId;
	}
	public byte getBusNo(int idx)
	{
		return lanList.get(idx).busNo;
	}
	/**
	 * The byte is sign-extended to short, so a stored 0xFF returns -1.
	 */
	public short getDevNo(int idx)
	{
		return lanList.get(idx).devNo;
	}
	public short getFunNo(int idx)
	{
		return lanList.get(idx).funNo;
	}
	public boolean getOnBoardLan(int idx)
	{
		return lanList.get(idx).onBoardLan;
	}
	/**
	 * Returns the stored array itself, so changing it changes the parsed record.
	 */
	public byte[] getMacAddress(int idx)
	{
		return lanList.get(idx).macAddress;
	}
	
    /**
     * Runs the constructor and parser() on a file in the working directory and prints a stack
     * trace on failure.
     */
    public static void main(String[] args) {
    	ParserLANInfo pa;
		try {
			pa = new ParserLANInfo("10.1.27.104_smbios_ex.bin");
	    	pa.parser();
	    	System.out.println("parser done");
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}	
}
