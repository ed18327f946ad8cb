/*
 * Reads a BMC release note and extracts the BMC version and the supported project names. The
 * constructor picks a reader by file extension, splits the text into lines and parses the version.
 * Project names are parsed only when execParseProjectName is called, which first tries a list on
 * the line after a "project name" heading and, if that yields nothing, falls back to a single name
 * on the heading line itself. Failures are reported through isError or console output, never
 * thrown.
 */
package Gbt.server.bmc;

import Gbt.server.file.GbtFileReadDoc;
import Gbt.server.file.GbtFileReadDocx;
import Gbt.server.file.GbtFileReadPDF;

import java.util.ArrayList;
import java.util.List;

public class ReadProjectNameFromBMCRelNote {

	private List<String> projectName = new ArrayList<String>();
	private String filePath = "";
	/**
	 * Lines are lowercased before the contains check, so this keyword must stay lowercase.
	 */
	private static String keyword = "project name";
	private static String splitSymbol = ",";
	private static String splitSynbol2 = "\r";
	private static String splitTxtSynbol ="NEW:";
	private static String splitTxtSynbol2 ="\\.";
	private String bmcVersionSting = "";
	private String[] originalTextArray;
	
	private boolean findKeyword = false;
	private boolean error = false;
	
	public boolean isError(){
		return this.error;
	}

	public List<String> getProjectName(){
		return projectName;
	}
	
	public String getBMCVersionString(){
		return bmcVersionSting;
	}

	public ReadProjectNameFromBMCRelNote(String path) {
		String originalText = "";
		filePath = path;
		try {
			// ".docx" is tested first because ".doc" is a substring of it.
			if (filePath.contains(".docx")) {
				originalText = readTextFromDocx(filePath);
			} else if (path.contains(".doc")) {
				originalText = readTextFromDoc(filePath);
			} else if (filePath.contains(".pdf")) {
				originalText = readTextFromPDF(filePath);
			} else {

				System.out.println("[ReadProjectNameFromBMCRelNote] File type not support.");
				// Returning here leaves originalTextArray null; both parsers then throw inside
				// their own try blocks, and the project list stays empty.
				error = true;
				return;
			}

			originalTextArray = originalText.split("\n");			
			parseBMCVersion(originalTextArray);
		} catch (Exception e) {
			error = true;
			System.out.println("[ReadProjectNameFromBMCRelNote] " + e.getMessage());
		}
	}

	private void parseBMCVersion(String[] originalTextArray) {
		try {	
			
	        for (String oneline : originalTextArray) { 
			    String pureOneline = oneline.trim(); 
			    
			    // The version is taken from the first non-trivial line after a line containing
			    // "revision", up to the first period after "NEW:". For example, "Build NEW: 1.20"
			    // yields "1". A line without "NEW:" throws on index 1 and leaves the version
			    // empty.
			    if(findKeyword && pureOneline.length() > 1){  	
			    	String[] projectNameLine = pureOneline.split(splitTxtSynbol); 
			    	bmcVersionSting = projectNameLine[1].trim().split(splitTxtSynbol2)[0];
			    	findKeyword = false;
					break;
			    }
			    
			    if(pureOneline.toLowerCase().contains("revision")){
			    	findKeyword = true;
			    }
			}		
		} catch (Exception e) {
			System.out.println("[parseBMCVersion] " + e.getMessage());
		}
	}
	public void execParseProjectName(){
		
		parseProjectName(originalTextArray);
		if(projectName.size()==0){
			parseProjectNameRomley(originalTextArray);
		}
	}

	private void parseProjectName(String[] originalTextArray){
		try {
			// Reset because parseBMCVersion can leave the flag set when its split throws before
			// clearing it.
			findKeyword = false;
			
	        for (String oneline : originalTextArray) { 
			    String pureOneline = oneline.trim();   
			    
			    if(findKeyword && pureOneline.length() > 1){	    	
			    	// Splits on the regex ",|\r", so "A1, B2\tnote" becomes "A1" and " B2\tnote";
			    	// processProjectNameLine then trims each piece and cuts it at the tab.
			    	String[] projectNameLine = pureOneline.split(splitSymbol + "|" + splitSynbol2);    	
			    	processProjectNameLine(projectNameLine);
					break;
			    }
			    
			    if(pureOneline.toLowerCase().contains(keyword)){
			    	findKeyword = true;
			    }
			}		
		} catch (Exception e) {
			System.out.println("[ReadProjectNameFromBMCRelNote] " + e.getMessage());
		} 
	}
	
	private void parseProjectNameRomley(String[] originalTextArray){
		try {
			System.out.println("[ReadProjectNameFromBMCRelNote] Supproted project: ");
	        for (String oneline : originalTextArray) { 
			    String pureOneline = oneline.trim();   
			    
			    if(pureOneline.toLowerCase().contains(keyword)){
			    	
			    	// Runs of whitespace become commas so that tokens can be indexed: "Project
			    	// Name : X9" becomes "Project,Name,:,X9", and token 3 is "X9". A shorter line
			    	// throws, and the catch only logs it.
			    	pureOneline = pureOneline.replaceAll("\\s+", splitSymbol);
			    	String[] projectNameLine = pureOneline.split(splitSymbol);
	
			    	projectName.add(projectNameLine[3]);
			    	System.out.print(projectNameLine[3] + " / ");				    	
					break;
			    }
			}
	        System.out.print("");
		} catch (Exception e) {
			System.out.println("[ReadProjectNameFromBMCRelNote] Format type not correct, change read function..");
		}
	}
	
	private void processProjectNameLine(String[] targetLine){
		System.out.println("[ReadProjectNameFromBMCRelNote] Supproted project: ");	
		for (String t : targetLine) {
			t = t.trim();
			// Anything from the first tab onward is dropped; after trim a tab cannot be at
			// position 0.
			if(t.indexOf("\t")>0){
				t = t.substring(0, t.indexOf("\t"));
			}
			this.projectName.add(t);
			System.out.print(t + " / ");
		}
		System.out.println("");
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

		String path = "D:\\GbtUtility\\0.38b\\Release_Note.doc";

		ReadProjectNameFromBMCRelNote rc = new ReadProjectNameFromBMCRelNote(path);
		rc.execParseProjectName();
		List<String> list = rc.getProjectName();		
		System.out.println("============================================");
		for (String l : list) {
			System.out.println(l+"**");
		}
		System.out.println("============================================");
		System.out.println(rc.getBMCVersionString());
	}
}
