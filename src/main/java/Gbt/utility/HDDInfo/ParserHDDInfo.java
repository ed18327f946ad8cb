/*
 * Reads a binary file and decodes a drive inventory block that starts at the first occurrence of
 * the ASCII marker "_HD_". The constructor reads the whole file once just to find that marker's
 * offset. parser() then reopens the file, skips to the offset and decodes a 16-byte header, the
 * SATA records and then the SAS records into two lists. parser() does nothing if no marker was
 * found, and the getters return the defaults until it has run.
 */
package Gbt.utility.HDDInfo;

import Gbt.server.Common.convertor;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ParserHDDInfo {
    private String signature = "N/A";
    private String version = "N/A";
    private byte intelSataDevCount = 0;
    private byte firstIntelSataPortNo = 0;
    private byte intelSSataDevCount = 0;
    private byte firstIntelSSataPortNo = 0;
    private byte lsiSasDevCount = 0;
    private byte firstLsiSasPortNo = 0;
    private byte totalSataDeviceCount = 0;
    private byte totalSasDeviceCount = 0;
    /**
     * Each pass opens its own stream and closes it in a finally block, so no stream stays open
     * between the constructor and parser().
     */
    private DataInputStream dis;
    private ArrayList<DriveHDDInfo> driveList = new ArrayList<DriveHDDInfo>();
    private ArrayList<SASHDDInfo> sasList = new ArrayList<SASHDDInfo>();
    /**
     * Stays -1 when the marker is absent; otherwise it holds the byte position of the first
     * "_HD_".
     */
    private int signatureOffset = -1;
    private String binFilePath;
        
    /**
     * Only locates the marker; decoding is left to parser(), which opens the file a second time.
     */
    public ParserHDDInfo(String binFilePath) throws IOException{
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
        // locate the offset of the "_HD_" block in the file
        for(int i=0; i<buf.length-4;i++){
            // Each 4-byte window is decoded as UTF-8 and compared with the marker, and the break
            // keeps the first match. For example, a file that begins with "xx_HD_" gives an offset
            // of 2.
            byte[] _sig = new byte[4];
            _sig[0] = buf[i];
            _sig[1] = buf[i+1];
            _sig[2] = buf[i+2];
            _sig[3] = buf[i+3];

            String sig = new String(_sig, "UTF-8");
            if(sig.equals("_HD_")){
                this.signatureOffset = i;
                break;
            }
        }   
    }

    /**
     * The header is 16 bytes: a 4-byte signature, a 4-byte version and eight single-byte counts
     * and port numbers. It is followed by totalSataDeviceCount records of 256 bytes, then
     * totalSasDeviceCount records of 512 bytes.
     */
    public void parser() throws UnsupportedEncodingException, IOException {
        if(this.signatureOffset == -1){
            return;
        }
        this.dis = new DataInputStream(new FileInputStream(new File(this.binFilePath)));
        try {
            // Skipping exactly the offset puts the stream at the marker, so the signature field
            // reads back as "_HD_".
            this.dis.skipBytes(this.signatureOffset);
        
            byte[] _signature = new byte[4];
            this.dis.read(_signature, 0, _signature.length);
            this.signature = new String(_signature,"UTF-8");
        
            byte[] _version = new byte[4];
            this.dis.read(_version, 0, _version.length);
            this.version = new String(_version,"UTF-8");
        
            // These are signed bytes, so a count stored as 0x80 or higher reads as negative and
            // the record loops below run zero times.
            this.intelSataDevCount = this.dis.readByte();
            this.firstIntelSataPortNo = this.dis.readByte();
            this.intelSSataDevCount = this.dis.readByte();
            this.firstIntelSSataPortNo = this.dis.readByte();
            this.lsiSasDevCount = this.dis.readByte();
            this.firstLsiSasPortNo = this.dis.readByte();
            this.totalSataDeviceCount = this.dis.readByte();
            this.totalSasDeviceCount = this.dis.readByte();

            // The SATA record adds up to 4 type + 1 port + 20 serial + 8 firmware + 40 name + 2 +
            // 2 shorts + 8 size + 171 reserved = 256 bytes.
            for(int i = 0; i < this.totalSataDeviceCount; i++){
                DriveHDDInfo driveHDD = new DriveHDDInfo();
                byte[] _driveType = new byte[4];
                this.dis.read(_driveType, 0, _driveType.length);
                driveHDD.driveType = _driveType;
                driveHDD.portNumber = this.dis.readByte();
                byte[] _serialNo = new byte[20];
                this.dis.read(_serialNo, 0, _serialNo.length);
                // Fixed-width text fields are decoded whole and not trimmed, so any padding bytes
                // stay in the string.
                driveHDD.serialNo = new String(_serialNo,"UTF-8");
            
                byte[] _firmwareVer = new byte[8];
                this.dis.read(_firmwareVer, 0, _firmwareVer.length);
                driveHDD.firmwareVer = new String(_firmwareVer,"UTF-8");
            
                byte[] _driveName = new byte[40];
                this.dis.read(_driveName, 0, _driveName.length);
                driveHDD.driveName = new String(_driveName,"UTF-8");
            
                // readShort combines two bytes big-endian, first byte high.
                driveHDD.serialAtaCapabilities = this.dis.readShort();
            
                driveHDD.securityStatus = this.dis.readShort();

                byte[] _driveSize = new byte[8];
                this.dis.read(_driveSize, 0, _driveSize.length);
                driveHDD.driveSize = convertor.ByteArraytoLong(_driveSize);

                // skip the reserved tail of the SATA record
                int reservedLength = 171;
                // Reading the reserved bytes into a discarded buffer moves the stream to the start
                // of the next record.
                byte[] _reserved = new byte[reservedLength];
                this.dis.read(_reserved, 0 , _reserved.length);

                // The lists are never cleared, so a second call to parser() appends every record
                // again.
                this.driveList.add(driveHDD);
            }


            // SAS records follow all SATA records and add up to 4 type + 8 size + 40 name + 460
            // reserved = 512 bytes.
            for(int i = 0; i < this.totalSasDeviceCount; i++){
                SASHDDInfo sasHDD = new SASHDDInfo();
                byte[] _driveType = new byte[4];
                this.dis.read(_driveType, 0, _driveType.length);
                sasHDD.driveType = _driveType;
            
                byte[] _driveSize = new byte[8];
                this.dis.read(_driveSize, 0, _driveSize.length);
                sasHDD.dirveSize = convertor.ByteArraytoLong(_driveSize);
            
                byte[] _driveName = new byte[40];
                this.dis.read(_driveName, 0, _driveName.length);
                sasHDD.driveName = new String(_driveName,"UTF-8");
            
                // skip the reserved tail of the SAS record
                int reservedLength = 460;
                byte[] _reserved = new byte[reservedLength];
                this.dis.read(_reserved, 0, _reserved.length);
            
                this.sasList.add(sasHDD);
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
    public String getVersion(){
        return this.version;
    }

    public byte getIntelSataDevCount(){
        return intelSataDevCount;
    }

    public byte getFirstIntelSataPortNo(){
        return firstIntelSataPortNo;
    }

    public byte getIntelSSataDevCount(){
        return  intelSSataDevCount;
    }

    public byte getFirstIntelSSataPortNo(){
        return  firstIntelSSataPortNo;
    }

    public byte getLsiSasDevCount(){
        return lsiSasDevCount;
    }

    public byte getFirstLsiSasPortNo(){
        return firstLsiSasPortNo;
    }

    public byte getTotalSataDeviceCount(){
        return totalSataDeviceCount;
    }

    public byte getTotalSasDeviceCount(){
        return totalSasDeviceCount;
    }

    /**
     * Returns the list field itself, so later parser() calls change what a caller already holds.
     */
    public ArrayList<DriveHDDInfo> getDriveList(){
        return driveList;
    }

    public ArrayList<SASHDDInfo> getSASList(){
        return sasList;
    }

    /**
     * The indexed getters read only driveList, and an idx outside its range throws
     * IndexOutOfBoundsException from ArrayList.get. The 4 type bytes are rendered as text by
     * convertor.bytesToHex.
     */
    public String getDriveHDDType(int idx){
        return convertor.bytesToHex(this.driveList.get(idx).driveType);
    }    

    public byte getDriveHDDPortNumber(int idx){
        return this.driveList.get(idx).portNumber;
    }    

    public long getDriveHDDSize(int idx){
        return this.driveList.get(idx).driveSize;
    }    

    public String getDriveHDDName(int idx){
        return this.driveList.get(idx).driveName;
    }    
    
    /**
     * Parses a file named relative to the working directory, prints nothing on success and prints
     * the stack trace of any exception.
     */
    public static void main(String[] args) {
        ParserHDDInfo pa;
        try {
            pa = new ParserHDDInfo("10.1.27.104_smbios_ex.bin");
            
            pa.parser();
        } catch (Exception e) {
            e.printStackTrace();
        }	
    }    
}
