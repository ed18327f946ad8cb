/*
 * Reads thermal and power sensor data over Redfish for the hosts returned by
 * CommonFunction.getIPList and writes a per-host table in a shared column layout. run makes two
 * rounds in sequence, thermal then power. Each round uses a RedfishFunctionBean started on its own
 * thread and polled every second until complete. Results are written only after both rounds
 * finish. writeThermalEntryToLog writes the host's _SDR.log with a header, temperature rows and
 * fan rows, then writePowerEntryToLog appends voltage rows to the same file. In single-IP mode
 * each block of rows is also printed to the console.
 */
package Gbt.utility.Redfish.SDR;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.redfish.RedfishThread;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Redfish.RedfishFunctionBean;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import io.swagger.client.model.Power100Power;
import io.swagger.client.model.Power100Voltage;
import io.swagger.client.model.Thermal100Fan;
import io.swagger.client.model.Thermal100Temperature;
import io.swagger.client.model.Thermal100Thermal;

import java.util.ArrayList;

import javax.ws.rs.core.GenericType;

public class RedfishSDRCommandLine implements GbtUtilityInterface {

	private String[] argc;

	private String method = "GET";
	
	private String writeFilePath = "./";
	
	/**
	 * Like username, this is copied from Define.UserDefine at construction time, so later changes
	 * to Define.UserDefine do not reach this instance.
	 */
	private String username = Define.UserDefine.username;
	
	private String password = Define.UserDefine.password;
	
	/**
	 * Both sensor resources are read from the chassis with id 1.
	 */
	private String sdrPowerPath = "/Chassis/1/Power";
	
	private String sdrThermalPath = "/Chassis/1/Thermal";

	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		// The command accepts no extra arguments; any argument raises ArgumentNotCorrectException
		// before a request is made.
		if (!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}
		
		String[] addresses = CommonFunction.getIPList();

		try {
			// The anonymous subclass keeps the generic argument at runtime, so responses
			// deserialize to Thermal100Thermal.
			GenericType<Thermal100Thermal> returnType = new GenericType<Thermal100Thermal>() {};
        	RedfishFunctionBean<Thermal100Thermal> getThermal = new RedfishFunctionBean<Thermal100Thermal>(addresses, sdrThermalPath, method, null, returnType);
        	getThermal.setUsername(username);
        	getThermal.setPasword(password);
        	
        	new Thread(getThermal).start();
        	
            // Prints the bean's progress once a second while its own thread works through the
            // hosts.
            while (!getThermal.isComplete()) {
            	System.out.println("[RedfishSDRCommandLine] " + getThermal.getMessage());
                Thread.sleep(1000);
            }
            // Prints the final message once more, since the loop exits without printing it after
            // completion.
            System.out.println("[RedfishSDRCommandLine] " + getThermal.getMessage());

            
            // The power round starts only after the thermal round has completed, so the two rounds
            // never run at the same time.
            GenericType<Power100Power> powerReturnType = new GenericType<Power100Power>() {};
            RedfishFunctionBean<Power100Power> getPower = new RedfishFunctionBean<Power100Power>(addresses, sdrPowerPath, method, null, powerReturnType);
            getPower.setUsername(username);
        	getPower.setPasword(password);
        	
        	new Thread(getPower).start();
        	
            while (!getPower.isComplete()) {
            	System.out.println("[RedfishSDRCommandLine] " + getPower.getMessage());
                Thread.sleep(1000);
            }
            System.out.println("[RedfishSDRCommandLine] " + getPower.getMessage());
            
            // Thermal results must be written before power results, because the power writer
            // appends to the file the thermal writer creates.
            for (RedfishThread<?> client : getThermal.getClientList()) {
                //Skip error thread
                if (client.isError()) {
                    System.out.printf("[%s] %s\n", this.getClass().getSimpleName(), client.getErrorString());
                    continue;
                }

                // The cast is needed because the client list is typed with a wildcard.
                Thermal100Thermal thermal = (Thermal100Thermal) client.getResult();
                
                writeThermalEntryToLog(client.getIP(), thermal);
            }
            
            for (RedfishThread<?> client : getPower.getClientList()) {
                //Skip error thread
                if (client.isError()) {
                    System.out.printf("[%s] %s\n", this.getClass().getSimpleName(), client.getErrorString());
                    continue;
                }

                // Hosts that failed only the thermal round still get their voltage rows appended
                // here.
                Power100Power power = (Power100Power) client.getResult();
                
                writePowerEntryToLog(client.getIP(), power);
            }

            System.out.println("[RedfishSDRCommandLine] All process done!");
        } catch (Exception e) {
        	// Any exception, including one while writing a single host, skips all remaining hosts
        	// and lands here. It is printed, not rethrown.
        	e.printStackTrace();
        	System.out.println("[RedfishSDRCommandLine] Get JSON data fail!! [" + e.getMessage() + "]");
        }
	}

	@Override
	public void printHelpMessage() {
    	System.out.println("\nExample:");
        System.out.println("  by Nodelist  : java -jar GbtUtility.jar redfish sdr");
        System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 redfish sdr");
        System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard redfish sdr");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] redfish sdr";
	}

	/**
	 * Returns true only for an empty array.
	 */
	private boolean checkArgc(String[] argc) {
		if (argc.length > 0) {
			return false;
		}
		return true;
	}
	
    /**
     * Every row, the header included, uses the same ten left-aligned padded columns joined by " |
     * " and ending in CRLF. This keeps temperature and fan rows aligned; for example, the status
     * OK is padded to six characters.
     */
    private void writeThermalEntryToLog(
    		String IP,
    		Thermal100Thermal thermal
        ){
    	
        String      oneEntry = "";
    	ArrayList<String> record   = new ArrayList<String> ();
    	
    	oneEntry = String.format("%-6s | %-25s | %-7s | %-7s | %-18s | %-18s | %-15s | %-15s | %-11s | %-11s\r\n", 
    			"Status", "Sensor Name", "Reading", "Unit", "Lower Non-Critical",
				"Upper Non-Critical", "Lower Critical", "Upper Critical",
				"Lower Fatal", "Upper Fatal");
    	record.add(oneEntry);
    	
        // The unit column is literal text, because the model exposes Celsius readings through a
        // dedicated getter.
        for (Thermal100Temperature temp : thermal.getTemperatures()) {
        	oneEntry = String.format("%-6s | %-25s | %-7s | %-7s | %-18s | %-18s | %-15s | %-15s | %-11s | %-11s\r\n", 
        			temp.getStatus().getHealth(), 
        			temp.getName(),
        			temp.getReadingCelsius(),
        			"Celsius",
        			temp.getLowerThresholdNonCritical(),
        			temp.getUpperThresholdNonCritical(),
        			temp.getLowerThresholdCritical(),
        			temp.getUpperThresholdCritical(),
        			temp.getLowerThresholdFatal(),
        			temp.getUpperThresholdFatal()
        			);
        	record.add(oneEntry);
        }
        
        // Fan rows use the same layout, with getFanName for the name and getReadingRPM for the
        // reading.
        for (Thermal100Fan fan : thermal.getFans()) {
        	oneEntry = String.format("%-6s | %-25s | %-7s | %-7s | %-18s | %-18s | %-15s | %-15s | %-11s | %-11s\r\n", 
        			fan.getStatus().getHealth(), 
        			fan.getFanName(),
        			fan.getReadingRPM(),
        			"RPM",
        			fan.getLowerThresholdNonCritical(),
        			fan.getUpperThresholdNonCritical(),
        			fan.getLowerThresholdCritical(),
        			fan.getUpperThresholdCritical(),
        			fan.getLowerThresholdFatal(),
        			fan.getUpperThresholdFatal()
        			);
        	record.add(oneEntry);
        }
        
        // Colons in the IP become underscores in the file name, so fe80::1 gives fe80__1_SDR.log.
        // False is passed as the last argument, whereas the power writer passes true to append.
        new GbtFileWrite(Define.UserDefine.LogPath + IP.replaceAll(":", "_") + "_SDR.log",
				record, false);
        
        // Each row already ends in CRLF, so println adds a second line break after every row.
        if(GbtUtility.singleIP) {
        	for(String row : record)
        		System.out.println(row);
        }      
    }
    
    /**
     * Writes no header row, because the voltage rows continue the table that
     * writeThermalEntryToLog started for the same host.
     */
    private void writePowerEntryToLog(
    		String IP,
    		Power100Power power
        ){
    	
        String      oneEntry = "";
    	ArrayList<String> record   = new ArrayList<String> ();
    	
        // The voltage reading comes from getReadingVolts, and the unit column is the literal
        // Volts.
        for (Power100Voltage pow : power.getVoltages()) {
        	oneEntry = String.format("%-6s | %-25s | %-7s | %-7s | %-18s | %-18s | %-15s | %-15s | %-11s | %-11s\r\n", 
        			pow.getStatus().getHealth(), 
        			pow.getName(),
        			pow.getReadingVolts(),
        			"Volts",
        			pow.getLowerThresholdNonCritical(),
        			pow.getUpperThresholdNonCritical(),
        			pow.getLowerThresholdCritical(),
        			pow.getUpperThresholdCritical(),
        			pow.getLowerThresholdFatal(),
        			pow.getUpperThresholdFatal()
        			);
        	record.add(oneEntry);
        }
        
        // Appended to the log written by writeThermalEntryToLog
        new GbtFileWrite(Define.UserDefine.LogPath + IP.replaceAll(":", "_") + "_SDR.log",
				record, true);
        
        if(GbtUtility.singleIP) {
        	for(String row : record)
        		System.out.println(row);
        } 
    }
	
	/**
	 * Loads properties and sets the credentials before constructing the command, because the
	 * fields copy them at construction.
	 */
	public static void main(String args[]) throws Exception {
		Define.UserDefine.loadProperties();
		Define.UserDefine.username = "root";
		Define.UserDefine.password = "<password>";

		String[] para = new String[] { "/Managers", "GET", ""};

		RedfishSDRCommandLine red = new RedfishSDRCommandLine();
		red.setParameter(para);

		red.run();
	}
}
