/*
 * Keeps the most recent progress message in a static field and prints each new one to standard
 * output with a timestamp; GetProgressLog returns the latest message.
 */
package Gbt.conan.process;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProgressLog  implements Serializable
{
	static String ReserveLog = "Enjory Conan utility" ;
	
	public static synchronized void SetProgressLog(String strMessage)
	{
		ReserveLog = strMessage;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss");
		System.out.println("ProgressLog "+sdf.format(Calendar.getInstance().getTime())+" "+strMessage);
	}
	
	public synchronized String GetProgressLog()
	{
		return ReserveLog;
	} 
}
