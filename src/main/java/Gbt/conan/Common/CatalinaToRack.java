/*
 * Writes per-rack log entries under LogPath/<rackID>/. print prefixes the message with the rack ID
 * and the local time, echoes it to stdout and writes it with a newline to catalina.log, while
 * failedLog writes the bare message to Failed.log. Both methods are synchronized on the class, so
 * concurrent callers take turns.
 */
package Gbt.conan.Common;

import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileWrite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CatalinaToRack {

	public synchronized static void print(String rackID , String strMessage){
		ArrayList<String> list = new ArrayList<String>();	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss");
		String time = sdf.format(Calendar.getInstance().getTime()); 
		
		System.out.println("[" + rackID + " (" + time + ")]: " + strMessage);
		list.add("[" + rackID + " (" + time + ")]: " + strMessage + "\n");
		new GbtFileWrite(Define.UserDefine.LogPath +  rackID + "/catalina.log",list,true);
	}
	
	public synchronized static void failedLog(String rackID , String strMessage){
		ArrayList<String> list = new ArrayList<String>();	
		
		list.add(strMessage);
		new GbtFileWrite(Define.UserDefine.LogPath + rackID + "/Failed.log",list,true);		
	}
}
