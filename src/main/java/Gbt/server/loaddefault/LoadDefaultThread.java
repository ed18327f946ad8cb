package Gbt.server.loaddefault;

import Gbt.server.Common.Define;
import Gbt.server.bmc.BMCPlatform;
import Gbt.server.bmc.BMCVersion;
import Gbt.server.checksum.GIGABYTEChecksum;
import Gbt.server.file.GbtFileRead;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.file.SortFilesTool;
import Gbt.server.tgz.CompressFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Validates and packages the config files, starts one LoadDefault per supported BMC, waits for all
 * of them, and reports whether any succeeded.
 */
public class LoadDefaultThread {
	
	ArrayList<LoadDefault> loadDefaultList;
	
	private ArrayList<String> ldfIPList;
	private String BMCFilePath;
	private String BIOSFilePath;
	private String BMCoutputname = "";
	private final String[] BMCNeedFile = { "default.conf", "BMCDefault.sh"};
	private final String[] BIOSNeedFile = { "SceEfi.efi", "SceEfi64.efi", "Kcs.efi"};
	private final String BIOSStartup = "startup.nsh";
	private String BMCtarName = "BMCDefaultConfig";
	private String BIOStarName = "BIOSDefaultFile";
	private final String BIOSInfoName = "biosinfo.txt";
	private String LogName = "nvram.log";
	private final String setupDirectory = "setup/";
	private boolean loadBMC = true;
	private boolean loadBIOS = true;
	
	public LoadDefaultThread(ArrayList<String> IPlist, String BMCFile, String BIOSFile, boolean loadBMC, boolean loadBIOS){
		
		this.ldfIPList = IPlist;
		this.BMCFilePath = BMCFile;
		this.BIOSFilePath = BIOSFile;
		this.loadBMC = loadBMC;
		this.loadBIOS = loadBIOS;
		this.loadDefaultList = new ArrayList<LoadDefault>();
	}
	
	/**
	 * checkBMCFile and checkBIOSFile replace the file paths with the generated archive paths. So
	 * the existence checks below test the archives, not the user's input.
	 */
	public boolean loadDefault(){
		
		//--------------------- basic check for file valida
		
		if(loadBMC){
			if(!checkBMCFile()){
				return false;
			}
		}
		
    	if(loadBIOS){
    		if(!checkBIOSFile()){
    			return false;
    		}
    		
    		if(!checkBIOSChecksum()){
    			return false;
    		}
		}
		
		File file = new File(BMCFilePath);
		
		if(loadBMC){
			if(!file.exists()){
				System.out.println("[LoadDefaultThread] " + BMCFilePath + ", no such file.");
				return false;
			}
		}
		
		file = new File(BIOSFilePath);
		String productNameFromFile = "";
		String boardProductFromFile = "";
		if(loadBIOS){
			if(!file.exists()){
				System.out.println("[LoadDefaultThread] " + BIOSFilePath + ", no such file.");
				return false;
			}
			
			// Read from biosinfo.txt in the working directory, not under BIOSFilePath. If the file
			// is missing, both names are empty and every node is skipped.
			productNameFromFile = readProductNameFromBIOSInfo(BIOSInfoName);
			boardProductFromFile = readBoardProductFromBIOSInfo(BIOSInfoName);
		}
		
		//------------------ Create LoadDefault thread
		for(String IP: ldfIPList){
			
			if(!checkIsBMCSupport(IP)){
				System.out.println("[LoadDefaultThread] BMC " + IP + " is not support! Skip it.");
				continue;
			}
			
			LoadDefault loadDefault = new LoadDefault(IP, BMCFilePath, BIOSFilePath, productNameFromFile, boardProductFromFile, loadBMC, loadBIOS);
			loadDefault.start();
			loadDefaultList.add(loadDefault);
			
			try {
				
				// Start the workers 500 ms apart.
				Thread.sleep(500);
			} catch (InterruptedException e) {}
		}
		
		//------------------ Waitting all LoadDefault thread complete and collect node which upload success
		boolean allComplete = true;
		// Poll once per second until every worker sets done. With no workers, this sleeps once and
		// falls through.
		do{
			allComplete = true;
			
			for(LoadDefault loadDefault: loadDefaultList){
				if(!loadDefault.isComplete()){
					allComplete = false;
					break;
				}
			}
			
			try {
				
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
			
		} while (allComplete == false);
		
		System.out.println("[LoadDefaultThread] done");
		
		boolean keepGoing = false;
		
		// Returns true if at least one non-skipped node succeeded. An empty list gives false.
		for(LoadDefault loadDefault: loadDefaultList){
			
			if(loadDefault.isSkip())
				continue;
			
			if(loadDefault.isSuccess()){
				keepGoing = true;
				break;
			}
		}
		
		return keepGoing;
	}
	
	/**
	 * Power-cycles every non-skipped node, then polls their unmount status. Skipped nodes keep
	 * done true, so the loop ignores them. An exception from any node aborts the whole wait.
	 */
	public void waitAllNodesUnmount() throws Exception{
		
		System.out.println("[LoadDefaultThread] Resetting all nodes system.");
		for(LoadDefault ld: loadDefaultList){
			if(ld.isSkip())
				continue;
			
			ld.reInitial();
			ld.resetSystem();
		}
		
		System.out.println("[LoadDefaultThread] Watting for all nodes unmounted....");
		Thread.sleep(10000);
		
		boolean allUnmount = false;
		
		while(allUnmount == false){
			
			allUnmount = true;
			for(LoadDefault ld: loadDefaultList){
						
				if(!ld.isComplete()){
					ld.checkUnmount();
					allUnmount = false;
				}
			}
			
			Thread.sleep(5000);
		}
	}
	
	/**
	 * Only checks that the path contains ".conf" anywhere. The archive is built from the fixed
	 * names in BMCNeedFile, not from the given path, and BMCFilePath becomes basePath plus the
	 * archive name.
	 */
	private boolean checkBMCFile(){
		
		if(BMCFilePath.contains(".conf")){
			
	    	ArrayList<String> list = new ArrayList<String>();
	    	for (String file : BMCNeedFile){
	    		list.add(file);
	    	}
	    	
	    	CompressFile cf = new CompressFile(list, this.BMCtarName);
        	BMCoutputname = cf.run();
        	BMCFilePath = Define.UserDefine.basePath + BMCoutputname;
        	
        	return true;
		} else {
			
			System.out.println("[LoadDefaultThread] BMC file is invalid.");
			return false;
		}
	}
	
	/**
	 * Paths are joined without a separator, so BIOSFilePath must end with one. For each extra .log
	 * file in setup/, that name becomes LogName and every ".log" token in startup.nsh is replaced
	 * with it. If there are several, the last one in sorted order wins.
	 */
	private boolean checkBIOSFile(){
		
		File file = new File(BIOSFilePath + BIOSStartup);
		ArrayList<String> FileNeedIncludethislist = new ArrayList<String>();
		for(String bfile : BIOSNeedFile)
		FileNeedIncludethislist.add(bfile);
		
		boolean biosValida = true;
		if(file.exists())
		{
    		ArrayList<File> files = new ArrayList<File>();
    		SortFilesTool sortfile = new SortFilesTool();
    		File folder = new File(BIOSFilePath + setupDirectory);
    		
    		if(folder.exists()){
    			
    			files = sortfile.sort(3, BIOSFilePath + setupDirectory, false);
	    		for(File file1 : files)
	    		{
	    			if((!FileNeedIncludethislist.contains(file1.getName())) && file1.getName().contains(".log")){
	    				
	    				System.out.println("[LoadDefaultThread] Find log needed: " + file1.getName());
	    				this.LogName = file1.getName();
	    				
	    				GbtFileRead gr = new GbtFileRead(file.getPath());
	    				ArrayList<String> content = (ArrayList<String>) gr.getReadList();
	    				for(int i = 0; i < content.size(); i++)
	    				{
	    					String line = content.get(i);
	    					if(line.contains(".log"))
	    					{
	    						String tokens[] = line.split(" ");
	    						for(int j = 0; j < tokens.length; j++)
	    						{
	    							if(tokens[j].contains(".log"))
	    							{
	    								tokens[j] = this.LogName;
	    							}
	    						}
	    						String result = "";
	    						for(String part : tokens)
	    						{
	    							result += part + " ";
	    						}
	    						result += "\n";
	    						content.set(i, result);
	    					}
	    					else
	    					{
	    						line += "\n";
	    						content.set(i, line);
	    					}
	    					
	    				}
	    				// Written to a relative startup.nsh, which is the file that goes into the
	    				// archive below.
	    				new GbtFileWrite(this.BIOSStartup, content, false);
	    				
	    			}
		    	}
    		} else {
    			biosValida = false;
    			System.out.println("[LoadDefaultThread] " + BIOSFilePath + setupDirectory + ", no such directory.");
    		}
		} else {
			
			biosValida = false;
			System.out.println("[LoadDefaultThread] " + BIOSFilePath + BIOSStartup + ", no such file.");
		}
		
		if(!biosValida)
			return false;
		
		ArrayList<String> list = new ArrayList<String>();
		list.add(BIOSStartup);
		// The archive takes startup.nsh and setup/ from the working directory. setup/ must exist
		// there, because File.list() returns null for a missing directory.
		File f = new File("setup/");
		
		for(String fileInSetup: f.list())
			list.add(setupDirectory + fileInSetup);
		
    	CompressFile cf = new CompressFile(list, this.BIOStarName);
		BIOStarName = cf.run();
		BIOSFilePath = Define.UserDefine.basePath + BIOStarName;
		
		return true;
	}
	
private boolean checkBIOSChecksum(){
		
		GIGABYTEChecksum cs1 = new GIGABYTEChecksum("biosinfo.txt");
		GIGABYTEChecksum cs2 = new GIGABYTEChecksum(setupDirectory + LogName);
		
		GbtFileRead gr = new GbtFileRead("./check");
		ArrayList<String> check = (ArrayList<String>) gr.getReadList();
		
		try {
			
			if(Integer.valueOf((check.get(0)).trim(),16) != 0 && (Integer.valueOf((check.get(0)).trim(),16) == cs1.getValue())){
				
				System.out.println("[LoadDefaultThread] biosinfo checksum correct, keep going...");
				
				if(Integer.valueOf((check.get(1)).trim(),16) != 0 && (Integer.valueOf((check.get(1)).trim(),16) == cs2.getValue())){
					
					System.out.println("[LoadDefaultThread] nvram checksum correct, keep going...");
					return true;
				} else {
					
					System.out.println("[LoadDefaultThread] nvram checksum not correct, end process!");
					return false;
				}
			}
			else{
				
				System.out.println("[LoadDefaultThread] biosinfo checksum not correct, end process!");
				return false;
			}
				
		} catch (Exception e){
			
			System.out.println(e.getMessage());
			System.out.println("[LoadDefaultThread] Read checksum file occurs error, end process!");
			return false;
		}
	}
	
	/**
	 * Takes the text between the first and last double quote on the line after the first "Product
	 * Name" line. For example, Value: "ABC" gives ABC.
	 */
	private String readProductNameFromBIOSInfo(String biosInfo){
		
		String productName = "";
		
		File f = new File(biosInfo);
		if(f.exists()){
			
			GbtFileRead gf = new GbtFileRead(biosInfo);
			ArrayList<String> content = (ArrayList<String>) gf.getReadList();
			boolean keyLine = false;
			for(String line : content){
				
				if(keyLine){
					productName = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
					break;
				}
				
				if(line.contains("Product Name"))
					keyLine = true;
			}
			
			return productName;
		} else {
			
			System.out.println("[LoadDefaultThread] " + biosInfo + " is not exist!");
			return productName;
		}
	}
	
	/**
	 * Only lines after a "Base Board" line count. The first of those containing "Product" arms the
	 * read, and the quoted value comes from the line after it.
	 */
	private String readBoardProductFromBIOSInfo(String biosInfo){
		
		String boardProduct = "";
		
		File f = new File(biosInfo);
		if(f.exists()){
			
			GbtFileRead gf = new GbtFileRead(biosInfo);
			ArrayList<String> content = (ArrayList<String>) gf.getReadList();
			boolean keyLine = false;
			boolean boardInfo = false;
			for(String line : content){
				
				if(boardInfo){
					if(keyLine){
						
						boardProduct = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
						break;
					}
	
					if(line.contains("Product"))
						keyLine = true;
				}
				
				if(line.contains("Base Board")){
					
					boardInfo = true;
				}
			}
			
			return boardProduct;
		} else {
			
			System.out.println("[LoadDefaultThread] " + biosInfo + " is not exist!");
			return boardProduct;
		}
	}
	
	private boolean checkIsBMCSupport(String IP){
		/*
		 * Only MB10 platforms and Grantley platforms with BMC version 3.03 or later are supported.
		 */
		
		BMCPlatform bt = new BMCPlatform(IP);
		bt.run();
		
		if(bt.isMB10()){
			
			System.out.println("[LoadDefaultThread] BMC " + IP + " is MB10 platform.");
			return true;
		} else if(!bt.isGrantley()){
			
			System.out.println("[LoadDefaultThread] BMC " + IP + " is not Grantley platform!");
			return false;
		} else {
			
			BMCVersion b = new BMCVersion(IP,"");
			b.setWriteFile(false);
			b.run();
			// The version must parse as a float. For example, "3.10" becomes 3.1 and passes, while
			// "3.02" fails. A NumberFormatException propagates out of loadDefault.
			float version = Float.parseFloat(b.getBMCVersion());

			if(version<3.03f){
				
				System.out.println("[LoadDefaultThread] BMC " + IP + " bmc version is under 3.03!");
				return false;
			}
			
			return true;
		}
	}
}
