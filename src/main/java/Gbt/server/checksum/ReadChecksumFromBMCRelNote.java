/*
 * Extracts release-note text and tries two layouts for a BMC checksum. First, the last word of the
 * first line containing "checksum" is read as hex after every "h" is removed. If that gives 0 or
 * fails, the first line after a "checksum" line that mentions "bmc" or "image" is scanned for a
 * 4-character hex word. An unsupported type or an exception sets error and leaves 0.
 */
package Gbt.server.checksum;

import Gbt.server.file.GbtFileReadDoc;
import Gbt.server.file.GbtFileReadDocx;
import Gbt.server.file.GbtFileReadPDF;

/*******************************************************
 * Recognize .doc, .docx, .pdf
 * 
*******************************************************/
public class ReadChecksumFromBMCRelNote {
	
	private int checksum = 0;
	private String filePath = "";
	
	private static String keyword = "checksum";
	private static String keyword2 = "bmc";
	private static String keyword3 = "image";	
	private static String splitSymbol = "#";
	
	private boolean findKeyword1 = false;
	private boolean error = false;
	
	public boolean isError() {
		return error;
	}

	public int getChecksum() {
		return checksum;
	}

	public ReadChecksumFromBMCRelNote(String path) {
		String originalText = "";	
		this.filePath = path;
		try {
			// Any path containing ".doc" that is not a .docx path is read as a Word file, even if
			// it also contains ".pdf".
			if(filePath.contains(".docx")) 
				originalText = readTextFromDocx(filePath);
			else if(path.contains(".doc")) 
				originalText = readTextFromDoc(filePath);
			else if(filePath.contains(".pdf")) 
				originalText = readTextFromPDF(filePath);
			else {
				System.out.println("[ReadChecksumFromBMCRelNote] File type not support.");
				error = true;
				return;
			}
			
			String[] originalTextArray = originalText.split("\n");			
			parseChecksumRomley(originalTextArray);
			// A result of 0 counts as not found, so a genuine 0 also falls through to the second
			// parser.
			if( checksum == 0)
				parseChecksum(originalTextArray);
		} catch (Exception e) {
			error = true;
			checksum = 0;
			System.out.println("[ReadChecksumFromBMCRelNote] "+e.getMessage());
		}
	}
	
	private void parseChecksum(String[] originalTextArray)
	{
		for(String oneline: originalTextArray) {
			// The flag is a field set once and never cleared. The "checksum" line itself is not
			// scanned; only the lines after it are.
			if(findKeyword1) {
				if(oneline.toLowerCase().contains(keyword2) || oneline.toLowerCase().contains(keyword3)) {
					oneline = oneline.replaceAll("\\s+", splitSymbol);
					String[] checksumLine = oneline.split(splitSymbol);
					for(String word: checksumLine) {
						// Every qualifying word overwrites the last, so "BMC image 3A7F" gives
						// 0x3A7F, or 14975. A word like "0x12" fails parseLong and is skipped.
						if(word.length() == 4 && isHexadecimal(word)) {
							this.checksum = Integer.parseInt(word, 16);
						}
					}
					// Scanning stops at the first "bmc" or "image" line, even if that line held no
					// hex word.
					break;
				}
			}
			else if(oneline.toLowerCase().contains(keyword)) {
				findKeyword1 = true;
			}
		}
		
	}
	
	private void parseChecksumRomley(String[] originalTextArray)
	{
		try
		{
			for(String oneline: originalTextArray) {
				String pureOneline = oneline.trim();
				if(pureOneline.toLowerCase().contains(keyword)) {
					pureOneline = pureOneline.replaceAll("\\s+", splitSymbol);
					String[] checksumLine = pureOneline.split(splitSymbol);
					// Example: "BMC Checksum : 3A7Fh" splits into "BMC", "Checksum", ":", "3A7Fh",
					// giving "3A7F" and so 0x3A7F. A last word that is not hex throws, and the
					// catch resets the checksum to 0.
					String checksumString = checksumLine[checksumLine.length - 1];
					checksumString = checksumString.replaceAll("h", "");
					this.checksum = Integer.parseInt(checksumString, 16);
					break;
				}
			}
		} catch (Exception e) {
			checksum = 0;
			System.out.println("[ReadChecksumFromBMCRelNote] Format type not correct, change read function..");
		}
	}
	
	private boolean isHexadecimal(String hexString) {
		try {
				@SuppressWarnings("unused")
				long temp = Long.parseLong(hexString, 16);
		}  
		catch (Exception  e){  
		   return false;  
		}  
		return true;
	}
	
	private String readTextFromDoc(String path) {	
		GbtFileReadDoc grd = new GbtFileReadDoc(path);
		return grd.getText();
	}
	
	private String readTextFromDocx(String path) {		
		GbtFileReadDocx grdx = new GbtFileReadDocx(path);
		return grdx.getText();	
	}
	
	private String readTextFromPDF(String path) {		
		GbtFileReadPDF grp = new GbtFileReadPDF(path);
		return grp.getText();
	}
	
	public static void main(String[] agrs) {
		String path="D:\\BMC\\7PTSH_open_rack_V1.23\\7PTSH_open_rack_BMC_Release_Note_v123.pdf";
		ReadChecksumFromBMCRelNote rc = new ReadChecksumFromBMCRelNote(path);
		System.out.printf("Read checksum from file: %4X\n", rc.getChecksum());
	}
}
