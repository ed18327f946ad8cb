/*
 * Sends the Redfish ComputerSystem.Reset action by POST to every listed address, to power systems
 * on, force them off or force a restart. run calls checkArgc first, which turns the first argument
 * into the JSON body in postObject. An unknown word throws ArgumentNotCorrectException before any
 * request is sent. The RedfishFunctionBean then runs on its own thread while run prints its
 * progress once a second. Afterwards only addresses that report an error are printed.
 */
package Gbt.utility.Redfish.Chassis;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.redfish.RedfishThread;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Redfish.RedfishFunctionBean;
import Gbt.utility.menu.GbtUtilityInterface;

import javax.ws.rs.core.GenericType;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RedfishChassisCommandLine implements GbtUtilityInterface
{
	private String[] argc = null;
	private String method = "POST";
	private JSONObject postObject = null;
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
	/**
	 * The reset is sent as an action on the system resource, not as a change to the chassis
	 * resource.
	 */
	private String chassisControlPath = "/Systems/1/Actions/ComputerSystem.Reset";
	
	public void setParameter(String[] argc)
	{
		this.argc = argc;
	}
	
	public void run() throws Exception
	{
		if(checkArgc(this.argc) == false) throw new ArgumentNotCorrectException();
		String[] addresses = CommonFunction.getIPList(); 
		
		try
		{
			final GenericType<String> returnType  = new GenericType<String>() {};
			
			// postObject was filled by checkArgc in run; the bean only starts after validation has
			// passed.
			RedfishFunctionBean<String> redfish = new RedfishFunctionBean<String>(addresses, chassisControlPath, method, postObject, returnType);
			redfish.setUsername(username);
			redfish.setPasword(password);
			
			(new Thread(redfish)).start();
			
			while(redfish.isComplete() == false)
			{
				System.out.println("[RedfishChassisCommandLine] " + redfish.getMessage());
				Thread.sleep(1000);
			}
			
			// Successful addresses print nothing; only error strings appear, followed by the final
			// done line.
			for(RedfishThread<?> client: redfish.getClientList())
			{
				if(client.isError())
				{
					System.out.printf("[%s] %s\n", this.getClass().getSimpleName(), client.getErrorString());
				}
			}
			
			System.out.println("[RedfishChassisCommandLine] All process done!");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("[RedfishChassisCommandLine] Send chassis command fail!! [" + e.getMessage() + "]");
		}
	}
	
	public void printHelpMessage()
	{
		System.out.println("Example:");
		System.out.println("  by Nodelist  : " + "java -jar GbtUtility.jar redfish chassis on");
		System.out.println("  by single IP : " + "java -jar GbtUtility.jar -H 10.1.27.79 redfish chassis off");
		System.out.println("  by scan IP   : " + "java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard redfish chassis cycle");
	}

	@Override
	public String getCommandUsage() 
	{
		return "java -jar GbtUtility.jar [options] redfish chassis <on|off|cycle>";
	}
	
	/**
	 * Only the first argument is read, case-insensitively: on maps to On, off to ForceOff and
	 * cycle to ForceRestart. Any other word falls through to the final false. For example, "OFF"
	 * sets postObject to {"ResetType":"ForceOff"}.
	 */
	private boolean checkArgc(String[] argc)
	{
	    if(argc.length > 0)
	    {
	    	try
	    	{
	    		JSONParser parser = new JSONParser();
	    		
	    		if(argc[0].equalsIgnoreCase("on"))
	    		{
	    			postObject = (JSONObject) parser.parse("{\"ResetType\":\"On\"}");
	    			return true;
	    		}
	    		else if(argc[0].equalsIgnoreCase("off"))
	    		{
	    			postObject = (JSONObject) parser.parse("{\"ResetType\":\"ForceOff\"}");
	    			return true;
	    		}
	    		else if(argc[0].equalsIgnoreCase("cycle"))
	    		{
	    			postObject = (JSONObject) parser.parse("{\"ResetType\":\"ForceRestart\"}");
	    			return true;
	    		}
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		System.out.println("[RedfishChassisCommandLine] JSON parser fail!");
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
    	
    	// With "off" the body is ForceOff, so running main forces power off on every address that
    	// getIPList returns.
    	String[] para = {"off"};
    	
    	RedfishChassisCommandLine red = new RedfishChassisCommandLine();
    	red.setParameter(para);
    	red.run();
    }
}
