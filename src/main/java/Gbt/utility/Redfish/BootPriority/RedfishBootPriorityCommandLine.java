/*
 * Reads or sets the one-time boot source override on the Redfish system resource of each listed
 * address. run calls checkArgc first, because checkArgc builds the PATCH body in postObject and
 * switches method to GET for "info", and run then picks the path from method. getBootOptionInfo
 * writes each system's boot settings to a per-address log file. setBootOption sends the body and
 * reports success for each address. Both start a RedfishFunctionBean on its own thread and poll
 * its message once a second until it completes.
 */
package Gbt.utility.Redfish.BootPriority;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.redfish.RedfishThread;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Redfish.RedfishFunctionBean;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import io.swagger.client.model.ComputerSystem100ComputerSystem;

import java.util.ArrayList;

import javax.ws.rs.core.GenericType;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RedfishBootPriorityCommandLine implements GbtUtilityInterface
{
	private String[] argc = null;
	/**
	 * PATCH stays the method for every boot target; only "info" makes checkArgc change it to GET.
	 */
	private String method = "PATCH";
	/**
	 * For "info" a body with target "info" is still built, but getBootOptionInfo passes null
	 * instead of it.
	 */
	private JSONObject postObject = null;
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
    private String bootOptionPath =  "/Systems/1";
	private String writeFilePath = "./";
	
	public void setParameter(String[] argc)
	{
		this.argc = argc;
	}
	
	public void run() throws Exception
	{
		if(checkArgc(this.argc) == false) throw new ArgumentNotCorrectException();
		String[] addresses = CommonFunction.getIPList(); 
		
		// This depends on checkArgc having already run in run, since only checkArgc changes
		// method.
		if(method.equalsIgnoreCase("get"))
		{
			getBootOptionInfo(addresses);
		}
		else
		{
			setBootOption(addresses);
		}
	}
	
	public void printHelpMessage()
	{
		System.out.println("Example:");
		System.out.println("  by Nodelist  : " + "java -jar GbtUtility.jar redfish boot pxe");
		System.out.println("  by single IP : " + "java -jar GbtUtility.jar -H 10.1.27.79 redfish boot info");
		System.out.println("  by scan IP   : " + "java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard redfish boot none");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] redfish boot <info|none|pxe|disk|cd|bios|Diags>";
	}
	
	private void getBootOptionInfo(String[] addresses)
	{
		try
		{
			final GenericType<ComputerSystem100ComputerSystem> returnType = new GenericType<ComputerSystem100ComputerSystem>() {};
			
			RedfishFunctionBean<ComputerSystem100ComputerSystem> redfish = new RedfishFunctionBean<ComputerSystem100ComputerSystem>(addresses, bootOptionPath, method, null, returnType);
			redfish.setUsername(username);
			redfish.setPasword(password);
			
			(new Thread(redfish)).start();
			
			while(redfish.isComplete() == false)
			{
				System.out.println("[RedfishBootPriorityCommandLine] " + redfish.getMessage());
				Thread.sleep(1000);
			}
			
			ComputerSystem100ComputerSystem boot;
			
			for(RedfishThread<?> client: redfish.getClientList())
			{
				// The result is read before the error test; a null result is reported as a failure
				// together with client errors.
				boot = (ComputerSystem100ComputerSystem) client.getResult();
				
				if(client.isError() || boot == null)
				{
					System.out.println("(" + client.getIP() + ")" + " get boot option fail! Status code:" + client.getStatusCode());
				}
				else
				{
					writeBootInfoToLog(client.getIP(), boot);
				}
				Thread.sleep(100);
			}
			
			System.out.println("[RedfishBootPriorityCommandLine] All process done!");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("[RedfishBootPriorityCommandLine] Sending change boot option command fail!! [" + e.getMessage() + "]");
		}
	}
	
	private void setBootOption(String[] addresses)
	{
		try
		{
			// The response is kept as raw text, so the success test below works on getResultString
			// rather than on a parsed model.
			final GenericType<String> returnType = new GenericType<String>() {};
			System.out.println(postObject);
			RedfishFunctionBean<String> redfish = new RedfishFunctionBean<String>(addresses, bootOptionPath, method, postObject, returnType);
			redfish.setUsername(username);
			redfish.setPasword(password);
			
			(new Thread(redfish)).start();
			
			while(redfish.isComplete() == false)
			{
				System.out.println("[RedfishBootPriorityCommandLine] " + redfish.getMessage());
				Thread.sleep(1000);
			}
			
			for(RedfishThread<?> client: redfish.getClientList())
			{
				// An address counts as successful if the response text contains "Success" or the
				// status is 200 or 204; status and body are printed only when both tests fail.
				if(!(client.getResultString().contains("Success")) && (client.getStatusCode() != 200) && (client.getStatusCode() != 204))
				{
					System.out.println("Status code:" + client.getStatusCode());
					System.out.println(client.getResultString());
				}
				else
				{
					System.out.println("(" + client.getIP() + ")" + " set boot option success!");
				}
				Thread.sleep(100);
			}
			
			System.out.println("[RedfishBootPriorityCommandLine] All process done!");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("[RedfishBootPriorityCommandLine] Sending change boot option command fail!! [" + e.getMessage() + "]");
		}
	}
	
	private void writeBootInfoToLog(String IP, ComputerSystem100ComputerSystem boot)
	{
		ArrayList<String> record = new ArrayList<String>();
		
		// Three entries: the override mode, the current target and the list of allowed targets;
		// the first two end in CRLF.
		record.add("Boot source enabled: " + boot.getBoot().getBootSourceOverrideEnabled() + "\r\n");
		record.add("Boot source target: " + boot.getBoot().getBootSourceOverrideTarget() + "\r\n");
		record.add("Boot source target allowed values:" + boot.getBoot().getBootSourceOverrideTargets());
		
		GbtFileWrite logFile = new GbtFileWrite(Define.UserDefine.LogPath + IP.replaceAll(":", "_") + "_Boot.log",
				                               record, false);
		
		// The lines are echoed to the console only when GbtUtility.singleIP is set; with several
		// addresses they go only to the files.
		if(GbtUtility.singleIP == true)
		{
			for(String row: record)
			{
				System.out.println(row);
			}
		}
	}
	
	/**
	 * Only the first argument is read, case-insensitively; cdrom, disk and bios are aliases for
	 * Cd, Hdd and BiosSetup, and an unknown word or an empty array returns false. For example,
	 * "PXE" gives the body
	 * {"Boot":{"BootSourceOverrideTarget":"Pxe","BootSourceOverrideEnabled":"Once"}}.
	 */
	private boolean checkArgc(String[] argc)
	{
	    if(argc.length > 0)
	    {
	    	try
	    	{
	    		JSONParser parser = new JSONParser();
	    		String bootType = "";
	    		
	    		if(argc[0].equalsIgnoreCase("info"))
	    		{
	    			bootType = "info";
	    			method = "GET";
	    		}
	    		else if(argc[0].equalsIgnoreCase("None"))
	    		{
	    			bootType = "None";
	    		}
	    		else if(argc[0].equalsIgnoreCase("Pxe"))
	    		{
	    			bootType = "Pxe";
	    		}
	    		else if(argc[0].equalsIgnoreCase("Floppy"))
	    		{
	    			bootType = "Floppy";
	    		}
	    		else if(argc[0].equalsIgnoreCase("Cd") || argc[0].equalsIgnoreCase("cdrom"))
	    		{
	    			bootType = "Cd";
	    		}
	    		else if(argc[0].equalsIgnoreCase("Hdd") || argc[0].equalsIgnoreCase("disk"))
	    		{
	    			bootType = "Hdd";
	    		}
	    		else if(argc[0].equalsIgnoreCase("BiosSetup") || argc[0].equalsIgnoreCase("bios"))
	    		{
	    			bootType = "BiosSetup";
	    		}
	    		else if(argc[0].equalsIgnoreCase("Utilities"))
	    		{
	    			bootType = "Utilities";
	    		}
	    		else if(argc[0].equalsIgnoreCase("Diags"))
	    		{
	    			bootType = "Diags";
	    		}
	    		else
	    		{
	    			return false;
	    		}

	    		// bootType is always one of the fixed words above, so the concatenated text is
	    		// always valid JSON. Redfish treats "Once" as an override for the next boot only.
	    		postObject = (JSONObject) parser.parse("{\"Boot\": {\"BootSourceOverrideTarget\":\"" + bootType + "\", \"BootSourceOverrideEnabled\":\"Once\"}}");
	    		
	    		return true;
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		System.out.println("[RedfishBootPriorityCommandLine] JSON parser fail!");
	    		return false;
	    	}
	    }

	    return false;
	}
	
    public static void main(String[] s) throws Exception
    {
    	Define.UserDefine.loadProperties();
    	
    	// The credentials are set before construction because the instance fields copy them at
    	// that point.
    	Define.UserDefine.username = "admin";
    	Define.UserDefine.password = "PASSWORD_PLACEHOLDER";
    	
    	// Runs the set path with target BiosSetup on every address in the list.
    	String[] para = {"BiosSetup"};
    	
    	RedfishBootPriorityCommandLine red = new RedfishBootPriorityCommandLine();
    	red.setParameter(para);
    	red.run();
    }
}
