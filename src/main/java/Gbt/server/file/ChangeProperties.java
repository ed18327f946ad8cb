/*
 * Saves the current settings held in Define back to the two properties files on the classpath.
 * Each method loads its file through getResourceAsStream, overwrites only its own keys, then
 * rewrites the file at the path its resource URL resolves to. Other keys are kept, but not the
 * original comments or order, because Properties.store writes a fresh listing. Any exception,
 * including a missing resource, ends in false instead of being thrown.
 */
package Gbt.server.file;

import Gbt.server.Common.Define;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Properties;

public class ChangeProperties {
	public boolean changeUserProperties() {
		try  
        {     
            InputStream in = ChangeProperties.class.getResourceAsStream( "/user.properties" );     
            Properties props = new Properties();     
            props.load(in);     
            in.close();
            
            props.setProperty("BMCusername", Define.UserDefine.username);     
            props.setProperty("BMCpassword", Define.UserDefine.password);     
            // Booleans are stored as the literal text "true" or "false".
            props.setProperty( "discoverStandard" , Define.IPMonitor.discoverStandard == true ? "true" : "false" );
            props.setProperty( "discoverOR20" , Define.IPMonitor.discoverOR20     == true ? "true" : "false" );
            props.setProperty( "discoverOR10" , Define.IPMonitor.discoverOR10     == true ? "true" : "false" );
            props.setProperty( "AutoStart"    , Define.IPMonitor.AutoStart        == true ? "true" : "false" );  
            props.setProperty( "IPRangeStart" , Define.IPMonitor.IPAddressStart  );
            props.setProperty( "IPRangeEnd"   , Define.IPMonitor.IPAddressEnd    );  
            
            // Writing back needs the resource to be a plain file on disk; inside a jar the URL
            // path names no file, the output stream fails and the method returns false.
            String path = URLDecoder.decode(ChangeProperties.class.getResource("/user.properties").getFile(), "UTF-8");
            path = path.replace( "%20", " ");
            System.out.println(path);
            File file = new File(path);
    		System.out.println(file.getPath());
            FileOutputStream fileOut = new FileOutputStream(file);
            props.store(fileOut, null);     
            fileOut.close();
            return true;
        } catch (Exception e) {     
            return false;
        }  
	}
	
	/**
	 * Same load, overwrite and store sequence for connection.properties, touching only
	 * IPMIErrCount and DisconnectionCount.
	 */
	public  boolean changeConnectionProperties() {
		try  
        {     
            InputStream in = ChangeProperties.class.getResourceAsStream( "/connection.properties" );     
            Properties props = new Properties();     
            props.load(in);     
            in.close();
            
            // Integer settings are stored as decimal text.
            props.setProperty("IPMIErrCount" , Integer.toString(Define.UserDefine.IPMIErrCount) );
            props.setProperty("DisconnectionCount" , Integer.toString(Define.UserDefine.DisconnectionCount) );
            
            String path = URLDecoder.decode(ChangeProperties.class.getResource("/connection.properties").getFile(), "UTF-8");
            path = path.replace( "%20", " ");
            File file = new File(path);
    		
            FileOutputStream fileOut = new FileOutputStream(file);
            props.store(fileOut, null);     
            fileOut.close();
            return true;
        } catch (Exception e) {     
            return false;
        }  
	}
}
