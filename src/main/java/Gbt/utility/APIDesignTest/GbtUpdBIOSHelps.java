/*
 * Prints the readme.txt section between the lines holding endtag-3.20-1 and endtag-3.20-2 each
 * time an observed subject notifies it. The subject and the argument are ignored, so any
 * notification triggers a fresh read. The start tag is the same text as the end tag of
 * GbtUpdBMCHelps, so the two sections sit next to each other in the file.
 */
package Gbt.utility.APIDesignTest;

import Gbt.utility.menu.GbtUtility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Observable;
import java.util.Observer;

public class GbtUpdBIOSHelps implements Observer {
	private String startTag, endTag;

	public GbtUpdBIOSHelps() {
		startTag = "endtag-3.20-1";
		endTag = "endtag-3.20-2";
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
				// This line is never tested for tags, so a tag on the first line of the file is
				// missed.
				String line = br.readLine();
				boolean lock = false;
				while (line != null) {
					line = br.readLine();
					if (line == null)
						break;
					if (line.contains(startTag))
						lock = true;
					// Example: the lines endtag-3.20-1, A, B, endtag-3.20-2 print A and B;
					// matching uses contains, so a tag anywhere in a line counts.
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
