/*
 * Finds the container's stdout log in a log directory and returns its full path, or the directory
 * itself when no file matches.
 */
package Gbt.server.file;

import java.io.File;
import java.util.ArrayList;

public class SearchCatalina {

    public static String getFilePath(String path, String platform) {

        ArrayList<File> file = new ArrayList<File>();
        SortFilesTool sortfile = new SortFilesTool();
        file = sortfile.sort(3, path, true);
        
        // Scans the sorted list from its end, so the match last in sort order wins; Windows
        // matches any name containing tomcat7-stdout, while Linux matches only catalina.out
        // exactly.
        for (int i = file.size() - 1; i >= 0; i--) {
            String name = file.get(i).getName();
            if(platform.equals("Windows")){
                if (name.contains("tomcat7-stdout")) {
                    path = path + "\\" + name;
                    return path;
                }
            }
            else if(platform.equals("Linux")){
                if (name.equals("catalina.out")) {
                    path = path + "/" + name;
                    return path;
                }
            }
            
        }
        return path;
    }
}
