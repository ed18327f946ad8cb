/*
 * Reads one tagged section of the bundled readme.txt resource and hands it to the registered
 * observers. Callers set both tags first and then call getHelps. While either tag is still empty,
 * observers get a null argument instead of the section text.
 */
package Gbt.utility.APIDesignTest;

import Gbt.utility.menu.GbtUtility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Observable;

public class GbtCommandHelps extends Observable{
	/**
	 * everything keeps the last section read, and getHelps passes it as the notification argument.
	 */
	private String startTag, endTag, everything;

	public GbtCommandHelps() {
		startTag = "";
		endTag = "";
		everything="";
	}
	
	public void getHelps() {
		setChanged();
		// Both tags start as empty strings, so this branch runs until setStartTag and setEndTag
		// have both been called.
		if (startTag.equals("") || endTag.equals("")) {
			notifyObservers();
		} else {
			GetUsageInfo();
			notifyObservers(everything);
			clearChanged();
		}
	}
	
	public void setStartTag(String Tag) {
		startTag = Tag;
	}
	
	public void setEndTag(String Tag) {
		endTag = Tag;
	}
	
	private void GetUsageInfo() {
		try {
			try(BufferedReader br = new BufferedReader(new InputStreamReader(GbtUtility.class.getResourceAsStream("/Gbt/utility/menu/readme.txt")))) {
		        StringBuilder sb = new StringBuilder();
		        // This first line only primes the null check and is never tested for tags, so
		        // matching starts at the second line of the file.
		        String line = br.readLine();
		        boolean lock=false;
		        while (line != null) {
		        	line = br.readLine();
		        	if (line == null)
		        		break;
		            if (line.contains(startTag))
		            	lock=true;
		            // Tag lines themselves are dropped, so only the lines strictly between them
		            // are kept; if the start tag never appears, the result is empty.
		            if (lock && !line.contains(startTag) && !line.contains(endTag)) {
		            	sb.append(line);
		            	sb.append(System.lineSeparator());
		            }
	                if (line.contains(endTag)) {
	                	lock = false;
	                	break;
	                }
		        }
		        everything = sb.toString();
		    }
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
