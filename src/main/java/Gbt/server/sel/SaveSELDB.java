/*
 * Walks a controller's SEL through GetSEL, pairs each entry with its sensor name from querySensor,
 * and keeps both SELData objects and pipe-separated text lines. UpdateSELFile must run before
 * WriteSelFile or getSELRecords, since it creates both lists.
 */
package Gbt.server.sel;

import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.sdr.querySensor;

import java.util.ArrayList;
import java.util.List;

public class SaveSELDB {
	private String[] tbname = new String[1];
	private String node_IP;
	private String selPath = Define.UserDefine.SELPath;
	private int maxEntries = 0;
	private ArrayList<SELData> selDataRecords;
	private ArrayList<String> selRecords;
	private boolean writeFile = false;
	
	public SaveSELDB(String node_IP) throws Exception {
		this.node_IP = node_IP;
		tbname[0] = "tdSELInfo(" + node_IP + ")";
		
	}
	
	public void setMaxEntries(int max){
		maxEntries = max;
	}
	
	public void setWriteFile(boolean write){
		writeFile = write;
	}
	
	public void setWritePath(String path){
		selPath = path;
	}
	
	public List<SELData> getSELRecords(){
		return selDataRecords;
	}
	
	/**
	 * Starts a GetSEL with 65535 and reads entries until getPreviousEntry returns false. A
	 * maxEntries of 0 means no limit, while 3 stops after the third entry that decodes.
	 */
	public void UpdateSELFile() throws Exception {
		selDataRecords = new ArrayList<SELData>();
		selRecords = new ArrayList<String>();
		int nowEntry = 0;
		
		querySensor qs = new querySensor(node_IP);
		
		GetSEL gsl = new GetSEL(node_IP, 65535);
		gsl.setSession();
		do {
			try {
				gsl.getEntry();
				// A hex sensor number such as 0x2A loses its prefix and parses in base 16 to 42.
				String sensorName = qs.getSensorNameFromNumber(Integer.valueOf(gsl.getSensorNumber().replace("0x", ""),16));
				SELData sd = new SELData(node_IP, gsl.getTimeStamp(), gsl.getSensorType(), gsl.getDescription() + "#" + sensorName, gsl.getEventType(), gsl.getSource());
				selDataRecords.add(sd);
				byte[] RspData = gsl.getRawData();
				String temp = "";
				// Raw bytes from index 9 on become two-digit hex with trailing spaces, so 0x05
				// shows as 05.
				for(int j = 9; j <  RspData.length; j++){
					if(Integer.toHexString(RspData[j]&0xFF).length()==1)
						temp += "0";
					temp += Integer.toHexString(RspData[j]&0xFF) + " ";
				}
				// Only the last of these five strings ends in a newline, so each entry forms one
				// line of the log.
				selRecords.add(gsl.getTimeStamp() + " | " + temp);
				selRecords.add(gsl.getSensorType() + sensorName + " | ");
				selRecords.add(gsl.getDescription() + " " + gsl.getAdditionalDescription() + " | " );
				selRecords.add(gsl.getEventType() + " | ");
				selRecords.add(gsl.getSource() + "\n");
				
				nowEntry++;
				
				if(maxEntries > 0 && nowEntry >= maxEntries)
					break;
			} catch (Exception e) {
				System.out.println("[SaveSELDB] "+e.getMessage());
				// A failing entry is logged and skipped; the id is lowered by one before
				// getPreviousEntry decides whether to go on.
				gsl.setID(gsl.getID()-1);
			}
		}while(gsl.getPreviousEntry());
		gsl.close();
		
	}
	
	public void WriteSelFile(){
		if(writeFile){
			System.out.println("[SaveSELDB] Write SEL(" + node_IP + ") to file.");
			System.out.println("[SaveSELDB] SEL path: " + selPath);
			new GbtFileWrite(selPath+node_IP+"_SEL.log",selRecords,false);
		}
	}
	
	/**
	 * Reads only the single entry GetSEL reaches with ID 0 and replaces selDataRecords; failures
	 * are printed, and the session is closed either way.
	 */
	public void GetSELinSELData(){
		this.selDataRecords = new ArrayList<SELData>();
		querySensor qs = new querySensor(node_IP);
		GetSEL gsl = new GetSEL(node_IP, 0x0000);
		try{
			gsl.setSession();
			gsl.getEntry();
			String sensorName = qs.getSensorNameFromNumber(Integer.valueOf(gsl.getSensorNumber().replace("0x", ""),16));
			SELData sd = new SELData(node_IP, gsl.getTimeStamp(), gsl.getSensorType(), gsl.getDescription() + "#" + sensorName, gsl.getEventType(), gsl.getSource());
			this.selDataRecords.add(sd);
		} catch(Exception e){
			System.out.println("[SaveSELDB] "+e);
		} finally {
			gsl.close();
		}
	}
}
