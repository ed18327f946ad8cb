/*
 * Extracts a BMC firmware version string from a release-note document in .docx, .doc or PDF form.
 * The constructor reads the whole file as text, splits it into lines, and tries a single-line
 * parser first, falling back to a two-line table parser when that leaves the version empty.
 * Callers read getVersion and isError afterwards; an empty version with isError false means the
 * text was read but neither pattern matched.
 */
package Gbt.server.bmc;

import Gbt.server.file.GbtFileReadDoc;
import Gbt.server.file.GbtFileReadDocx;
import Gbt.server.file.GbtFileReadPDF;

public class ReadVersionFromBMCRelNote{
    private String version = "";
    private String filePath = "";
    private static String keyword = "revision";
    private static String keyword2 = "bmc";
    private static String splitSymbol = "#";
    private boolean findKeyword1 = false;
    private boolean error = false;
    
    
    public boolean isError(){
    	return error;
    }
    
    public String getVersion(){
    	return version;
    }


	public ReadVersionFromBMCRelNote(String path){
		String originalText = "";
		this.filePath = path;
		try{
			// The ".docx" test must come before ".doc", since every ".docx" path also contains
			// ".doc" and would otherwise go to the .doc reader.
			if(filePath.contains(".docx")){
				originalText = readTextFromDocx(this.filePath);
			}else if(path.contains(".doc")){
				originalText = readTextFromDoc(this.filePath);
			}else if(filePath.contains(".pdf")){
				originalText = readTextFromPDF(this.filePath);
			}else{
				System.out.println("[ReadVersionFromBMCRelNote] File type not support.");
				error = true;
				return;
			}
			
			String[] originalTextArray = originalText.split("\n");
			parseVersionRomley(originalTextArray);
			// fall back to the revision-table layout when the single-line layout yields nothing
			if(version.equals("")){
				parseVersion(originalTextArray);
			}
		}catch(Exception e){
			error = true;
			version = "";
			System.out.println("[ReadVersionFromBMCRelNote] " + e.getMessage());
		}
	}

	private void parseVersion(String[] originalTextArray){
		// Lines are skipped until one contains "revision" in any case; then the first later line
		// containing "bmc" is split on whitespace and the token after the first token containing
		// "new" becomes the version. The search ends at that "bmc" line even when nothing is
		// found, and a "new" token at the end of the line throws, which the constructor turns into
		// error.
		for(String oneline : originalTextArray){
			if(findKeyword1){
				if(oneline.toLowerCase().contains(keyword2)){
					oneline = oneline.replaceAll("\\s+",splitSymbol); 
					String[] versionLine = oneline.split(splitSymbol);
					for(int i = 0 ; i < versionLine.length ; i++){
						if(versionLine[i].toLowerCase().contains("new")){
							version = versionLine[i+1].trim();
							break;
						}
					}
					break;
				}
			}else{
				if(oneline.toLowerCase().contains(keyword)){
					findKeyword1 = true;
				}
			}
		}
		
	}
	
	private void parseVersionRomley(String[] originalTextArray){
		try{
			for(String oneline : originalTextArray){
				oneline = oneline.trim();
				if(oneline.toLowerCase().contains(keyword)){
					oneline = oneline.replaceAll("\\s+",splitSymbol); 
					String[] versionLine = oneline.split(splitSymbol);
					// Takes the sixth whitespace-separated token, e.g. "Revision 1.0 BMC old new
					// 7.06" gives "7.06"; a shorter line throws and is caught below, leaving the
					// version empty so the fallback parser runs.
					version = versionLine[5];
					break;
				}
			}
		}catch(Exception e){
			version = "";
			System.out.println("[ReadVersionFromBMCRelNote] Format type not correct, change read function..");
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
	
	public static void main(String[] agrs){
		String path = "D:\\BMC\\706_319\\BMC_Release_Note_v706.doc";
		ReadVersionFromBMCRelNote rc = new ReadVersionFromBMCRelNote(path);
		System.out.println("Version:" + rc.getVersion());
	}
   

}
