/*
 * Reads the BMC firmware version from the Redfish manager resource of every address that
 * CommonFunction.getIPList returns, and prints it as an IP and version table. run first checks
 * that no arguments were given. It then starts a RedfishFunctionBean for a GET on the manager path
 * on its own thread and prints the bean's progress message once a second until it reports
 * completion. Each per-address RedfishThread is then read in turn: errors are printed and skipped,
 * and other results are cast to Manager100Manager to print the firmware version.
 */
package Gbt.utility.Redfish.BMCVersion;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.redfish.RedfishThread;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Redfish.RedfishFunctionBean;
import Gbt.utility.menu.GbtUtilityInterface;

import io.swagger.client.model.Manager100Manager;

import javax.ws.rs.core.GenericType;

public class RedfishBMCVerCommandLine implements GbtUtilityInterface
{
	private String[] argc = null;
	private String method = "GET";
	/**
	 * The credentials are copied from the shared Define.UserDefine values when the object is
	 * built, so those statics must be set before construction; later changes do not reach this
	 * instance.
	 */
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
    private String bmcVerPath =  "/Managers/1";
    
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
			// The anonymous subclass keeps the generic type argument at runtime, so the response
			// body can be read as a Manager100Manager.
			final GenericType<Manager100Manager> returnType  = new GenericType<Manager100Manager>() {};
			
			RedfishFunctionBean<Manager100Manager> redfish = new RedfishFunctionBean<Manager100Manager>(addresses, bmcVerPath, method, null, returnType);
			redfish.setUsername(username);
			redfish.setPasword(password);
			
			(new Thread(redfish)).start();
			
			// The calling thread only polls here; all requests run on the thread started just
			// above.
			while(redfish.isComplete() == false)
			{
				System.out.println("[RedfishBMCVerCommandLine] " + redfish.getMessage());
				Thread.sleep(1000);
			}
			
			System.out.println("[RedfishBMCVerCommandLine] All process done!");
			String title = String.format("\n%-20s | %-20s", "IP", "Firmware version");
			System.out.println(title);
			Manager100Manager manager;
			
			for(RedfishThread<?> client: redfish.getClientList())
			{
				if(client.isError())
				{
					System.out.printf("[%s] %s\n", this.getClass().getSimpleName(), client.getErrorString());
					continue;
				}
				
				// The cast is needed because the client list is typed RedfishThread<?>; the result
				// type follows the returnType given to the bean.
				manager = (Manager100Manager) client.getResult();
				System.out.println(String.format("%-20s | %-20s", client.getIP(), manager.getFirmwareVersion()));
				Thread.sleep(100);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("[RedfishBMCVerCommandLine] Get BMC version fail!! [" + e.getMessage() + "]");
		}
	}
	
	public void printHelpMessage()
	{
		System.out.println("Example:");
		System.out.println("  by Nodelist  : " + "java -jar GbtUtility.jar redfish bmcver");
		System.out.println("  by single IP : " + "java -jar GbtUtility.jar -H 10.1.27.79 redfish bmcver");
		System.out.println("  by scan IP   : " + "java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard redfish bmcver");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] redfish bmcver";
	}
	
	// This command takes no extra arguments; a null list is accepted
	private boolean checkArgc(String[] argc)
	{
	    if(argc != null && argc.length > 0)
	    {
	    	return false;
	    }

	    return true;
	}
	
    public static void main(String[] s) throws Exception
    {
    	// Properties are loaded before the credentials are overwritten and before the object is
    	// created, because the fields read Define.UserDefine during construction.
    	Define.UserDefine.loadProperties();
    	
    	Define.UserDefine.username = "root";
    	Define.UserDefine.password = "PASSWORD_PLACEHOLDER";
    	
    	// A null list passes checkArgc, which rejects only a non-empty array.
    	String[] para = null;
    	
    	RedfishBMCVerCommandLine red = new RedfishBMCVerCommandLine();
    	red.setParameter(para);
    	red.run();
    }
}
