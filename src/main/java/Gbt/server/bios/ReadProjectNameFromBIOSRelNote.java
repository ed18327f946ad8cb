/*
 * Reads a BIOS release note from a PDF, DOCX or DOC file, splits its text into lines and extracts
 * a project name from a line containing "subject:" and supported boards from a line containing
 * "system:". All work runs in the constructor; callers then read getSubject, getBoardList and
 * isError. An unsupported extension or any exception during reading or parsing sets error.
 */
package Gbt.server.bios;

import Gbt.server.file.GbtFileReadDoc;
import Gbt.server.file.GbtFileReadDocx;
import Gbt.server.file.GbtFileReadPDF;

import java.util.ArrayList;
import java.util.List;

public class ReadProjectNameFromBIOSRelNote {

	private String subject = "";
	private List<String> boardList = new ArrayList<String>();
	private String filePath = "";
	/**
	 * Compared with the lower-cased line, so matching ignores case.
	 */
	private static String keyword1 = "subject:";
	private static String keyword2 = "system:";
	private static String splitSymbol = " ";
	private boolean error = false;
	
	public boolean isError(){
		return this.error ;
	}
	public String getSubject() {
		return subject;
	}

	public List<String> getBoardList() {
		return boardList;
	}

	public ReadProjectNameFromBIOSRelNote(String path) {
		
		String originalText = "";
		filePath = path;
		
		try{
		
		// ".docx" is tested before ".doc" because every ".docx" path also contains ".doc"; both
		// tests match anywhere in the path.
		if(filePath.contains(".pdf")){
			originalText = readTextFromPDF(filePath);
		}else if(filePath.contains(".docx")){
			originalText = readTextFromDocx(filePath);
		}else if(path.contains(".doc")){
			originalText = readTextFromDoc(filePath);
		}else{
			System.out.println("[ReadProjectNameFromBIOSRelNote] File type not support.");
			error = true;
			return;
		}

		String[] originalTextArray = originalText.split("\n");

		parseProjectName(originalTextArray);
		}catch(Exception e){
			error = true;
			System.out.println("[ReadProjectNameFromBIOSRelNote] "+e.getMessage());
		}

	}

	private void parseProjectName(String[] originalTextArray){

		// Every matching line is processed: a later subject line overwrites the subject, and each
		// system line appends boards.
		for (String oneline : originalTextArray) {
			String pureOneline = oneline.trim();
			if (pureOneline.toLowerCase().contains(keyword1)) {
				// Each tab, whitespace character and '+' becomes one space. Runs are not merged here,
				// but the split below treats a run of spaces as one separator.
				pureOneline = pureOneline.replaceAll("[\\t\\s+]",splitSymbol);
				String[] projectNameLine = pureOneline.split(splitSymbol + "+");
				processSubjectNameLine(projectNameLine);
			}

			if (pureOneline.toLowerCase().contains(keyword2)) {  
				pureOneline = pureOneline.replaceAll("[\\t\\s+]",splitSymbol);
				processSystemSupportLine(pureOneline);
			}
		}
	}

	private void processSubjectNameLine(String[] targetLine){
		System.out.println("[ReadProjectNameFromBMCRelNote] Supproted project: ");

		// Takes the second token, e.g. "Subject: ABC1 Rev" gives "ABC1"; a line with no token
		// after the keyword throws, and the constructor then sets error.
		String name = targetLine[1];

		if(name.indexOf("\t")>0){
			name = name.substring(0,name.indexOf("\t"));
		}

		subject = name.trim();

		System.out.println(subject);

	}

	private void processSystemSupportLine(String targetLine){

		System.out.println("[ReadProjectNameFromBMCRelNote] Supproted boards: ");

		// Uses the text after the last colon, split on commas: "System: A1, B2" yields A1, A1-XX,
		// B2, B2-XX; an "NA" entry adds nothing.
		if(targetLine.indexOf(":")>0){
			String systemSupports = targetLine.substring(targetLine.lastIndexOf(":")+1,targetLine.length());

			String[] boards = systemSupports.split(",");
			for(String b:boards){
				System.out.println(b.trim());
				
				if(!b.trim().equals("NA")){
					boardList.add(b.trim());
					boardList.add(b.trim()+"-XX");
				}
				
			}
		}
	}

	private String readTextFromDoc(String path){
		GbtFileReadDoc grd = new GbtFileReadDoc(path);
		return grd.getText();
	}

	private String readTextFromDocx(String path){
		GbtFileReadDocx grdx = new GbtFileReadDocx(path);
		return grdx.getText();
	}

	private String readTextFromPDF(String path){
		GbtFileReadPDF grp = new GbtFileReadPDF(path);
		return grp.getText();
	}

	/**
	 * Manual run that parses a fixed local file and prints how many board entries were found.
	 */
	public static void main(String[] agrs){
		String path = "D:\\BIOS\\MD90-FS0_F08\\Relnotes_MU70-SU0_F09.pdf";
		ReadProjectNameFromBIOSRelNote rc = new ReadProjectNameFromBIOSRelNote(path);
		
		System.out.println(rc.getBoardList().size());
	}
}
