/*
 * Builds and sends a raw BMC command that drives a firmware update in phases. Each run joins the
 * current header, start or terminate, with a record of the phase, product ID, a fixed version, the
 * image name, zeroed size and checksum, the local host IP and the update type. The result goes out
 * through GbtIpmiSendCommand. Callers pick the phase with setTransfer, settUpdate or
 * setCheckStatus and may switch to a terminate header before calling run. main shows the order of
 * calls and polls GbtBMCUpdateStateCommand between steps.
 */
package Gbt.server.bmc;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.keyinipmicommand.GbtIpmiSendCommand;
import Gbt.server.todormcpping.validateIPAddress;

import java.util.ArrayList;

public class GbtBMCUpdateControlCommand 
{
	private static final byte CMD_RACK_ACT_NETFN=0x2E, CMD_SET_RACK_ACT_CMD=0x3E;
	/**
	 * The terminate headers add a fifth byte chosen by setTerminalCmd: 0x01 for preserve, 0x00 for
	 * clear.
	 */
	private static final byte[] CMD_SET_RACK_ACT_START={0x0A,0x3C,0x00,0x00}; //Length 4
	private static final byte[] CMD_SET_RACK_ACT_TERMINATE_PRESERVE = {0x0A,0x3C,0x00,0x01,0x01};
	private static final byte[] CMD_SET_RACK_ACT_TERMINATE_CLEAR = {0x0A,0x3C,0x00,0x01,0x00};
	
	private String localHostIP,targetIP,imgName;
	private byte[] productID,updateType,cmd;
	/**
	 * The phase is zero until a phase setter runs, so an early run sends method byte 0.
	 */
	private byte phase;
	
	private static final byte phase_transfer=(byte)0x01;
	private static final byte phase_update=(byte)0x0A;
	private static final byte phase_status=(byte)0x0C;
	
	public GbtBMCUpdateControlCommand(String localHostIP,String targetIP,String imgName,byte[] productID,byte[] updateType)
	{
		this.imgName="";
		// No method restores the start header, so after setTerminalCmd every later run sends
		// terminate.
		cmd=CMD_SET_RACK_ACT_START;
		this.localHostIP=localHostIP;
		this.targetIP=targetIP;
		this.imgName=imgName;
		this.productID=productID;
		this.updateType=updateType;
	}
	
	public void setTransfer()
	{
		phase=phase_transfer;
	}
	
	public void settUpdate()
	{
		phase=phase_update;
	}
	
	public void setCheckStatus()
	{
		phase=phase_status;
	}
	
	public void setTerminalCmd(boolean preserveConfig)
	{
		if(preserveConfig)
		{
			cmd=CMD_SET_RACK_ACT_TERMINATE_PRESERVE;
		}
		else
		{
			cmd=CMD_SET_RACK_ACT_TERMINATE_CLEAR;
		}
	}
	
	public void setTerminalCmd()
	{
		cmd=CMD_SET_RACK_ACT_TERMINATE_PRESERVE;
	}
	
	public void run()
	{
		try
		{
			ArrayList<byte[]> byteArrayList=new ArrayList<byte[]>();
			byteArrayList.add(cmd);
			byteArrayList.add(MkRackActRawData(phase, targetIP));
			byte[] rawdata=getRawData(byteArrayList);
			int port=SocketUtil.freePort.get();
			
			// No reference to this object is kept. Exceptions from building the payload or
			// constructing this object are printed and swallowed, so run gives the caller no
			// failure signal.
			GbtIpmiSendCommand gcds = new GbtIpmiSendCommand(targetIP,port,Define.UserDefine.username,Define.UserDefine.password, CMD_RACK_ACT_NETFN, CMD_SET_RACK_ACT_CMD, rawdata);
		}
		catch(Exception e)
		{
			System.out.println("[GbtBMCUpdateControlCommand] "+e.getMessage());
		}
	}
	
	/**
	 * Fields in order, with sizes in bytes: ID 1, method 1, product ID as given, version 2, file
	 * name 16, size 4, checksum 4, IP type 1, address, update type. For IPv4, with main's two-byte
	 * product ID and one-byte update type, this totals 48 bytes, or 52 after the start header.
	 */
	private byte[] MkRackActRawData(byte phase, String targetIP) throws Exception
    {
        ArrayList<byte[]> rawdataList=new ArrayList<byte[]>();
        //ID
        byte[] ID={0x01};
        rawdataList.add(ID);

        //Method
        byte[] Method={phase};
        rawdataList.add(Method);

        //ProductID
        rawdataList.add(productID);

        //Version
        String[] version={"2","0"};
        byte[] Version=new byte[version.length];
        for(int i=0;i<version.length;i++)
        {
            // Parsed as hex, giving bytes 0x02 and 0x00.
            Version[i]=(byte) Integer.parseInt(version[i],16);
        }
        rawdataList.add(Version);

        //Filename
        String Filename=imgName;
        System.out.println("\n[GbtBMCUpdateControlCommand] Filename: "+Filename);
        byte bytesData[]=new byte[16];
        // The name is encoded with the platform default charset; a longer name keeps its first 16
        // bytes and a shorter one is padded with zeros.
        byte[] bytesFilename = Filename.getBytes();
        for (int i = 0; i < (bytesFilename.length <= bytesData.length? bytesFilename.length : bytesData.length); i++)
        {
        	bytesData[i] = bytesFilename[i];
        }
        rawdataList.add(bytesData);

        //FileSize
        byte[] FileSize=new byte[4];
        rawdataList.add(FileSize);

        //Checksum
        byte[] Checksum=new byte[4];
        rawdataList.add(Checksum);

        //LocalHostIP
        if(validateIPAddress.isIPv6(localHostIP))
        {
            System.out.println("[GbtBMCUpdateControlCommand] Local IP: "+localHostIP);
            byte[] IPtype={0x01};
            rawdataList.add(IPtype);
            byte[] bytesTemp = Define.IPMonitor.ipv6ToBytes(localHostIP);
            // Copies every element of the ipv6ToBytes result except the first.
            byte bytes[] = new byte[bytesTemp.length-1];
            for(int i=0;i<bytes.length;i++)
            {
                bytes[i]=bytesTemp[i+1];
            }
            rawdataList.add(bytes);
        }
        else
        {
            byte[] IPtype=new byte[1];
            rawdataList.add(IPtype);
            System.out.println("[GbtBMCUpdateControlCommand] Local IP: "+localHostIP);
            String ip[] = localHostIP.split("\\.");
            // The four octets fill addr[0..3] and the rest stay zero. The byte cast wraps octets
            // above 127, so 200 is stored as -56, bit pattern 0xC8.
            byte addr[] = new byte[16];
            for(int i=0;i<ip.length;i++)
            {
                addr[i] =(byte)Integer.parseInt(ip[i]);
            }
            rawdataList.add(addr);
        }

        //UpdateType
        rawdataList.add(updateType);
        byte[] rawData = getRawData(rawdataList);
        return rawData;
    }
	
	private byte[] getRawData(ArrayList<byte[]> rawdataList)
	{
		// Joins the arrays in list order, so the order of the add calls fixes the order of the
		// fields.
		int length=0;
		ArrayList<Byte> byteArrayList=new ArrayList<Byte>();
		
		for(byte[] data:rawdataList)
		{
			length+=data.length;
			for(byte b:data)
			{
				byteArrayList.add(b);
			}
		}
		
		byte[] rawdata=new byte[length];
		for(int i=0;i<rawdata.length;i++)
		{
			rawdata[i]=byteArrayList.get(i);
		}

        return rawdata;
	}
	
	public static void main(String args[]) throws Exception
	{
		Define.UserDefine.loadProperties();
		String localIP=args[0];
		String targetIP=args[1];
		String imgName=args[2];
		
		GbtBMCUpdateControlCommand bcc=new GbtBMCUpdateControlCommand(localIP, targetIP, imgName, new byte[2], new byte[1]);
		bcc.setTransfer();
		bcc.run();
		Thread.sleep(2000);
		
		GbtBMCUpdateStateCommand bus=new GbtBMCUpdateStateCommand(targetIP);
		int retry=0;
		// Waits up to 40 polls, one second apart, for the state to report ready.
		while(!bus.isReady()&&retry<40)
		{
			bus.run();
			System.out.println(bus.getStatus());
			retry++;
			Thread.sleep(1000);
		}
		
		if(bus.isReady())
		{
			Thread.sleep(10000);
			System.out.println("Start update!");
			bcc.settUpdate();
			bcc.run();
			Thread.sleep(2000);
			// Starting at 1, retry first reaches a multiple of ten after nine polls, so the update
			// phase is resent then and again every ten polls after that.
			retry=1;
			
			bus.run();
			System.out.println("Send start update complete!");
			// Polls until progress, completion or failure is reported, resending the update phase every tenth poll.
			while(!bus.isProgress()&&!bus.isComplete()&&!bus.isFail())
			{
				if(retry%10==0)
				{
					System.out.println("Re-Start update!");
					bcc.settUpdate();
					bcc.run();
					Thread.sleep(1000);
				}
				Thread.sleep(1000);
				bus.run();
				System.out.println(bus.getStatus());
				retry++;
			}
			
			System.out.println("Check status!");
			bcc.setCheckStatus();
			bcc.run();
			Thread.sleep(1000);
			
			bus.run();
			while(!bus.isComplete()&&!bus.isFail())
			{
				System.out.println("Check status!");
				bcc.setCheckStatus();
				bcc.run();
				Thread.sleep(1000);
				
				bus.run();
				System.out.println(bus.getStatus());
				Thread.sleep(3000);
			}
			
			if(bus.isComplete())
			{
				// false selects the clear terminate header; a failed update sends no terminate.
				bcc.setTerminalCmd(false);
				bcc.run();
				Thread.sleep(3000);
			}
		}
	}
}
