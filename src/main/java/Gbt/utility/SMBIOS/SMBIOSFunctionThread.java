package Gbt.utility.SMBIOS;

import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.file.GetFileFromBMC;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Get SMBIOS informataion.
 */
public class SMBIOSFunctionThread extends Thread {
    private ArrayList<Type_Base> typeRecord = new ArrayList<Type_Base>();
    private String ipAddress;
    private String writeFilePath = "";
    private boolean status;
    private boolean writeFile;

    public SMBIOSFunctionThread(String ipAddress) {
        this.ipAddress = ipAddress;
        status = false;
        writeFile = false;
    }

    public SMBIOSFunctionThread(String ipAddress, String writeFilePath) {
        this.ipAddress = ipAddress;
        this.writeFilePath = writeFilePath;
        status = false;
        writeFile = true;
    }

    public ArrayList<Type_Base> getAllTypeRecords() {
        return typeRecord;
    }

    public String getAddress() {
        return ipAddress;
    }

    public boolean isCompleted() {
        return status;
    }

    public void run() {
        DataInputStream dis = null;
        GetFileFromBMC getFile = new GetFileFromBMC(ipAddress, "/var/smash/smbios_mv.bin", writeFilePath + ipAddress + "_SMBIOS.bin", 1);
        try {
            //get smbios bin file from BMC.
            getFile.run();
            dis = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(writeFilePath + ipAddress + "_SMBIOS.bin"))));
            dis.mark(0);
            
            //The first 4 byte should be "_SM_"
            byte anchorBytes[] = new byte[4];
            dis.read(anchorBytes, 0, anchorBytes.length);
            String anchor = new String(anchorBytes, "UTF-8");
            if (!"_SM_".equals(anchor)) {
                System.out.println("file is not sm bios format.");
                status = true;
                return;
            }

            //skip 1 byte.
            dis.skipBytes(1);

            //get smbios version.
            byte headerLength = dis.readByte();
            byte SMBIOSMajorVersion = dis.readByte();
            byte SMBIOSMinorVersion = dis.readByte();
            String version = SMBIOSMajorVersion + "." + SMBIOSMinorVersion;

            //Reset and skip headerLength bytes, now get first type data.
            dis.reset();
            dis.skip(headerLength);
            while (true) {
                dis.mark(0);
                //get type 1 byte.
                int type = dis.readByte();

                if (type == 0x7F)
                    break;

                //get type length 1 byte.
                int length = (byte) (dis.readByte() & 0xFF);

                //skip length-2 bytes
                dis.readFully(new byte[length - 2]);

                //In the end of a seciton will have \0\0
                byte byteOne = dis.readByte();
                byte byteTwo = dis.readByte();
                length += 2;

                boolean end = false;
                if ((byteOne == '\u0000') && (byteTwo == '\u0000')) {
                    end = true;
                }
                while (!end) {
                    byteOne = byteTwo;
                    byteTwo = dis.readByte();
                    length++;
                    if ((byteOne == '\u0000') && (byteTwo == '\u0000')) {
                        end = true;
                    }
                }

                dis.reset();
                //Create byte array for data structure
                byte typeData[] = new byte[length];
                dis.read(typeData, 0, length);
                
                //Get type and create Type structure variable.
                Type_Base typeb = getTypeStruct(type);
                if (typeb != null) {
                    typeb.setData(typeData);
                    typeb.parser();
                    
                    //Add record.
                    typeRecord.add(typeb);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("[SMBIOSFunctionThread] IP(" + ipAddress + ") exception: " + e.getMessage());
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    System.out.println("[SMBIOSFunctionThread] IP(" + ipAddress + ") DataInputStream close failed.");
                }
            }
        }
        
        //write smbios record to file.
        if (writeFile) {
        	ArrayList<String> records = new ArrayList<String>();
        	if( typeRecord.isEmpty() ) records.add("No smbios data..\n");
        	for( Type_Base typeb : typeRecord ) {
        		records.addAll(typeb.getTypeDataRecords());
        		records.add("______________________________\n");
        	}
    		new GbtFileWrite(writeFilePath + ipAddress + "_SMBIOS.log", records, false);
        }

        status = true;
    }

    private Type_Base getTypeStruct(int type) {
        switch (type) {
            case 0:
                return new Type0_BIOSInformation();
            case 1:
                return new Type1_SystemInformation();
            case 3:
                return new Type3_SystemEnclosure();
            case 4:
                return new Type4_ProcessorInformation();
            case 7:
                return new Type7_CacheInformation();
            case 9:
                return new Type9_SystemSlots();
            case 16:
                return new Type16_PhysicalMemoryArray();
            case 17:
                return new Type17_MemoryDevice();
            case 19:
                return new Type19_MemoryArrayMappedAddress();
            case 20:
                return new Type20_MemoryDeviceMappedAddress();
            case 32:
                return new Type32_SystemBootInformation();
            default:
                return null;
        }
    }

    public static void main(String args[]) {
    	Define.UserDefine.loadProperties();
        SMBIOSFunctionThread smbios = new SMBIOSFunctionThread("10.1.27.127", "./");
        smbios.run();
    }
}
