/*
 * Extracts text from a BIOS release note and finds the first line containing "bios checksum", in
 * any case. From that line's whitespace-separated words it takes the first 10-character number
 * that Long.decode accepts as checksumRom and the last such number as checksumGran. error is set
 * for an unsupported extension or any exception. Both values stay 0 when nothing matches.
 */
package Gbt.server.checksum;

import Gbt.server.file.GbtFileReadDoc;
import Gbt.server.file.GbtFileReadDocx;
import Gbt.server.file.GbtFileReadPDF;

/*******************************************************
 * Recognize .doc, .docx, .pdf
 * 
*******************************************************/
public class ReadChecksumFromBIOSRelNote {
	
	private long checksumRom = 0;
	private long checksumGran = 0;
	private String filePath = "";
	
	private static String keyword = "bios checksum";
	private static String splitSymbol = "#";
	
	private boolean error = false;
	
	public boolean isError() {
		return error;
	}

	public long getChecksumGrantley() {
		return checksumGran;
	}
	
	public long getChecksumRomley() {
		return checksumRom;
	}

	public ReadChecksumFromBIOSRelNote(String path) {
		String originalText = "";
		
		this.filePath = path;
		try {
			// ".docx" is tested before ".doc" because ".doc" also matches a .docx path.
			if(filePath.contains(".docx")) 
				originalText = readTextFromDocx(filePath);
			else if(filePath.contains(".pdf"))
				originalText = readTextFromPDF(filePath);
			else if(filePath.contains(".doc"))
				originalText = readTextFromDoc(filePath);
			else {
				System.out.println("[ReadChecksumFromPDF] File type not support.");
				error = true;
				return;
			}
		
			parseTextArray(originalText);
			
		} catch (Exception e) {
			error = true;
			System.out.println("[ReadChecksumFromPDF] "+e.getMessage());
		} 
	}
	
	private void parseTextArray(String originalText)
	{
		String[] originalTextArray = originalText.split("\n");
		for(String oneline: originalTextArray) {
			if(oneline.toLowerCase().contains(keyword)){
				// Whitespace runs become "#" before the split, so leading whitespace yields an
				// empty first word, which the length test skips.
				oneline = oneline.replaceAll("\\s+", splitSymbol);
				String[] checksumLine = oneline.split(splitSymbol);
				for(String word: checksumLine) {
					// Ten characters fit "0x" plus eight hex digits: "0x1234ABCD" decodes to
					// 305441741. A ten-digit decimal word such as "1234567890" also passes.
					if(word.length() == 10 && isHexadecimal(word)) {
						this.checksumRom = Long.decode(word).longValue();
						break;
					}
				}
				// This loop keeps overwriting, so it ends on the last qualifying word. With a
				// single candidate, both fields get the same value.
				for(String word: checksumLine) {
					if(word.length() == 10 && isHexadecimal(word))
						this.checksumGran = Long.decode(word).longValue();
				}
				// Only the first matching line is used.
				break;
			}
		}
	}
	
	/**
	 * Returns true for anything Long.decode accepts, including decimal and leading-zero octal.
	 * Each rejected word is printed together with a stack trace.
	 */
	private boolean isHexadecimal(String hexString) {
		try {
			@SuppressWarnings("unused")
			long temp = Long.decode(hexString).longValue();
		}  
		catch (Exception  e){
			System.out.println("Problem: "+hexString);
			e.printStackTrace();
			return false;
		}  
		return true;
	}
	
	private String readTextFromPDF(String path) {		
		GbtFileReadPDF grp = new GbtFileReadPDF(path);
		return grp.getText();
	}
	
	private String readTextFromDoc(String path) {	
		GbtFileReadDoc grd = new GbtFileReadDoc(path);
		return grd.getText();		
	}
	
	private String readTextFromDocx(String path) {		
		GbtFileReadDocx grdx = new GbtFileReadDocx(path);		
		return grdx.getText();		
	}
	
	public static void main(String[] agrs) {
		String path="D:\\BIOS\\MU70-SU0_F03\\Relnotes_MU70-SU0_F03.pdf";
		ReadChecksumFromBIOSRelNote rc = new ReadChecksumFromBIOSRelNote(path);
		// Only the low 16 bits are printed, so 0x1234ABCD shows as ABCD.
		int noteCheck = (int)rc.getChecksumGrantley() & 0xFFFF;
		System.out.printf("Read 8M checksum from file: %4X\n", noteCheck);
		noteCheck = (int)rc.getChecksumRomley() & 0xFFFF;
		System.out.printf("Read 4M checksum from file: %4X\n", noteCheck);
	}
}
