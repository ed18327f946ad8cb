/*
 * Prints the readme.txt section that starts after the line holding endtag-3.20-3 and ends before
 * the first line containing endtag3.20, whenever an observed subject notifies it. Its start tag is
 * the end tag of GbtUpdCPLDHelps, so the PSU text follows the CPLD text in the file.
 */
package Gbt.utility.APIDesignTest;

import Gbt.utility.menu.GbtUtility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Observable;
import java.util.Observer;

public class GbtUpdPSUHelps implements Observer {
	private String startTag, endTag;

	public GbtUpdPSUHelps() {
		startTag = "endtag-3.20-3";
		// This text has no hyphen after endtag, unlike the start tag, so no line holding
		// endtag-3.20-3 also counts as an end line.
		endTag = "endtag3.20";
	}

	@Override
	public void update(Observable o, Object arg) {
		GetUsageInfo();
	}

	private void GetUsageInfo() {
		try {
			String everything = "";
			try (BufferedReader br = new BufferedReader(new InputStreamReader(
					GbtUtility.class.getResourceAsStream("/Gbt/utility/menu/readme.txt")))) {
				StringBuilder sb = new StringBuilder();
				// The first line of the file is read here and never checked for tags.
				String line = br.readLine();
				boolean lock = false;
				while (line != null) {
					line = br.readLine();
					if (line == null)
						break;
					if (line.contains(startTag))
						lock = true;
					// Without a matching end line, collection runs on to end of file and all
					// remaining lines are printed.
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
				System.out.println(everything);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
