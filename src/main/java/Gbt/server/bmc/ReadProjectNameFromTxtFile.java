/*
 * Loads supported project names from a comma-separated text file. Each line is split, but every
 * line overwrites the previous array, so only the last line's names are kept, trimmed. A missing
 * or unreadable file prints a stack trace and leaves the list empty.
 */
package Gbt.server.bmc;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadProjectNameFromTxtFile {
	
	private List<String> projectsName = new ArrayList<String>();
	
	
	public ReadProjectNameFromTxtFile(String filePath) {
		String[] projects = null;
		
		try {
			FileReader fr = new FileReader(filePath);
		
			BufferedReader br = new BufferedReader(fr);
			
			while(br.ready()){
				String oneLine = br.readLine();
				// For example, the line "A1, B2" yields "A1" and " B2", which become "A1" and "B2"
				// after the trim below.
				projects = oneLine.split(",");
			}		
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		System.out.println("[ReadProjectNameFromTxtFile] Supproted project: ");
		if (projects != null) {
			for (int i = 0; i < projects.length; i++) {
				String project = projects[i].trim();
				System.out.print(project + " / ");  
				projectsName.add(project);
			}
		}
		System.out.println("");
	}
	
	public List<String> getprojectsName(){
		return projectsName;
	}
	
	public static void main(String[] args){
		String path = "D:\\GbtUtility\\0.38a\\project.txt";
		ReadProjectNameFromTxtFile rptf = new ReadProjectNameFromTxtFile(path);
		List<String> projectNameList = rptf.getprojectsName();
		for(String project: projectNameList){
			System.out.println(project+" | ");
		}
	}
}
