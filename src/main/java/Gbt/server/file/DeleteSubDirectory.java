/*
 * Deletes every subdirectory of a path together with its contents, while leaving plain files
 * directly in that path. deleteAll does the recursive work, removing children first, because a
 * directory can only be deleted once it is empty.
 */
package Gbt.server.file;

import Gbt.server.Common.Define;

import java.io.File;

public class DeleteSubDirectory {
	public DeleteSubDirectory(String path) {
		File file = new File(path);
		if (!file.exists())
          return;
		File[] files = file.listFiles();
		for (File dirFiles : files) {   
          if (dirFiles.isDirectory()) {
        	  deleteAll(dirFiles, true);
          }
       }
	}
	
	public void deleteAll(File path, boolean deleteRootDirectoy) {
		if (!path.exists())
          return;
		if (path.isFile()) {
          path.delete();
          return;
		}
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteAll(files[i], true);
		}
		// With false, a directory is emptied but kept.
		if (deleteRootDirectoy) {
			path.delete();
		}
	}
	
	/**
	 * Clears /node/temp entirely, with subdirectories removed through the constructor and
	 * remaining files in the loop, then deletes the directory and recreates it empty.
	 */
	public static void main(String[] args) {
		Define.UserDefine.loadProperties();
		String tempPath = "/node/temp/";
      
      File dir = new File( tempPath );
      /* 檢查是否存在目錄 */
      if( dir.exists() ) {
    	  new DeleteSubDirectory(tempPath);
    	  File[] files = dir.listFiles();
    	  for (File i : files) {
    		  System.out.println("Delete: " + i.getName());
    		  i.delete();
    	  }
    	  dir.delete();
    	  System.out.println("Delete old temp directory: " + tempPath);
      }
      System.out.println("creating new directory: " + tempPath);
      /* 建立檔案夾 */
      if( dir.mkdirs() ) {
        System.out.println(tempPath + " folder created");
      }
	}
}
