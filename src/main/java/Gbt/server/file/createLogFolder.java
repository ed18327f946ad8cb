/*
 * Creates a directory and any missing parents when absent, printing one line before trying and
 * another only if mkdirs succeeds.
 */
package Gbt.server.file;

import java.io.File;

public class createLogFolder {
    public void createFolder(String path){
        File dir = new File(path);
        if (!dir.exists()) {
            System.out.println("creating directory: " + path);
            if (dir.mkdirs()) {
                System.out.println(path + " folder created");
            }
        }
    }
}
