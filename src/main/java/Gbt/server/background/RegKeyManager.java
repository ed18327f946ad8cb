/*
 * Reads Windows registry data by running the reg command-line tool and scanning its standard
 * output; any exception is printed and the text gathered so far is returned.
 */
package Gbt.server.background;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RegKeyManager{
  
    //This method is used to query registy branches.
    //Input argument is registy location.
    public String queryLocation(String loc) {
        String result = "";
        try {
            // '/se #' sets '#' as the separator shown for multi-string values, and non-empty
            // output lines are joined with no delimiter between them.
            Process process = Runtime.getRuntime().exec("reg QUERY " + "\"" + loc + "\"" + " /se #");
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
               
            String temp;
            while ((temp = in.readLine()) != null) {
                if (!temp.equals(""))
                    result += temp;
            }
            in.close();
            return result;
        } catch (Exception e) {
            System.out.println(e);
        }
        return result;
    }
    
    public String query(String loc, String k) {
        String out = "";
        try {
            Process process = Runtime.getRuntime().exec("reg QUERY " + "\"" + loc + "\"" + " /v " + "\"" + k + "\"");
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while ((out = in.readLine()) != null && !out.matches("(.*)\\s+REG_(.*)"));
            in.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        return out;
    }
}
