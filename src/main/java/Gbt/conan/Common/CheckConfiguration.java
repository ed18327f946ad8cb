/*
 * Static helpers for rack scanning: formatting MAC strings, saving server MACs to a log and
 * reading one back by line, finding a MAC's leased IP in the DHCP lease file, parsing positive
 * integers with a fallback, and picking a node's first usable LAN IP.
 */
package Gbt.conan.Common;

import Gbt.conan.searchdevice.SlotInfo;
import Gbt.server.Common.Define;
import Gbt.server.Common.convertor;
import Gbt.server.file.GbtFileRead;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.file.SortFilesTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckConfiguration {

	/**
	 * Turns 12 hex digits into colon form, e.g. "001122AABBCC" gives "00:11:22:AA:BB:CC", with the
	 * trailing colon cut off by the 17-character substring; any other input yields all zeros.
	 */
	public static String  setMacAddress(String mac){
		
		String  temp = new String();
		String MAC_PATTERN =  "^([0-9A-Fa-f]{12})$";  
		Pattern pattern = Pattern.compile(MAC_PATTERN);               
		Matcher matcher = pattern.matcher(mac);
		 
		if(matcher.matches()){                                                       
			for(int j = 0 ; j < 12 ; j = j + 2){
				temp = temp + mac.substring(j, j + 2) + ":" ;							
			}		           
		}else {	
			temp = "00:00:00:00:00:00";		         
		}				
		return  temp.substring(0, 17); 
	}
	
	public static String getMacAddress(int index){
				
		String temp = "";
		String result = "";
		
		ArrayList<File> file = new ArrayList<File>();
		SortFilesTool sortfile = new SortFilesTool();
		file = sortfile.sort(3, Define.UserDefine.RootPath + "/log/", false);	
		
		// With fewer than two entries under RootPath/log/ or a read error, the result is an empty
		// string; otherwise ServerMac.log in the second entry is read.
		if(file.size() >= 2){
    		String path = Define.UserDefine.RootPath + "/log/" + file.get(1).getName() + "/";
    		GbtFileRead Nodefile = new GbtFileRead(path + "ServerMac.log");				
    		if(!Nodefile.isError()){		    	    	
		    	ArrayList <String> list = (ArrayList<String>) Nodefile.getReadList();	
		    	// An index past the last line throws.
		    	temp = list.get(index);
		    }		    	    	
    	}	
		
		// Removing the colons turns "00:11:22:AA:BB:CC" back into "001122AABBCC".
		String[] data = temp.split(":");
		for(int i=0; i<data.length; i++)
			result = result + data[i];		
		
		return result;
	}
	
	public static void savaServerMacToLog(String[] mac){
			ArrayList<String> list = new ArrayList<String>();
			
			for(int i=0; i<mac.length; i++){	
				// Null entries become blank lines, so line positions still match the array
				// indexes.
				if(mac[i] == null){
					mac[i] = "";
				}
				list.add(mac[i] + "\n");			
			}			
			new GbtFileWrite(Define.UserDefine.LogPath + "ServerMac.log",list,false);	
	}
	
	public static String getIP(String mac){
		
		String IP = "0.0.0.0";	
		
		// escape single quotes so the MAC stays inside the quoted grep pattern
    	String[] exe = {"/bin/bash","-c","cat /var/lib/dhcp/dhcpd.leases | grep -n6 '" + mac.toLowerCase().replace("'", "'\\''") + "'" +
				" | grep 'lease' | sed 's/^.*lease //g' | sed 's/{//g' | sed -n '1,1p' | sed 's/ //g'"};
    	  
		try {
		   Process p = Runtime.getRuntime().exec(exe);
 	       BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));	
 	       IP =  in.readLine();
		} catch (IOException e) {
		}
		
		if(IP != null)
			return IP;	
		else return "0.0.0.0";
		
	}	
	
	public static int getIntegerValue(String str , int original){
		int value = 0;
		
		try{
			value = Integer.parseInt(str);
		}catch (Exception e){
			
		}
				
		// Zero, negatives and unparsable text fall back to the original, so ("0", 5) and ("x", 5)
		// give 5, while ("8", 5) gives 8.
		return (value > 0) ? value : original;
	}
	
	public static String convertString(byte[] data){
    	 String str = "";
		 // Each byte is hex-encoded and joined by colons, with none after the last; an empty array
		 // gives an empty string.
		 for(int i = 0 ; i < data.length ; i++){
			byte[] bytes = {data[i]};
			if(i != data.length - 1)
			    str = str + convertor.bytesToHex(bytes) +  ":";
			else
				str = str + convertor.bytesToHex(bytes);
		 } 
		 return str; 
    } 
	
	public static String getNodeIP(SlotInfo info){
		if(!info.nodeIP[0].equals("0.0.0.0"))
			return info.nodeIP[0];
		else if(!info.nodeIP[1].equals("0.0.0.0"))
			return info.nodeIP[1];
		else if(!info.nodeIP[2].equals("0.0.0.0"))
			return info.nodeIP[2];
		else if(!info.nodeIP[3].equals("0.0.0.0"))		
			return info.nodeIP[3];
		else 
			return "0.0.0.0"; 	
	}
}
