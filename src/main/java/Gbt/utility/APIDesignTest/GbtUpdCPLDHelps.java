/*
 * Prints the readme.txt section between the lines holding endtag-3.20-2 and endtag-3.20-3 whenever
 * an observed subject notifies it, ignoring the subject and the argument. Its start tag is the end
 * tag of GbtUpdBIOSHelps, so the CPLD text follows the BIOS text in the file.
 */
package Gbt.utility.APIDesignTest;

import Gbt.utility.menu.GbtUtility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Observable;
import java.util.Observer;

public class GbtUpdCPLDHelps implements Observer {
	private String startTag, endTag;

	public GbtUpdCPLDHelps() {
		startTag = "endtag-3.20-2";
		endTag = "endtag-3.20-3";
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
				// This line is only a loop primer and is never checked for tags.
				String line = br.readLine();
				boolean lock = false;
				while (line != null) {
					line = br.readLine();
					if (line == null)
						break;
					if (line.contains(startTag))
						lock = true;
					// Only the lines between the two tag lines are collected; if endtag-3.20-3
					// never appears, everything after the start tag up to end of file is printed.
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
