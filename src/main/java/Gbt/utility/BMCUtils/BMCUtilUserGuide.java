/*
 * Supplies the help text and usage line for a bmcutil function. getHelpsAndHints picks a pair of
 * marker strings for the function and extracts the matching section of the bundled readme.txt
 * resource. Names that are unknown or null fall back to a default section.
 */
package Gbt.utility.BMCUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class BMCUtilUserGuide {
	/**
	 * Fixed list indexes inside each map entry: 0 for help, 1 for usage.
	 */
	public final int helpCode = 0;
	public final int hintCode = 1;
	
	private String item;
	private String HelpMessage;
	private String HintMessage = "java -jar GbtUtility.jar [options] bmcutil <function> [parameters]";
	private ArrayList<String> messages = new ArrayList<>();
	private HashMap<String, ArrayList<String>> mutiMap = new HashMap<String, ArrayList<String>>();
	
	public BMCUtilUserGuide(String item) {
		// A null item becomes "default", which falls through to the switch's default section.
		if (item != null)
			this.item = item;
		else
			this.item = "default";
	}
	/**
	 * Returns a map with one entry keyed by item. Index 0 (helpCode) holds the help text and index
	 * 1 (hintCode) holds HintMessage, the usage line. Repeated calls insert at 0 and
	 * 1, so those indexes hold the latest values.
	 */
	public HashMap<String, ArrayList<String>> getHelpsAndHints(){
		// Each function maps to a start and end marker in readme.txt. For example, "reboot" takes
		// the lines between the markers "endtag-3.30-0" and "endtag-3.30-1".
		switch(item) {
		case "reboot" : 
			HelpMessage = getHelpsFromReadme("endtag-3.30-0", "endtag-3.30-1", "endtag");
			break;
		case "prtsc" :
			HelpMessage = getHelpsFromReadme("endtag-3.30-1", "endtag-3.30-2", "endtag");
			break;
		case "smtp" :
			HelpMessage = getHelpsFromReadme("endtag-3.30-2", "endtag-3.30-3", "endtag");
			break;
		case "backup" :
			HelpMessage = getHelpsFromReadme("endtag-3.30-3", "endtag-3.30-4", "endtag");
			break;
		case "restore" :
			HelpMessage = getHelpsFromReadme("endtag-3.30-4", "endtag-3.30-5", "endtag");
			break;
		case "phyinfo" :
			HelpMessage = getHelpsFromReadme("endtag-3.30-5", "endtag-3.30-6", "endtag");
			break;
		case "bsexport" :
			HelpMessage = getHelpsFromReadme("endtag-3.30-6", "endtag-3.30-7", "endtag");
			break;
		case "bsimport" :
			HelpMessage = getHelpsFromReadme("endtag-3.30-7", "endtag3.30", "endtag");
			break;
		case "getsmarthdd" :
			HelpMessage = getHelpsFromReadme("endtag-3.30-7", "endtag3.30-8", "endtag");
			break;
		default :
			HelpMessage = getHelpsFromReadme("endtag3.29", "endtag3.30", "endtag");
			break;
		}
		messages.add(helpCode, HelpMessage);
		messages.add(hintCode, HintMessage);
		mutiMap.put(item, messages);
		return mutiMap;
	}
    /**
     * Returns the text between the line containing startKey and the line containing endKey. Any
     * exception is printed and an empty string is returned.
     */
    private String getHelpsFromReadme(String startKey, String endKey, String skipKey) {
        String everything = "";
        try (BufferedReader br = new BufferedReader(new InputStreamReader(BMCUtilUserGuide.class.getResourceAsStream(
        		"/Gbt/utility/menu/readme.txt")))) {
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();
            boolean lock = false;

            // Collects the lines between the start and end markers, skipping marker lines.
            while (line != null) {
                line = br.readLine();
                if (line.contains(startKey))
                	lock = true;
                // Matching is by substring, so a key also matches any longer marker that contains
                // it. Every line containing skipKey "endtag" is dropped, which removes both marker
                // lines.
                if (lock && !line.contains(startKey) && !line.contains(endKey) && !line.contains(skipKey)) {
                	sb.append(line);
                	sb.append(System.lineSeparator());
                }
                // The end check ignores lock, so an end marker that comes before the start marker
                // stops reading with nothing collected.
                if (line.contains(endKey))	break;
            }
            everything = sb.toString();
        } catch (Exception e) {
			e.printStackTrace();
		}
        return everything;
    }
}
